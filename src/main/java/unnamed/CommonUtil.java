/*
 * Holds one shared zero-length byte array; being empty, it cannot be changed.
 */
package unnamed;

public final class CommonUtil {
    public static final byte[] EMPTY_BYTE_ARRAY = new byte[0];
}
