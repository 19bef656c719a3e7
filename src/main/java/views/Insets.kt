package views

import android.view.View
import utils.ViewPaddingUtils

/**
 * Window insets for a view, as extension functions. The callback gets the system bar insets as
 * (left, bottom, right, top); padding and margins are given as (left/start, top, right/end,
 * bottom), a null value keeping the current one.
 */
fun View.observeInsets(alsoApplyTo: List<View>, consume: Boolean, callback: (Int, Int, Int, Int) -> Unit) =
    ViewPaddingUtils.doOnInsets(this, alsoApplyTo, consume, callback)

fun View.applySystemBarInsets(alsoApplyTo: List<View>, consume: Boolean, callback: (Int, Int, Int, Int) -> Unit) =
    ViewPaddingUtils.doOnInsets(this, alsoApplyTo, consume, callback)

fun View.doOnApplyInsets(alsoApplyTo: List<View>, consume: Boolean, callback: (Int, Int, Int, Int) -> Unit) =
    ViewPaddingUtils.doOnInsets(this, alsoApplyTo, consume, callback)

fun View.updateInsetPadding(addToInitial: Boolean, left: Int? = null, top: Int? = null, right: Int? = null, bottom: Int? = null) =
    ViewPaddingUtils.applyPadding(this, addToInitial, left, top, right, bottom)

fun View.updateInsetMargins(addToInitial: Boolean, left: Int? = null, top: Int? = null, right: Int? = null, bottom: Int? = null) =
    ViewPaddingUtils.applyMargins(this, addToInitial, false, left, top, right, bottom)
