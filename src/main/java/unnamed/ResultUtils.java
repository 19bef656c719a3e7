/*
 * Converts between kotlin Result values and ResultFailure wrappers, using ResultKt.createFailure
 * in one direction and the throwable from Result.e in the other.
 */
package unnamed;

import kotlin.Result;
import kotlin.ResultKt;
import kotlin.coroutines.Continuation;

public abstract class ResultUtils {

    public static final Object unwrapFailure(Object state,
            Continuation<?> continuation) {
        // A ResultFailure goes to Result.b as a failure built from its exception; any other state
        // goes to Result.b unchanged.
        if (state instanceof ResultFailure) {
            Result.Companion companion = Result.Companion;
            return Result.b(ResultKt.createFailure(((ResultFailure) state).exception));
        }
        return Result.b(state);
    }

    public static final Object toFailureResult(Object result) {
        Throwable error = Result.e(result);
        // A null from Result.e leaves the result unchanged.
        return error == null ? result : new ResultFailure(error, false, 2, null);
    }

    public static final Object toFailureResultWithCallback(Object result,
            CompletionCallback callback) {
        Throwable error = Result.e(result);
        return error == null ? result : new ResultFailure(error, false, 2, null);
    }
}
