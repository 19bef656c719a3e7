/*
 * Handler exposing an accepts check on a HandlerInput and a handler method in Kotlin
 * suspending-call form.
 */
package unnamed;

import kotlin.coroutines.Continuation;

public interface SuspendingHandler extends ProviderHolder {
    boolean accepts(HandlerInput input);

    Object handleSuspend(HandlerInput input, Continuation continuation);
}
