package insets

import android.view.View
import utils.ViewPaddingUtils

/**
 * System bar insets for a screen drawn edge to edge. The listener gets the insets as
 * (left, bottom, right, top); padding is given as (start, top, end, bottom), a null value keeping
 * the current one.
 */
fun <V : View> setOnSystemInsetsListener(view: V, alsoApplyTo: List<View>, consume: Boolean, callback: (Int, Int, Int, Int) -> Unit) =
    ViewPaddingUtils.doOnInsets(view, alsoApplyTo, consume, callback)

fun View.applySystemInsets(addToInitial: Boolean, start: Int? = null, top: Int? = null, end: Int? = null, bottom: Int? = null) =
    ViewPaddingUtils.applyPadding(this, addToInitial, start, top, end, bottom)
