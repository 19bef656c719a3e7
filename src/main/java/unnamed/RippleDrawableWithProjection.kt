/*
 * RippleDrawable with a black initial color and a white mask only when bounded. The last color and
 * radius are cached so unchanged values skip the platform setters. The drawable reports itself as
 * projected only while an unbounded ripple computes its dirty bounds.
 */
package unnamed

import android.content.res.ColorStateList
import android.graphics.Color
import android.graphics.Rect
import android.graphics.drawable.ColorDrawable
import android.graphics.drawable.RippleDrawable
import android.os.Build
import kotlin.math.min

internal class RippleDrawableWithProjection(
    private val bounded: Boolean
) : RippleDrawable(
    ColorStateList.valueOf(Color.BLACK),
    null,
    if (bounded) ColorDrawable(Color.WHITE) else null
) {

    /**
     * Boxed so null means no color has been set yet.
     */
    private var lastColor: ColorMath? = null
    private var radius: Int? = null

    /**
     * Below API 28 alpha is doubled then capped at 1, so 0.3 becomes 0.6 and 0.7 becomes 1.
     */
    private fun adjustedColor(color: Long, alpha: Float): Long {
        // Double the opacity below API 28.
        var alpha = alpha
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.P) {
            alpha *= 2f
        }
        alpha = min(alpha, 1f)
        return ColorMath.copy(color, alpha)
    }

    fun setRippleColor(color: Long, alpha: Float) {
        val adjustedColor = adjustedColor(color, alpha)
        val last = lastColor
        // Compares the adjusted color, so two inputs that adjust to the same value cause only one
        // setColor.
        if (last == null || !ColorMath.areEqual(last.unbox(), adjustedColor)) {
            lastColor = ColorMath.box(adjustedColor)
            setColor(ColorStateList.valueOf(ColorConverter.toArgb(adjustedColor)))
        }
    }

    fun setRippleRadius(radius: Int) {
        if (this.radius == null || this.radius != radius) {
            this.radius = radius
            RadiusSetter.setRadius(this, radius)
        }
    }

    private var projecting: Boolean = false

    override fun getDirtyBounds(): Rect {
        projecting = !bounded // reported as projected only while the dirty bounds of an unbounded ripple are computed
        val rect = super.getDirtyBounds()
        projecting = false
        return rect
    }

    /**
     * A bounded ripple always answers false, because getDirtyBounds sets projecting to !bounded.
     */
    override fun isProjected(): Boolean {
        return projecting
    }

    /**
     * Sets the ripple radius on a RippleDrawable.
     */
    private object RadiusSetter {
        fun setRadius(ripple: RippleDrawable, radius: Int) {
            ripple.radius = radius
        }
    }

    companion object
}
