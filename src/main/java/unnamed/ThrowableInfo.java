/*
 * Wraps a throwable and exposes its class name, message, frames, suppressed throwables and cause,
 * the last two as further wrappers, so a caller can walk the whole chain.
 */
package unnamed;

/** The parts of a throwable that ThrowableFormatter writes out. */
public class ThrowableInfo {
    public final Throwable throwable;

    public ThrowableInfo(Throwable throwable) {
        this.throwable = throwable;
    }

    public String getClassName() {
        return throwable.getClass().getName();
    }

    public String getMessage() {
        return throwable.getMessage();
    }

    public ThrowableFrame[] getStackTrace() {
        StackTraceElement[] elements = throwable.getStackTrace();
        // Gives one frame per element, in the same order, with the top of the stack first.
        ThrowableFrame[] frames = new ThrowableFrame[elements.length];
        for (int i = 0; i < elements.length; i++) {
            frames[i] = new ThrowableFrame(elements[i]);
        }
        return frames;
    }

    public ThrowableInfo[] getSuppressed() {
        Throwable[] suppressed = throwable.getSuppressed();
        ThrowableInfo[] result = new ThrowableInfo[suppressed.length];
        for (int i = 0; i < suppressed.length; i++) {
            result[i] = new ThrowableInfo(suppressed[i]);
        }
        return result;
    }

    public ThrowableInfo getCause() {
        Throwable cause = throwable.getCause();
        // A cause that is the throwable itself counts as none, so walking getCause does not loop
        // on it.
        return cause == null || cause == throwable ? null : new ThrowableInfo(cause);
    }
}
