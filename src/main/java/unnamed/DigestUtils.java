/*
 * Turns bytes into hex, two digits each; the 0xFF mask makes (byte) 0xFF print as "ff".
 */
package unnamed;

public final class DigestUtils {
    public static String toHex(byte[] bytes, boolean upperCase) {
        StringBuilder sb = new StringBuilder(bytes.length * 2);
        for (byte b : bytes) {
            sb.append(String.format(upperCase ? "%02X" : "%02x", b & 0xFF));
        }
        return sb.toString();
    }
}
