/*
 * Base of a JSON tree. The type checks test the element against the four element types with
 * instanceof. The as- accessors check the type first and throw IllegalStateException with the
 * element's text if it does not match. toString serializes the element through a lenient
 * JsonTextWriter.
 */
package unnamed;

import apkmanager.stringen.v1.StringDecoder;

import java.io.IOException;
import java.io.StringWriter;

public abstract class JsonElement {
    public JsonObjectElement asJsonObject() {
        if (isJsonObject()) {
            return (JsonObjectElement) this;
        }
        // The message appends this element's toString, so a failed cast reports the JSON text that
        // was actually found.
        throw new IllegalStateException(StringDecoder.decode("").intern() + this);
    }

    public JsonArrayElement asJsonArray() {
        if (isJsonArray()) {
            return (JsonArrayElement) this;
        }
        throw new IllegalStateException(StringDecoder.decode("").intern() + this);
    }

    public JsonPrimitiveElement asJsonPrimitive() {
        if (isJsonPrimitive()) {
            return (JsonPrimitiveElement) this;
        }
        throw new IllegalStateException(StringDecoder.decode("").intern() + this);
    }

    public String getAsString() {
        // Only an override can return a value; the base throws with the runtime class name, for
        // example JsonObjectElement.
        throw new UnsupportedOperationException(getClass().getSimpleName());
    }

    public boolean isJsonObject() {
        return this instanceof JsonObjectElement;
    }

    public boolean isJsonNull() {
        return this instanceof JsonNullElement;
    }

    public boolean isJsonArray() {
        return this instanceof JsonArrayElement;
    }

    public boolean isJsonPrimitive() {
        return this instanceof JsonPrimitiveElement;
    }

    @Override
    public String toString() {
        try {
            StringWriter stringWriter = new StringWriter();
            JsonTextWriter jsonWriter = new JsonTextWriter(stringWriter);
            jsonWriter.setLenient(true);
            // The whole element, including any children, is written into the StringWriter before
            // its text is read back.
            JsonStreams.write(this, jsonWriter);
            return stringWriter.toString();
        } catch (IOException e) {
            // Writing into a StringWriter does no real I/O, so an IOException here is treated as
            // impossible.
            throw new AssertionError(e);
        }
    }
}
