/*
 * Hashes a primitive float the same way Float.hashCode does for its boxed form.
 */
package unnamed;

public final class FloatHashing extends HashingBase {
    public static int hashFloat(final float $this$hashCode) {
        return Float.valueOf($this$hashCode).hashCode();
    }
}
