/*
 * Generic one-argument function from a P to an R.
 */
package unnamed;

public interface UnaryFunction<P, R> {
    R invoke(P value);
}
