/*
 * One suspending task, in JVM form: execute takes a Continuation.
 */
package unnamed;

import kotlin.coroutines.Continuation;

public interface SuspendTask {
    Object execute(Continuation continuation);
}
