/*
 * Reads values from an app's manifest meta-data and from the package manager and connectivity
 * service. Each lookup returns null instead of throwing when the package, the entry or the service
 * is missing. The app id and verify key come from meta-data under the two constants below; the
 * signature is a hex digest of the signing certificate.
 */
package com.vivo.push.util;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.Signature;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.util.Base64;

import java.security.KeyFactory;
import java.security.MessageDigest;
import java.security.PublicKey;
import java.security.spec.X509EncodedKeySpec;

/** Lookups in the app's manifest and the device: app id, verify key, signing certificate, network. */
public class ContextUtil {
    public static final String APP_ID = "com.vivo.push.app_id";
    public static final String PUBLIC_KEY = "com.vivo.push.public_key";

    /**
     * Returns null both when the package is not installed and when it declares no meta-data.
     * Callers cannot tell these cases apart.
     */
    private static Bundle metaData(Context context, String packageName) {
        try {
            ApplicationInfo info = context.getPackageManager().getApplicationInfo(packageName, PackageManager.GET_META_DATA);
            return info.metaData;
        } catch (Exception e) {
            return null;
        }
    }

    /** The app id that the package declares in its manifest's meta-data, or null. */
    public static String getAppId(Context context, String packageName) {
        Bundle metaData = metaData(context, packageName);
        // Uses get rather than getString, so a numeric manifest value is returned as its decimal
        // text; for example, an integer 12345 becomes "12345".
        Object value = metaData == null ? null : metaData.get(APP_ID);
        return value == null ? null : String.valueOf(value);
    }

    /** The push service's public key that the app declares (X.509, Base64), or null. */
    public static PublicKey getVerifyKey(Context context) {
        Bundle metaData = metaData(context, context.getPackageName());
        // getString returns null for a value not stored as a string, so a non-string entry counts
        // as no key.
        String key = metaData == null ? null : metaData.getString(PUBLIC_KEY);
        if (key == null) {
            return null;
        }
        try {
            // The Base64 text decodes to X.509 SubjectPublicKeyInfo bytes. Bad Base64 or bytes
            // that are not an RSA key end in the catch and give null.
            return KeyFactory.getInstance("RSA").generatePublic(new X509EncodedKeySpec(Base64.decode(key, Base64.DEFAULT)));
        } catch (Exception e) {
            Logger.error("ContextUtil", e.getMessage());
            return null;
        }
    }

    /** The SHA-256 digest of the package's signing certificate, in hex, or null. */
    public static String getSignature(Context context, String packageName) {
        try {
            PackageInfo info = context.getPackageManager().getPackageInfo(packageName, PackageManager.GET_SIGNATURES);
            Signature[] signatures = info.signatures;
            if (signatures == null || signatures.length == 0) {
                return null;
            }
            StringBuilder hex = new StringBuilder();
            // Only the first certificate is hashed. Each of the 32 digest bytes becomes two
            // lowercase hex digits, for 64 characters; for example, byte 0x0A becomes 0a.
            for (byte b : MessageDigest.getInstance("SHA-256").digest(signatures[0].toByteArray())) {
                hex.append(String.format("%02x", b));
            }
            return hex.toString();
        } catch (Exception e) {
            return null;
        }
    }

    /**
     * Null when the connectivity service is unavailable or no network is active.
     */
    public static NetworkInfo getNetworkInfo(Context context) {
        ConnectivityManager manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        return manager == null ? null : manager.getActiveNetworkInfo();
    }
}
