/*
 * Holds a font provider's reply in plain types: FamilyResult pairs the provider's status code with
 * its FontInfo entries, each a copy of one platform FontsContract.FontInfo's fields.
 */
package unnamed;

import android.net.Uri;
import android.provider.FontsContract;

/** A font provider's answer: a status and the fonts it found. */
public final class FontContract {
    public static final class FamilyResult {
        public final int statusCode;
        /**
         * The array is kept as given, not copied.
         */
        public final FontInfo[] fonts;

        public FamilyResult(int statusCode, FontInfo[] fonts) {
            this.statusCode = statusCode;
            this.fonts = fonts;
        }

        public int getStatusCode() {
            return statusCode;
        }

        public FontInfo[] getFonts() {
            return fonts;
        }
    }

    public static final class FontInfo {
        public final Uri uri;
        /**
         * Index of the face within a font collection file.
         */
        public final int ttcIndex;
        public final int weight;
        public final boolean italic;
        /**
         * The provider's result code for this one font.
         */
        public final int resultCode;

        public FontInfo(Uri uri, int ttcIndex, int weight, boolean italic, int resultCode) {
            this.uri = uri;
            this.ttcIndex = ttcIndex;
            this.weight = weight;
            this.italic = italic;
            this.resultCode = resultCode;
        }

        /**
         * Copies each field of the platform record, a class that needs API 26 or later.
         */
        public FontInfo(FontsContract.FontInfo info) {
            this(info.getUri(), info.getTtcIndex(), info.getWeight(), info.isItalic(), info.getResultCode());
        }

        public int getResultCode() {
            return resultCode;
        }
    }
}
