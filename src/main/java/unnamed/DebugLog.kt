package unnamed

import android.util.Log

/** An entry of the developer menu's log; d() writes a line to the app's debug log. */
class DebugLog(val message: String) {
    companion object {
        private const val TAG = "FP"

        fun d(message: String) {
            Log.d(TAG, message)
        }
    }
}
