/*
 * Wraps one stack trace element and returns it unchanged.
 */
package unnamed;

public class ThrowableFrame {
    public final StackTraceElement element;

    public ThrowableFrame(StackTraceElement element) {
        this.element = element;
    }

    public StackTraceElement getStackTraceElement() {
        return element;
    }
}
