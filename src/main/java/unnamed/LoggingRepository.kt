package unnamed

import android.util.Log

/**
 * The app's debug log: tagged lines, and notices that the app would put in front of a developer
 * (written to the log as well; a release build shows nothing).
 */
class LoggingRepository {

    fun log(tag: String, message: String) {
        Log.d(tag, message)
    }

    fun show(title: String, message: String, color: Int) {
        Log.i(TAG, "$title: $message")
    }

    companion object {
        private const val TAG = "FP"
    }
}
