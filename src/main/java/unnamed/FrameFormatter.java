/*
 * Builds text lines for stack frames, with or without file and line parts.
 */
package unnamed;

/** Writes one stack frame for ThrowableFormatter. */
public class FrameFormatter {
    public String formatFrame(StackTraceElement element, boolean showFileNames, boolean showLineNumbers) {
        StringBuilder sb = new StringBuilder("at ").append(element.getClassName()).append('.').append(element.getMethodName());
        // Parentheses appear only when a part is asked for: both give "at a.B.run(B.java:42)",
        // neither "at a.B.run", lines alone "at a.B.run(:42)".
        if (showFileNames || showLineNumbers) {
            sb.append('(');
            if (showFileNames) {
                sb.append(element.getFileName());
            }
            if (showLineNumbers) {
                sb.append(':').append(element.getLineNumber());
            }
            sb.append(')');
        }
        return sb.toString();
    }

    /** The head of a group of collapsed frames. */
    public String formatRepeatedFrame(StackTraceElement element) {
        return "at " + element.getClassName() + '.' + element.getMethodName();
    }

    /**
     * Gives " (B.java:42)", with a leading space; a null file name prints as "null".
     */
    public String formatLocation(StackTraceElement element) {
        return " (" + element.getFileName() + ':' + element.getLineNumber() + ')';
    }
}
