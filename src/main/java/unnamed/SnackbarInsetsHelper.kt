package unnamed

import android.view.ViewGroup
import com.google.android.material.snackbar.Snackbar

/** Keeps a snackbar clear of the system bars (start, end and bottom insets as margins). */
object SnackbarInsetsHelper {
    @JvmStatic
    fun apply(snackbar: Snackbar, insets: Edge2EdgeInsets?) {
        if (insets == null) return
        val params = snackbar.view.layoutParams as? ViewGroup.MarginLayoutParams ?: return
        params.marginStart = insets.start
        params.marginEnd = insets.end
        params.bottomMargin = insets.bottom
        snackbar.view.layoutParams = params
    }
}
