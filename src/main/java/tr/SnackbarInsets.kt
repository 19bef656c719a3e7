/*
 * Copies the left, right and bottom insets into the snackbar view's margins and leaves the top
 * margin as it was.
 */
package tr

import android.view.ViewGroup
import com.google.android.material.snackbar.Snackbar
import insets.InsetsPadding

/** Keeps a snackbar clear of the system bars. */
object SnackbarInsets {
    @JvmStatic
    fun applyInsets(snackbar: Snackbar, insets: InsetsPadding) {
        // A view whose params carry no margins is left unchanged.
        val params = snackbar.view.layoutParams as? ViewGroup.MarginLayoutParams ?: return
        params.leftMargin = insets.left
        params.rightMargin = insets.right
        params.bottomMargin = insets.bottom
        snackbar.view.layoutParams = params
    }
}
