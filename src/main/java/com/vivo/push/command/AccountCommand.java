/*
 * Carries an app name, key and secret as a TypedCommand, writing and reading them as three string
 * entries on top of the parent's entries. encode and decode must use matching keys so a decoded
 * copy gets back the same values.
 */
package com.vivo.push.command;

import apkmanager.stringen.v1.StringDecoder;

import com.vivo.push.CommandBundle;

public final class AccountCommand extends TypedCommand {
    private String appKey;
    private String appName;
    private String appSecret;

    public AccountCommand(int type) {
        super(type);
    }

    @Override
    public final void encode(CommandBundle bundle) {
        // Parent entries go in first, and decode calls super.decode at the same point, so the two
        // stay in step.
        super.encode(bundle);
        bundle.putString(StringDecoder._se_v1("").intern(), this.appName);
        bundle.putString(StringDecoder._se_v1("").intern(), this.appKey);
        bundle.putString(StringDecoder._se_v1("").intern(), this.appSecret);
    }

    public final String getAppName() {
        return this.appName;
    }

    @Override
    public final void decode(CommandBundle bundle) {
        super.decode(bundle);
        this.appName = bundle.getString(StringDecoder._se_v1("").intern());
        this.appKey = bundle.getString(StringDecoder._se_v1("").intern());
        this.appSecret = bundle.getString(StringDecoder._se_v1("").intern());
    }

    public final String getAppSecret() {
        return this.appSecret;
    }

    @Override
    public final String toString() {
        return StringDecoder._se_v1("").intern();
    }
}
