package insets

import android.view.View
import utils.ViewPaddingUtils

/**
 * Window insets as padding and margins, for the forecast screens. The callback gets the system
 * bar insets as (left, bottom, right, top). Calls with one flag and four values set padding
 * (start, top, end, bottom); calls with two flags and four values set margins.
 */
object LayoutUtils {
    @JvmStatic
    fun applyInsets(view: View, kinds: List<*>, consume: Boolean, callback: (Int, Int, Int, Int) -> Unit) =
        ViewPaddingUtils.doOnInsets(view, emptyList(), consume, callback)

    @JvmStatic
    fun applyWindowInsets(view: View, kinds: List<*>, consume: Boolean, callback: (Int, Int, Int, Int) -> Unit) =
        applyInsets(view, kinds, consume, callback)

    @JvmStatic
    fun doOnApplyInsets(view: View, alsoApplyTo: List<View>, consume: Boolean, callback: (Int, Int, Int, Int) -> Unit) =
        ViewPaddingUtils.doOnInsets(view, alsoApplyTo, consume, callback)

    @JvmStatic
    fun setPadding(view: View, addToInitial: Boolean, start: Int?, top: Int?, end: Int?, bottom: Int?) =
        ViewPaddingUtils.applyPadding(view, addToInitial, start, top, end, bottom)

    @JvmStatic
    fun updatePadding(view: View, addToInitial: Boolean, start: Int?, top: Int?, end: Int?, bottom: Int?) =
        setPadding(view, addToInitial, start, top, end, bottom)

    @JvmStatic
    fun updatePadding(view: View, addToInitial: Boolean, relative: Boolean, start: Int?, top: Int?, end: Int?, bottom: Int?) =
        setMargins(view, addToInitial, relative, start, top, end, bottom)

    @JvmStatic
    fun setMargins(view: View, addToInitial: Boolean, relative: Boolean, start: Int?, top: Int?, end: Int?, bottom: Int?) =
        ViewPaddingUtils.applyMargins(view, addToInitial, relative, start, top, end, bottom)

    @JvmStatic
    fun updateMargins(view: View, addToInitial: Boolean, relative: Boolean, start: Int?, top: Int?, end: Int?, bottom: Int?) =
        setMargins(view, addToInitial, relative, start, top, end, bottom)

    @JvmStatic
    fun updateMargins(view: View, addToInitial: Boolean, start: Int?, top: Int?, end: Int?, bottom: Int?) =
        setPadding(view, addToInitial, start, top, end, bottom)
}
