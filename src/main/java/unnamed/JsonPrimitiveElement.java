/*
 * Wraps one value; getAsString returns its String.valueOf, so a null value gives "null".
 */
package unnamed;

/** A string, number or boolean. */
public final class JsonPrimitiveElement extends JsonElement {
    public final Object value;

    public JsonPrimitiveElement(Object value) {
        this.value = value;
    }

    @Override
    public String getAsString() {
        return String.valueOf(value);
    }
}
