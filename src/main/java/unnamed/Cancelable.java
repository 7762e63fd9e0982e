/*
 * Declares a single cancel() operation for an object typed by T.
 */
package unnamed;

public interface Cancelable<T> {
    void cancel();
}
