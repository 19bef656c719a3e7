/*
 * Runs a background check for a signed-in user as an AsyncTask and reports to an optional
 * listener: onStart on the main thread before the work, then onResult with the Boolean that the
 * background step returns.
 */
package com.melvenix.fishingpoints.backup2

import android.content.Context
import android.os.AsyncTask
import com.google.firebase.auth.FirebaseUser

class BackupAccessCheckTask(
    private val context: Context,
    private val listener: AccessCheckListener?,
    private var user: FirebaseUser?,
    private var overwriteExisting: Boolean
) : AsyncTask<Any?, Any?, Any?>() {

    companion object {
        private const val TAG = "RST DK"
    }

    override fun onPreExecute() {
        super.onPreExecute()
        listener?.onStart()
    }

    override fun doInBackground(vararg params: Any?): Any? {
        if (context != null && user != null) {
            return false
        }

        return false

    }

    override fun onPostExecute(result: Any?) {
        // The cast holds because doInBackground returns a Boolean on every path.
        deliverResult(result as Boolean)
    }

    protected fun deliverResult(result: Boolean) {
        super.onPostExecute(result)
        listener?.onResult(result)
    }

    interface AccessCheckListener {
        fun onStart()
        fun onResult(result: Boolean)
    }
}
