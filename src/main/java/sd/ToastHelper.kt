package sd

import android.content.Context
import android.widget.Toast

/** Shows a message as a toast; a negative or short duration is Toast.LENGTH_SHORT. */
class ToastHelper(private val context: Context) {
    fun show(message: String, duration: Int) {
        if (message.isEmpty()) return
        Toast.makeText(context, message, if (duration == Toast.LENGTH_LONG) Toast.LENGTH_LONG else Toast.LENGTH_SHORT).show()
    }
}
