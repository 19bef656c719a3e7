package unnamed

import android.view.MotionEvent

/**
 * Pointer changes of one input event together with the source [MotionEvent].
 */
public class PointerInputEvent(
    public override val changes: List<PointerInputChange>,
    private val actionIndex: Int,
    public override val pointerCount: Int,
    public val event: MotionEvent
) : PointerEventData {

    /**
     * An event must hold at least one pointer change, so an empty list is rejected at
     * construction.
     */
    init {
        if (changes.isEmpty()) {
            throwIllegalArgumentException("changes cannot be empty")
        }
    }
}
