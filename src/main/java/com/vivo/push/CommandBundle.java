/*
 * Wraps an Android Bundle as the key/value form of a push command. The put overloads choose the
 * Bundle setter by the static type of the value, and each putX method forwards to one of them. The
 * getters read straight from the same Bundle, and toBundle hands back that Bundle itself.
 */
package com.vivo.push;

import android.os.Bundle;

import java.io.Serializable;
import java.util.ArrayList;

/** The key/value form in which a push command travels between the app and the push service. */
public class CommandBundle {
    private final Bundle bundle;

    public CommandBundle() {
        // Starts with an empty Bundle, for building a command to send.
        this(new Bundle());
    }

    public CommandBundle(Bundle bundle) {
        // The given Bundle is wrapped, not copied, so later changes made through either reference
        // show in both.
        this.bundle = bundle;
    }

    public Bundle toBundle() {
        return bundle;
    }

    public void put(String key, String value) {
        bundle.putString(key, value);
    }

    public void put(String key, int value) {
        bundle.putInt(key, value);
    }

    public void put(String key, long value) {
        bundle.putLong(key, value);
    }

    public void put(String key, boolean value) {
        bundle.putBoolean(key, value);
    }

    public void put(String key, byte[] value) {
        bundle.putByteArray(key, value);
    }

    public void put(String key, ArrayList<String> value) {
        bundle.putStringArrayList(key, value);
    }

    /**
     * Takes any Serializable that no narrower overload matches without unboxing; for example, a
     * boxed Integer lands here and is stored as a Serializable, not as an int.
     */
    public void put(String key, Serializable value) {
        bundle.putSerializable(key, value);
    }

    /**
     * Forwards to put(String, String); the compiler picks the matching overload for each putX
     * method.
     */
    public void putString(String key, String value) {
        put(key, value);
    }

    public void putInt(String key, int value) {
        put(key, value);
    }

    public void putLong(String key, long value) {
        put(key, value);
    }

    public void putBoolean(String key, boolean value) {
        put(key, value);
    }

    public void putStringArrayList(String key, ArrayList<String> value) {
        put(key, value);
    }

    /**
     * A missing key gives null, as Bundle.getString does.
     */
    public String getString(String key) {
        return bundle.getString(key);
    }

    /**
     * A missing key gives 0; the two-argument form lets the caller choose the default.
     */
    public int getInt(String key) {
        return bundle.getInt(key);
    }

    public int getInt(String key, int defaultValue) {
        return bundle.getInt(key, defaultValue);
    }

    public long getLong(String key) {
        return bundle.getLong(key);
    }

    public long getLong(String key, long defaultValue) {
        return bundle.getLong(key, defaultValue);
    }

    /**
     * A missing key gives false; use the two-argument form to pick another default.
     */
    public boolean getBoolean(String key) {
        return bundle.getBoolean(key);
    }

    public boolean getBoolean(String key, boolean defaultValue) {
        return bundle.getBoolean(key, defaultValue);
    }

    public byte[] getByteArray(String key) {
        return bundle.getByteArray(key);
    }

    public ArrayList<String> getStringArrayList(String key) {
        return bundle.getStringArrayList(key);
    }

    public Serializable getSerializable(String key) {
        return bundle.getSerializable(key);
    }
}
