/*
 * Tracks the pointer position reported by pointer events in observable state that starts at -1,
 * meaning none, and fires the callback whenever that value changes.
 */
package unnamed;

import kotlin.jvm.functions.Function0;

public final class PointerCountTracker implements PointerListener {
    private final Function0 callback;
    private final MutableIndex pointerCountState;

    public PointerCountTracker(Function0 function0) {
        this.callback = function0;
        this.pointerCountState = StateFlowFactory.create(-1);
    }

    private final void setPointerCount(int i) {
        this.pointerCountState.set(i);
    }

    public final int getPointerCount() {
        return this.pointerCountState.get();
    }

    public final void reset() {
        setPointerCount(-1);
    }

    @Override
    public void onPointerEvent(MotionEventWrapper motionEventWrapper) {
        // Any event without exactly one pointer whose TextRange length is 1, or any canceled
        // event, resets the state to -1 without calling back.
        if (motionEventWrapper.getPointers().size() != 1 || TextRange.getLength(motionEventWrapper.getPointers().get(0)) != 1 || motionEventWrapper.isCanceled()) {
            setPointerCount(-1);
            return;
        }
        int min = TextRange.getMin(motionEventWrapper.getPointers().get(0));
        if (getPointerCount() != min) {
            // The callback runs before the update, so getPointerCount() still returns the old
            // value inside it.
            this.callback.invoke();
            setPointerCount(min);
        }
    }
}
