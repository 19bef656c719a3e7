package unnamed;

import kotlin.Unit;
import kotlin.coroutines.Continuation;

/**
 * Consumes a value; may suspend.
 */
public interface SuspendingConsumer {

    /**
     * Consume a value. May suspend.
     *
     * @param value Any value.
     * @return The result of the call.
     */
    Object consume(Rect2 value, Continuation<? super Unit> continuation);

}
