/*
 * List iterator for read-only traversal: add and set are final and always throw, so subclasses
 * cannot turn them back on.
 */
package unnamed;

import com.google.errorprone.annotations.DoNotCall;

import java.util.ListIterator;

/** Implementation of {@link ListIterator} that supports only read operations. */
public abstract class UnmodifiableListIterator<E> extends ForwardingListIterator<E> implements ListIterator<E> {

  /**
   * Deprecated and DoNotCall let tools flag callers during compilation, before the runtime
   * exception.
   */
  @Deprecated
  @DoNotCall("Always throws UnsupportedOperationException")
  @Override
  public final void add(E e) {
    throw new UnsupportedOperationException();
  }

  @Deprecated
  @DoNotCall("Always throws UnsupportedOperationException")
  @Override
  public final void set(E e) {
    throw new UnsupportedOperationException();
  }
}
