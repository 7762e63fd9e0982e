/*
 * The single shared JSON null, used in place of Java null.
 */
package unnamed;

public final class JsonNullElement extends JsonElement {
    public static final JsonNullElement INSTANCE = new JsonNullElement();
}
