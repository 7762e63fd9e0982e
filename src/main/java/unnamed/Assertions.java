package unnamed;

/** Checks on values. */
public final class Assertions {
    /** checkStateNotNull. */
    public static <T> T h(T reference) {
        if (reference == null) {
            throw new IllegalStateException();
        }
        return reference;
    }

    /** checkNotNull. */
    public static <T> T e(T reference) {
        if (reference == null) {
            throw new NullPointerException();
        }
        return reference;
    }
}
