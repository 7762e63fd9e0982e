/*
 * A singleton whose only method returns Float.MAX_VALUE, the largest finite float.
 */
package unnamed;

public final class FloatLimits {
    public static final FloatLimits INSTANCE = new FloatLimits();

    public FloatLimits() {
    }

    public final float getMaxValue() {
        return Float.MAX_VALUE;
    }
}
