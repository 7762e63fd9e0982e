package com.igexin.push.extension.mod;

/**
 * The native security library's entry points (keys, signing and the session cipher). The methods are bound
 * by JNI under these names; loadSuccess says whether the library loaded, errorMsg why not.
 */
public final class SecurityUtils {
    /** File name of the native library (lib<name>.so); the app does not bundle it at present. */
    private static final String LIBRARY_NAME = "pushsecurity";

    public static boolean loadSuccess;
    public static String errorMsg = "";

    static {
        try {
            System.loadLibrary(LIBRARY_NAME);
            loadSuccess = true;
        } catch (Throwable e) {
            loadSuccess = false;
            errorMsg = e.toString();
        }
    }

    private SecurityUtils() {
    }

    /** The session key. */
    public static native byte[] a();

    /** Encrypts input with the session key and a key. */
    public static native byte[] b(byte[] sessionKey, byte[] key, byte[] input);

    /** Decrypts data with the session key and a key. */
    public static native byte[] c(byte[] sessionKey, byte[] key, byte[] data);

    /** The secondary key derived from the session key. */
    public static native byte[] d(byte[] sessionKey);

    /** The primary key. */
    public static native byte[] e();

    /** Encrypts input with the primary key and a key. */
    public static native byte[] f(byte[] primaryKey, byte[] key, byte[] input);

    /** Decrypts data with the primary key and a key. */
    public static native byte[] g(byte[] primaryKey, byte[] key, byte[] data);

    /** The public form of the primary key. */
    public static native byte[] h(byte[] primaryKey);

    /** Encrypts one block with the public key. */
    public static native byte[] i(byte[] input);

    /** The key info sent with signed requests. */
    public static native byte[] j();

    /** The key info text logged at start. */
    public static native byte[] k();

    /** Unwraps b with a. */
    public static native byte[] l(byte[] a, byte[] b);

    /** Combines a and b. */
    public static native byte[] m(byte[] a, byte[] b);
}
