package unnamed;

import kotlin.coroutines.Continuation;

public interface AwaitableSource extends BaseSource {
    /**
     * Suspend-style call: returns the result or suspends and resumes through the continuation.
     */
    Object awaitResult(Continuation continuation);
}
