package unnamed;

import java.util.Stack;

public class ExceptionInfo {
    public final ExceptionInfo cause;
    public final String message;
    public final String className;
    public final StackTraceElement[] stackTrace;

    private ExceptionInfo(String message, String className, StackTraceElement[] stackTrace, ExceptionInfo cause) {
        this.message = message;
        this.className = className;
        this.stackTrace = stackTrace;
        this.cause = cause;
    }

    /** Unwraps exception chain and constructs a stack of ExceptionInfo with outer exceptions first and inner later. */
    public static ExceptionInfo fromThrowable(Throwable throwable, StackTraceTransformer stackTraceTransformer) {
        // Unwraps the exception chain into a stack (deepest cause by the top).
        Stack<Throwable> stack = new Stack<>();
        // A null throwable leaves the stack empty, and the method returns null.
        for (Throwable i = throwable; null != i; i = i.getCause()) {
            stack.push(i);
        }

        ExceptionInfo previous = null;
        //Create a stack of ExceptionInfo with outer exceptions first and inner causes later.
        while(!stack.isEmpty()) {
            // Popping deepest first lets each new entry link to its already-built inner cause. For
            // example, A caused by B returns info(A) with cause info(B).
            Throwable ex = stack.pop();
            previous = new ExceptionInfo(
                    ex.getLocalizedMessage(),
                    ex.getClass().getName(),
                    stackTraceTransformer.transform(ex.getStackTrace()),
                    previous
            );
        }
        return previous;
    }
}
