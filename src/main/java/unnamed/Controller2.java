/*
 * Declares a controller contract on top of BaseController: recording values, updates and change
 * sets, setting content, running and flushing pending work, releasing held state, swapping a
 * callback handle, querying activity and pending state, and delegating a block to another
 * controller at an index, with no behavior of its own.
 */
package unnamed;

import java.util.List;
import java.util.Set;

import kotlin.jvm.functions.Function0;
import kotlin.jvm.functions.Function2;

public interface Controller2 extends BaseController {
    void recordValue(Object value);

    void setContent(Function2 content);

    void runPending();

    Object delegateTo(Controller2 target, int index, Function0 block);

    void insertAll(List items);

    void release(HeldState state);

    boolean isActive();

    CallbackHandle swapCallback(CallbackHandle callback);

    boolean containsAny(Set values);

    void prepare(Function0 block);

    void recordChanges(Set values);

    void resetState();

    boolean hasPending();

    void recordUpdate(Object value);

    void flush();

    void flushLate();

    void markApplied();
}
