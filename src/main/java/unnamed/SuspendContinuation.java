/*
 * Declares a continuation that is resumed with a result passed as an Object.
 */
package unnamed;

public interface SuspendContinuation<T> {
    void resumeWith(Object result);
}
