/*
 * A JSON array in insertion order; add stores JsonNullElement.INSTANCE for null, and size counts
 * those too.
 */
package unnamed;

import java.util.ArrayList;
import java.util.List;

public final class JsonArrayElement extends JsonElement {
    public final List<JsonElement> elements = new ArrayList<>();

    public void add(JsonElement element) {
        elements.add(element == null ? JsonNullElement.INSTANCE : element);
    }

    public int size() {
        return elements.size();
    }
}
