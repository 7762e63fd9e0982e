/*
 * An abstract formatter that also provides a static helper filling in the default for formatList's
 * boolean argument.
 */
package unnamed;

import apkmanager.stringen.v1.StringDecoder;

import java.util.ArrayList;

public abstract class ListFormatter {
    /**
     * Mask bit 4 set means z was omitted, and it defaults to true; a non-null obj throws
     * UnsupportedOperationException.
     */
    public static String formatList$default(ListFormatter listFormatter, int dimension, ArrayList<String> arrayList, boolean z, int size, Object obj) {
        if (obj == null) {
            if ((size & 4) != 0) {
                z = true;
            }
            return listFormatter.formatList(dimension, arrayList, z);
        }
        throw new UnsupportedOperationException(StringDecoder._se_v1("").intern());
    }

    public abstract String describe();

    public abstract String formatList(int dimension, ArrayList<String> arrayList, boolean z);

    public abstract boolean isEnabled();
}
