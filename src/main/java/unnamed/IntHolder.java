/*
 * An immutable int wrapper whose isDefaultValue compares against a static, mutable defaultValue
 * shared by all instances, initially 0.
 */
package unnamed;

public class IntHolder {
    public final int value;

    public static int defaultValue = 0;

    public IntHolder(int value) {
        this.value = value;
    }

    public int getValue() {
        return value;
    }

    public boolean isDefaultValue() {
        return this.value == defaultValue;
    }

    @Override
    public String toString() {
        return String.valueOf(this.value);
    }
}
