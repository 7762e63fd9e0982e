/*
 * Maps an input Size to an output Size through one method.
 */
package unnamed;

public interface Transformer {
    Size transform(Size inputSize);
}
