/*
 * Starts and ends async trace sections and reports whether tracing is on. Each method tries the
 * direct API first and falls back to reflection. A reflected Method is cached in a static field
 * once it is found, and a non-null cache makes later calls skip the direct call and go straight to
 * reflection. Only isTracingEnabledReflective loads traceTag, which the reflective begin and end
 * calls pass as their first argument; until it runs, they pass zero.
 */
package unnamed;

import android.annotation.SuppressLint;
import android.os.Trace;
import android.util.Log;

import apkmanager.stringen.v1.StringDecoder;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

public final class TraceCompat {
    public static Method beginSectionMethod;
    public static Method endSectionMethod;
    public static Method isEnabledMethod;
    public static long traceTag;

    @SuppressLint({"NewApi"})
    public static void beginSection(String sectionName, int cookie) {
        try {
            if (beginSectionMethod == null) {
                // If this direct call throws NoSuchMethodError or NoClassDefFoundError, control
                // drops to the reflective path below.
                AsyncTraceApi.beginAsyncSection(sectionName, cookie);
                return;
            }
        } catch (NoSuchMethodError | NoClassDefFoundError ignored) {
        }
        beginSectionReflective(sectionName, cookie);
    }

    public static void beginSectionReflective(String sectionName, int cookie) {
        String methodName = StringDecoder.decode("").intern();
        try {
            if (beginSectionMethod == null) {
                beginSectionMethod = Trace.class.getMethod(methodName, Long.TYPE, String.class, Integer.TYPE);
            }
            // The method is invoked as a static method, hence the null receiver; any failure is
            // handed to logReflectionFailure.
            beginSectionMethod.invoke(null, Long.valueOf(traceTag), sectionName, Integer.valueOf(cookie));
        } catch (Exception e) {
            logReflectionFailure(methodName, e);
        }
    }

    public static void beginLegacySection(String sectionName) {
        TraceApi.beginSection(sectionName);
    }

    @SuppressLint({"NewApi"})
    public static void endSection(String sectionName, int cookie) {
        try {
            if (endSectionMethod == null) {
                AsyncTraceApi.endAsyncSection(sectionName, cookie);
                return;
            }
        } catch (NoSuchMethodError | NoClassDefFoundError ignored) {
        }
        // This is reached either after the direct call failed or because a reflected method was
        // already cached.
        endSectionReflective(sectionName, cookie);
    }

    public static void endSectionReflective(String sectionName, int cookie) {
        String methodName = StringDecoder.decode("").intern();
        try {
            if (endSectionMethod == null) {
                endSectionMethod = Trace.class.getMethod(methodName, Long.TYPE, String.class, Integer.TYPE);
            }
            endSectionMethod.invoke(null, Long.valueOf(traceTag), sectionName, Integer.valueOf(cookie));
        } catch (Exception e) {
            logReflectionFailure(methodName, e);
        }
    }

    public static void endLegacySection() {
        TraceApi.endSection();
    }

    public static void logReflectionFailure(String name, Exception e) {
        // An exception thrown inside the invoked method is rethrown, unwrapped when it is a
        // RuntimeException, rather than logged. Only lookup and access failures reach the verbose
        // log below.
        if (e instanceof InvocationTargetException) {
            Throwable cause = e.getCause();
            if (cause instanceof RuntimeException) {
                throw ((RuntimeException) cause);
            }
            throw new RuntimeException(cause);
        }
        Log.v(StringDecoder.decode("").intern(), StringDecoder.decode("").intern() + name + StringDecoder.decode("").intern(), e);
    }

    @SuppressLint({"NewApi"})
    public static boolean isTracingEnabled() {
        try {
            if (isEnabledMethod == null) {
                return Trace.isEnabled();
            }
        } catch (NoSuchMethodError | NoClassDefFoundError ignored) {
        }
        return isTracingEnabledReflective();
    }

    public static boolean isTracingEnabledReflective() {
        String methodName = StringDecoder.decode("").intern();
        try {
            if (isEnabledMethod == null) {
                // The tag and the method are loaded together, only while isEnabledMethod is null,
                // so both lookups are retried on the next call if either fails.
                traceTag = Trace.class.getField(StringDecoder.decode("").intern()).getLong(null);
                isEnabledMethod = Trace.class.getMethod(methodName, Long.TYPE);
            }
            return ((Boolean) isEnabledMethod.invoke(null, Long.valueOf(traceTag))).booleanValue();
        } catch (Exception e) {
            logReflectionFailure(methodName, e);
            // A lookup or access failure reports tracing as off; a failure inside the invoked
            // method was already rethrown before this line.
            return false;
        }
    }
}
