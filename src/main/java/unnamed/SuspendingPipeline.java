/*
 * In JVM form a suspend function returns Object, either its result or a suspension marker;
 * getStateFlow is the one member that does not suspend.
 */
package unnamed;

import kotlin.coroutines.Continuation;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.functions.Function2;

/**
 * Suspending operations; each suspending method takes the caller's continuation.
 */
public interface SuspendingPipeline {

    Object awaitFirst(Continuation continuation);

    Object awaitLast(Continuation continuation);

    Object transformAsync(Function1 transform, Continuation continuation);

    Object collectWith(Function2 block, Continuation continuation);

    StateStream getStateFlow();
}
