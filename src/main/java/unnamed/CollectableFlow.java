/*
 * Abstraction for a source whose collect call feeds values to a FlowReceiver.
 */
package unnamed;

public interface CollectableFlow<T> {
  Object collect(FlowReceiver<? super T> collector, SuspendContinuation<? super UnitValue> continuation);
}
