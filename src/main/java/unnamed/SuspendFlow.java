/*
 * Narrows ValueFlow's collect to the Kotlin suspending-call form, which takes a collector and a
 * Continuation and returns an Object.
 */
package unnamed;

import kotlin.coroutines.Continuation;

public interface SuspendFlow extends ValueFlow {
    @Override
    Object collect(ValueCollector collector, Continuation continuation);
}
