package utils

import android.view.View
import android.view.ViewGroup
import androidx.core.view.ViewCompat
import androidx.core.view.WindowInsetsCompat

/**
 * Window insets as padding and margins. The inset callback gets (left, bottom, right, top) of the
 * system bars. Padding and margin values left null keep the view's current value.
 */
object ViewPaddingUtils {

    /**
     * Calls [callback] with the system bar insets each time [view] receives insets, and asks for
     * them at once. [consume] stops the insets from reaching the view's children. The views in
     * [alsoApplyTo] are asked for insets again after each call.
     */
    @JvmStatic
    fun doOnInsets(view: View, alsoApplyTo: List<View>, consume: Boolean, callback: (Int, Int, Int, Int) -> Unit) {
        ViewCompat.setOnApplyWindowInsetsListener(view) { _, windowInsets ->
            val bars = windowInsets.getInsets(WindowInsetsCompat.Type.systemBars() or WindowInsetsCompat.Type.displayCutout())
            callback(bars.left, bars.bottom, bars.right, bars.top)
            alsoApplyTo.forEach { ViewCompat.requestApplyInsets(it) }
            if (consume) WindowInsetsCompat.CONSUMED else windowInsets
        }
        ViewCompat.requestApplyInsets(view)
    }

    @JvmStatic
    fun doOnApplyInsets(view: View, alsoApplyTo: List<View>, consume: Boolean, callback: (Int, Int, Int, Int) -> Unit) =
        doOnInsets(view, alsoApplyTo, consume, callback)

    @JvmStatic
    fun applyInsets(view: View, alsoApplyTo: List<View>, consume: Boolean, callback: (Int, Int, Int, Int) -> Unit) =
        doOnInsets(view, alsoApplyTo, consume, callback)

    /**
     * Sets the padding; with [addToInitial] the values are added to the padding the view had the
     * first time this was called on it.
     */
    @JvmStatic
    @JvmOverloads
    fun applyPadding(view: View, addToInitial: Boolean, start: Int? = null, top: Int? = null, end: Int? = null, bottom: Int? = null) {
        val initial = initialPadding(view)
        fun value(v: Int?, base: Int, current: Int) = if (v == null) current else if (addToInitial) base + v else v
        view.setPaddingRelative(
            value(start, initial[0], view.paddingStart),
            value(top, initial[1], view.paddingTop),
            value(end, initial[2], view.paddingEnd),
            value(bottom, initial[3], view.paddingBottom)
        )
    }

    /**
     * Sets the margins of a view whose parent uses margins. [addToInitial] adds to the first
     * margins seen; with [relative] start and end follow the layout direction, else they are
     * left and right.
     */
    @JvmStatic
    @JvmOverloads
    fun applyMargins(view: View, addToInitial: Boolean, relative: Boolean, start: Int? = null, top: Int? = null, end: Int? = null, bottom: Int? = null) {
        val params = view.layoutParams as? ViewGroup.MarginLayoutParams ?: return
        val initial = initialMargins(view, params)
        fun value(v: Int?, base: Int, current: Int) = if (v == null) current else if (addToInitial) base + v else v
        if (relative) {
            params.marginStart = value(start, initial[0], params.marginStart)
            params.marginEnd = value(end, initial[2], params.marginEnd)
        } else {
            params.leftMargin = value(start, initial[0], params.leftMargin)
            params.rightMargin = value(end, initial[2], params.rightMargin)
        }
        params.topMargin = value(top, initial[1], params.topMargin)
        params.bottomMargin = value(bottom, initial[3], params.bottomMargin)
        view.layoutParams = params
    }

    private fun initialPadding(view: View): IntArray {
        val key = "initial_padding".hashCode()
        (view.getTag(key) as? IntArray)?.let { return it }
        val padding = intArrayOf(view.paddingStart, view.paddingTop, view.paddingEnd, view.paddingBottom)
        view.setTag(key, padding)
        return padding
    }

    private fun initialMargins(view: View, params: ViewGroup.MarginLayoutParams): IntArray {
        val key = "initial_margins".hashCode()
        (view.getTag(key) as? IntArray)?.let { return it }
        val margins = intArrayOf(params.marginStart, params.topMargin, params.marginEnd, params.bottomMargin)
        view.setTag(key, margins)
        return margins
    }
}
