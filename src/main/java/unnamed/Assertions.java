/*
 * Returns a non-null value unchanged. On null, checkStateNotNull throws IllegalStateException and
 * checkNotNull throws NullPointerException, both without a message.
 */
package unnamed;

/** Checks on values. */
public final class Assertions {
    public static <T> T checkStateNotNull(T reference) {
        if (reference == null) {
            throw new IllegalStateException();
        }
        return reference;
    }

    public static <T> T checkNotNull(T reference) {
        if (reference == null) {
            throw new NullPointerException();
        }
        return reference;
    }
}
