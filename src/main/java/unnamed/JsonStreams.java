/*
 * Writes a JSON element tree to a JsonTextWriter depth first, calling itself for each array item
 * and object member; {"a":[1,null]} becomes open, name, open, value, null, close, close.
 */
package unnamed;

import java.io.IOException;
import java.util.Map;

public final class JsonStreams {
    public static void write(JsonElement element, JsonTextWriter writer) throws IOException {
        // Java null is written as JSON null, the same as JsonNullElement.
        if (element == null || element.isJsonNull()) {
            writer.nullValue();
        } else if (element.isJsonPrimitive()) {
            writer.value(element.asJsonPrimitive());
        } else if (element.isJsonArray()) {
            writer.open('[');
            for (JsonElement item : element.asJsonArray().elements) {
                write(item, writer);
            }
            writer.close(']');
        } else {
            writer.open('{');
            for (Map.Entry<String, JsonElement> entry : element.asJsonObject().members.entrySet()) {
                writer.name(entry.getKey());
                write(entry.getValue(), writer);
            }
            writer.close('}');
        }
    }
}
