/*
 * Receives one value; ExecutorUtils.execute hands its results through it.
 */
package unnamed;

public interface Consumer<T> {
    void accept(T t);
}
