/*
 * A JSON object with members in insertion order; null values become INSTANCE, so get returns null
 * only for absent names.
 */
package unnamed;

import java.util.LinkedHashMap;
import java.util.Map;

public final class JsonObjectElement extends JsonElement {
    public final Map<String, JsonElement> members = new LinkedHashMap<>();

    public void add(String property, JsonElement value) {
        members.put(property, value == null ? JsonNullElement.INSTANCE : value);
    }

    public JsonElement get(String property) {
        return members.get(property);
    }
}
