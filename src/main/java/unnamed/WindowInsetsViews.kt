package unnamed

import android.view.View
import utils.ViewPaddingUtils

/**
 * Calls [callback] with the system bar insets (top, bottom, right, left) each time the view
 * receives them; [consume] keeps them from the view's children.
 */
fun View.listenToWindowInsets(alsoApplyTo: List<View>, consume: Boolean, callback: (Int, Int, Int, Int) -> Unit) =
    ViewPaddingUtils.doOnInsets(this, alsoApplyTo, consume) { left, bottom, right, top -> callback(top, bottom, right, left) }

/** Insets as padding; [extend] adds them to the view's own padding. A side left null keeps its padding. */
fun View.applyInsetsAsPadding(extend: Boolean, left: Int? = null, top: Int? = null, right: Int? = null, bottom: Int? = null) =
    ViewPaddingUtils.applyPadding(this, extend, left, top, right, bottom)

/** Insets as margins; [extend] adds them to the view's own margins. */
fun View.applyInsetsAsMargin(
    extend: Boolean, marginLeft: Int? = null, marginTop: Int? = null, marginRight: Int? = null, marginBottom: Int? = null
) = ViewPaddingUtils.applyMargins(this, extend, false, marginLeft, marginTop, marginRight, marginBottom)
