package unnamed

import android.util.Log

/** Errors the app's own code records and goes on from. */
object CoroutineErrors {
    private const val TAG = "FP"

    fun log(message: String) {
        Log.e(TAG, message)
    }
}
