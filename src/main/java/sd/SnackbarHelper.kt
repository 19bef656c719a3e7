package sd

import android.app.Activity
import android.view.View
import com.google.android.material.snackbar.Snackbar

/** Shows a message in a snackbar over the activity's content; duration is a Snackbar length. */
class SnackbarHelper(private val activity: Activity) {
    fun show(message: String, duration: Int) {
        if (message.isEmpty()) return
        val content = activity.findViewById<View>(android.R.id.content) ?: return
        Snackbar.make(content, message, duration).show()
    }
}
