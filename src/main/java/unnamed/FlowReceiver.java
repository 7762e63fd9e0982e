/*
 * Takes emitted values one at a time, each with a continuation.
 */
package unnamed;

public interface FlowReceiver<T> {
    Object emit(T value, SuspendContinuation<? super UnitValue> continuation);
}
