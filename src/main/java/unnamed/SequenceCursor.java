/*
 * Declares a cursor that is stepped by next(), which returns a boolean.
 */
package unnamed;

public interface SequenceCursor {
    boolean next();
}
