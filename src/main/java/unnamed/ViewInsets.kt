package unnamed

import android.view.View
import utils.ViewPaddingUtils

/**
 * Window insets for the fragments of this package. The listener gets the system bar insets as
 * (left, bottom, right, top); padding is given as (left, top, right, bottom), a null value keeping
 * the current one.
 */
fun setInsetsListener(view: View, alsoApplyTo: List<View>, consume: Boolean, callback: (Int, Int, Int, Int) -> Unit) =
    ViewPaddingUtils.doOnInsets(view, alsoApplyTo, consume, callback)

fun View.applyPadding(addToInitial: Boolean, left: Int? = null, top: Int? = null, right: Int? = null, bottom: Int? = null) =
    ViewPaddingUtils.applyPadding(this, addToInitial, left, top, right, bottom)

/** Sets the start and end padding; with [addToInitial] the values add to the view's first padding. */
fun View.updateSidePadding(addToInitial: Boolean, start: Int? = null, end: Int? = null) =
    ViewPaddingUtils.applyPadding(this, addToInitial, start, null, end, null)

/** Sets the start and end margins; with [addToInitial] the values add to the view's first margins. */
fun View.updateSideSpacing(addToInitial: Boolean, start: Int? = null, end: Int? = null) =
    ViewPaddingUtils.applyMargins(this, addToInitial, true, start, null, end, null)

/** Sets the margins (left and right as given, not relative); with [addToInitial] the values add to the view's first margins. */
fun View.applyInsetMargins(addToInitial: Boolean, left: Int? = null, top: Int? = null, right: Int? = null, bottom: Int? = null) =
    ViewPaddingUtils.applyMargins(this, addToInitial, false, left, top, right, bottom)

/** Sets the bottom padding; with [consumeX] the value adds to the view's first padding. */
fun View.applyInsetPadding(consumeX: Boolean, bottomI: Int? = null) =
    ViewPaddingUtils.applyPadding(this, consumeX, null, null, null, bottomI)
