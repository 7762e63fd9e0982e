/*
 * Holds two strings decoded from Base64 once, when the class is initialized.
 */
package com.getui.gtc.constants;

import android.util.Base64;

import apkmanager.stringen.v1.StringDecoder;

public final class ConstantStrings {
    /**
     * new String turns the decoded bytes into text with the platform default charset.
     */
    public static final String firstValue = new String(Base64.decode(StringDecoder._se_v1("").intern(), Base64.DEFAULT));
    public static final String secondValue = new String(Base64.decode(StringDecoder._se_v1("").intern(), Base64.DEFAULT));
}
