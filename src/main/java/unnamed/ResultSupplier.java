/*
 * A typed function descriptor whose invoke takes no arguments and returns an R.
 */
package unnamed;

public interface ResultSupplier<R> extends TypedFunctionDescriptor<R>{
    R invoke();
}
