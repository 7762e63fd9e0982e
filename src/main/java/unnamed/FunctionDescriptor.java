package unnamed;

public interface FunctionDescriptor<R> extends CallableDescriptor<R>, TypedFunctionDescriptor<R> {

    /**
     * Returns {@code true} if the function is a {@code suspend} function, i.e. it has the {@code suspend} modifier.
     */
    @Override
    boolean isSuspend();

    /**
     * Returns {@code true} if the function is inline, i.e. it has the {@code inline} modifier.
     */
    boolean isInline();

    /**
     * Returns {@code true} if the function is external, i.e. it has the {@code external} modifier.
     */
    boolean isExternal();

    /**
     * Returns {@code true} if the function is infix, i.e. it has the {@code infix} modifier.
     */
    boolean isInfix();

    /**
     * Returns {@code true} if the function is operator, i.e. it has the {@code operator} modifier.
     */
    boolean isOperator();
}
