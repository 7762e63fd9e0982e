/*
 * Exposes whether a callable with result type R is marked suspend.
 */
package unnamed;

public interface CallableDescriptor<R> {
    boolean isSuspend();
}
