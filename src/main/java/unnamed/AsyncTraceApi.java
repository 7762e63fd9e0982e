/*
 * These Trace calls need API level 29. The end call must repeat the same name and cookie used to
 * begin the section.
 */
package unnamed;

import android.os.Trace;

public final class AsyncTraceApi {
    public static void beginAsyncSection(String sectionName, int cookie) {
        Trace.beginAsyncSection(sectionName, cookie);
    }

    public static void endAsyncSection(String sectionName, int cookie) {
        Trace.endAsyncSection(sectionName, cookie);
    }
}
