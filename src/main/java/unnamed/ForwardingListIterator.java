/*
 * Passes each ListIterator call straight to the iterator delegate() returns, so a subclass
 * overrides only the calls it changes.
 */
package unnamed;

import java.util.ListIterator;

/** A list iterator that hands every call to another one. */
public abstract class ForwardingListIterator<E> implements ListIterator<E> {
    /**
     * Called anew by every method; it must keep returning the same iterator, or the cursor
     * position would not carry from one call to the next.
     */
    public abstract ListIterator<E> delegate();

    @Override
    public boolean hasNext() {
        return delegate().hasNext();
    }

    @Override
    public E next() {
        return delegate().next();
    }

    @Override
    public boolean hasPrevious() {
        return delegate().hasPrevious();
    }

    @Override
    public E previous() {
        return delegate().previous();
    }

    @Override
    public int nextIndex() {
        return delegate().nextIndex();
    }

    @Override
    public int previousIndex() {
        return delegate().previousIndex();
    }

    @Override
    public void remove() {
        delegate().remove();
    }

    @Override
    public void set(E e) {
        delegate().set(e);
    }

    @Override
    public void add(E e) {
        delegate().add(e);
    }
}
