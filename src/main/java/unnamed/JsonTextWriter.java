/*
 * Every token method but close calls beforeValue first, and each one sets needsComma for the token
 * after it. For {"a":1,"b":2}: open writes "{", name writes "\"a\":", value writes "1", then name
 * sees needsComma and writes ",\"b\":".
 */
package unnamed;

import java.io.IOException;
import java.io.Writer;

/** Writes JSON text token by token; commas and colons are put in as needed. */
public class JsonTextWriter {
    public final Writer out;
    public boolean lenient;
    /**
     * True after a complete value or a closing bracket; false right after an opening bracket or a
     * name.
     */
    public boolean needsComma;

    public JsonTextWriter(Writer out) {
        this.out = out;
    }

    public void setLenient(boolean lenient) {
        this.lenient = lenient;
    }

    public void open(char bracket) throws IOException {
        beforeValue();
        out.write(bracket);
        needsComma = false;
    }

    /**
     * Writes only the bracket; the underlying Writer stays open and is never closed by this class.
     */
    public void close(char bracket) throws IOException {
        out.write(bracket);
        needsComma = true;
    }

    public void name(String name) throws IOException {
        beforeValue();
        string(name);
        out.write(':');
        needsComma = false;
    }

    public void value(JsonPrimitiveElement primitive) throws IOException {
        beforeValue();
        Object value = primitive.value;
        if (value instanceof Number) {
            double number = ((Number) value).doubleValue();
            // NaN and infinities are written only when lenient, as their toString text such as
            // "NaN"; otherwise this throws.
            if (!lenient && (Double.isNaN(number) || Double.isInfinite(number))) {
                throw new IllegalArgumentException("Numeric values must be finite, but was " + value);
            }
            out.write(value.toString());
        } else if (value instanceof Boolean) {
            out.write(value.toString());
        } else {
            string(String.valueOf(value));
        }
        needsComma = true;
    }

    public void nullValue() throws IOException {
        beforeValue();
        out.write("null");
        needsComma = true;
    }

    public void beforeValue() throws IOException {
        if (needsComma) {
            out.write(',');
        }
    }

    public void string(String value) throws IOException {
        out.write('"');
        for (int i = 0; i < value.length(); i++) {
            char c = value.charAt(i);
            if (c == '"' || c == '\\') {
                out.write('\\');
                out.write(c);
            } else if (c < 0x20) {
                // Other characters below 0x20 become a backslash-u escape of four lowercase hex
                // digits, a tab giving 0009.
                out.write(String.format("\\u%04x", (int) c));
            } else {
                out.write(c);
            }
        }
        out.write('"');
    }
}
