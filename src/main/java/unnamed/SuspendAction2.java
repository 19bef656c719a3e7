/*
 * Single-method contract that receives a Continuation, the Java form of a suspend call.
 */
package unnamed;

import kotlin.coroutines.Continuation;

public interface SuspendAction2 {
    Object execute(Continuation frame);
}
