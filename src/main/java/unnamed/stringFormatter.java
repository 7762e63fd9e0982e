/*
 * Builds a message by putting each argument, in order, in place of the next "%s" in the template,
 * without String.format. A mismatch between placeholders and arguments does not throw.
 */
package unnamed;

/** Lenient message formatting for Preconditions: each "%s" takes the next argument, the rest are appended in brackets. */
public final class stringFormatter {
    public static String a(String template, Object... args) {
        // A null template becomes the text "null".
        template = String.valueOf(template);
        StringBuilder builder = new StringBuilder(template.length() + 16 * args.length);
        int templateStart = 0;
        int i = 0;
        while (i < args.length) {
            // The scan stops at the first template with no further "%s" or when the arguments run
            // out; extra placeholders stay as literal text.
            int placeholderStart = template.indexOf("%s", templateStart);
            if (placeholderStart == -1) {
                break;
            }
            builder.append(template, templateStart, placeholderStart);
            builder.append(args[i++]);
            templateStart = placeholderStart + 2;
        }
        builder.append(template, templateStart, template.length());
        // Leftover arguments are appended in brackets: for example, a("x %s", 1, 2, 3) gives "x 1
        // [2, 3]".
        if (i < args.length) {
            builder.append(" [");
            builder.append(args[i++]);
            while (i < args.length) {
                builder.append(", ");
                builder.append(args[i++]);
            }
            builder.append(']');
        }
        return builder.toString();
    }
}
