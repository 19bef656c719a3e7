/*
 * Hands out one shared zero-length StackTraceElement array, the same instance on every call.
 */
package unnamed;

public abstract class EmptyStackTraces {
    private static final StackTraceElement[] EMPTY_STACK_TRACE = new StackTraceElement[0];

    public static final StackTraceElement[] getEmptyStackTrace() {
        return EMPTY_STACK_TRACE;
    }
}
