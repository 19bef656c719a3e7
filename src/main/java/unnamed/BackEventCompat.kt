/*
 * Holds an immutable snapshot of one back gesture: touch position, progress, swipe edge and frame
 * time. All three constructors end in the primary one. Values can come straight from the caller,
 * from the platform BackEvent, or from the internal BackEventData. toString prints all five
 * fields.
 */
package unnamed

import android.os.Build
import android.window.BackEvent

public class BackEventCompat {
    public val touchX: Float
    public val touchY: Float
    public val progress: Float
    public val swipeEdge: Int
    public val frameTimeMillis: Long

    public constructor(
        touchX: Float,
        touchY: Float,
        progress: Float,
        swipeEdge: Int,
        frameTimeMillis: Long,
    ) {
            this.touchX = touchX
            this.touchY = touchY
            this.progress = progress
            this.swipeEdge = swipeEdge
            this.frameTimeMillis = frameTimeMillis
        }

    /**
     * frameTimeMillis is read from the platform event only on SDK 36 and above. On older releases
     * it is 0L, so a zero here can mean the time was not available.
     */
    public constructor(backEvent: BackEvent) :
        this(
            touchX = backEvent.touchX,
            touchY = backEvent.touchY,
            progress = backEvent.progress,
            swipeEdge = backEvent.swipeEdge,
            frameTimeMillis =
                if (Build.VERSION.SDK_INT >= 36) backEvent.frameTimeMillis else 0L,
        )

    /**
     * Copies all five fields as they are, including frameTimeMillis, with no SDK check.
     */
    internal constructor(backEventData: BackEventData) :
        this(
            touchX = backEventData.touchX,
            touchY = backEventData.touchY,
            progress = backEventData.progress,
            swipeEdge = backEventData.swipeEdge,
            frameTimeMillis = backEventData.frameTimeMillis,
        )

    public override fun toString(): String {
        return "BackEventCompat(touchX=$touchX, touchY=$touchY, progress=$progress, swipeEdge=$swipeEdge, frameTimeMillis=$frameTimeMillis)"
    }

    public companion object {
    }
}
