package unnamed

import android.util.Log

/** The app's diagnostic log lines. */
object DebugLogger {
    private const val TAG = "FP"

    fun LOGE(message: String) {
        Log.e(TAG, message)
    }
}
