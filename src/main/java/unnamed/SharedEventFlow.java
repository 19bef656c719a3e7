/*
 * Publishes bus events into one shared flow, created with the settings 0 and 16 and DROP_OLDEST
 * overflow. It offers a suspending path and a non-suspending one, both using that same flow.
 */
package unnamed;

import kotlin.Unit;
import kotlin.coroutines.Continuation;
import kotlin.coroutines.intrinsics.IntrinsicsKt;

final class SharedEventFlow implements SuspendingHandler {

  private final MutableEventFlow flow = SharedFlowFactory.create(
      0,
      16,
      BufferOverflow.DROP_OLDEST, 1, null
  );

  public SharedEventFlow() {
  }

  @Override
  public Object handleSuspend(BusEvent event, Continuation continuation) {
    Object e = getProvider().emit(event, continuation);
    // Passes the suspension marker through so the caller suspends; any other result means emission
    // finished, and Unit is returned.
    return e == IntrinsicsKt.getCOROUTINE_SUSPENDED() ? e : Unit.INSTANCE;
  }

  @Override
  public boolean accepts(BusEvent event) {
    // tryEmit reports whether the flow took the event without suspending, and that result is
    // returned as acceptance.
    return getProvider().tryEmit(event);
  }

  @Override
  public MutableEventFlow getProvider() {
    return flow;
  }
}
