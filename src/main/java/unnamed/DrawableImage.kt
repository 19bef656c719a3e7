/*
 * Wraps a Drawable as a Renderable whose dimensions and memory size come from the drawable's pixel
 * size and whose readiness is the shareable flag; equality and hashing cover both fields.
 */
package unnamed

import android.graphics.Canvas
import android.graphics.drawable.Drawable

class DrawableImage constructor(
    val drawable: Drawable,
    private val shareable: Boolean,
) : Renderable {

    override val height: Int
        get() = drawable.pixelHeight()

    override val width: Int
        get() = drawable.pixelWidth()

    /**
     * Reports the shareable flag unchanged.
     */
    override val isReady: Boolean
        get() = shareable

    // four bytes per pixel
    override val size: Long
        get() {
            // For 100 by 50 pixels this gives 20000; the 4L keeps the product in Long so large
            // sizes do not overflow Int, and a negative product is clamped to 0.
            return maxOf(4L * drawable.pixelWidth() * drawable.pixelHeight(), 0L)
        }

    override fun draw(canvas: Canvas) {
        drawable.draw(canvas)
    }

    override fun equals(other: Any?): Boolean {
        if (this === other) {
            return true
        }
        val other = other as? DrawableImage ?: return false
        return drawable == other.drawable && shareable == other.shareable
    }

    override fun hashCode(): Int {
        return 31 * drawable.hashCode() + shareable.hashCode()
    }

    override fun toString(): String {
        return "DrawableImage(drawable=$drawable, shareable=$shareable)"
    }
}
