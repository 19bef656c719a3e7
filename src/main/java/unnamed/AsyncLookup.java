/*
 * Declares a readiness check and a token fetch that takes a tag, a timeout and a Kotlin
 * continuation.
 */
package unnamed;

import kotlin.coroutines.Continuation;

public interface AsyncLookup {
    boolean isReady();
    Object fetchToken(String tag, int timeout, Continuation cont);
}
