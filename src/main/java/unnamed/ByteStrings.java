package unnamed;

import android.util.Base64;

/** Text forms of bytes. */
public final class ByteStrings {
    /** The bytes of a Base64 text, or null where the text is not Base64. */
    public static byte[] decode(String text) {
        if (text == null) {
            return null;
        }
        try {
            return Base64.decode(text, Base64.DEFAULT);
        } catch (IllegalArgumentException e) {
            return null;
        }
    }
}
