/*
 * Static wrappers over android.os.Trace; each beginSection needs an endSection on the same thread.
 */
package unnamed;

import android.os.Trace;

public final class TraceApi {
    public static void beginSection(String sectionName) {
        Trace.beginSection(sectionName);
    }

    public static void endSection() {
        Trace.endSection();
    }
}
