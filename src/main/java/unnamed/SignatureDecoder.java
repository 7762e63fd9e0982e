/*
 * Decodes a Base64 string and returns an empty array, instead of throwing, when the input is
 * malformed.
 */
package unnamed;

import android.util.Base64;

public final class SignatureDecoder {
    public static byte[] decode(String signStr) {
        try {
            return Base64.decode(signStr, Base64.DEFAULT);
        } catch (IllegalArgumentException e) {
            return new byte[0];
        }
    }
}
