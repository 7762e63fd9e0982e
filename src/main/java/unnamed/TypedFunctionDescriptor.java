package unnamed;

/** Marks a function object whose result type is R. */
public interface TypedFunctionDescriptor<R> {
}
