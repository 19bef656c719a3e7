/*
 * Background task that, for a Firebase user, gets the backup storage reference from
 * BackupRestoreService2 and deletes the file named by backupInfo there, reporting through
 * UploadCallback. onPreExecute calls onStart, doInBackground does the blocking storage work, and
 * onPostExecute turns the result into onSuccess or onFailure. A cancelled task reports onCancel
 * instead.
 */
package com.melvenix.fishingpoints.backup2

import android.content.Context
import android.os.AsyncTask
import com.google.android.gms.tasks.Tasks
import com.google.firebase.auth.FirebaseUser
import com.melvenix.fishingpoints.utils.other.constants.BackupInfo

class BackupUploadTask(
    private val context: Context, private val listener: UploadCallback?,
    user: FirebaseUser?, backupInfo: BackupInfo, overwrite: Boolean
) : AsyncTask<String?, Void?, Boolean>() {
    interface UploadCallback {
        fun onStart()
        fun onSuccess()
        fun onFailure()
        fun onCancel()
    }

    private var user: FirebaseUser? = user
    private var backupInfo: BackupInfo = backupInfo
    private var overwrite = overwrite

    protected override fun onPreExecute() {
        super.onPreExecute()
        listener?.onStart()
    }

    protected override fun doInBackground(vararg strings: String?): Boolean? {
        return uploadBackup(*strings)
    }

    /**
     * user must be non-null, or the !! throws. A failed delete is ignored, so the result is false
     * only when the task is cancelled.
     */
    private fun uploadBackup(vararg strings: String?): Boolean {
        if (context != null) {
            user
        }

        // Initialize storage reference
        val storage = BackupRestoreService2.getBackupReference(user!!.uid, overwrite)
        if (isCancelled) return false
        if (isCancelled) return false
        if (isCancelled) return false
        if (isCancelled) return false

        val fileReference = storage.child(backupInfo.getFileName())
        try {
            // Tasks.await blocks until the delete finishes, which is why this runs in
            // doInBackground and not on the main thread.
            Tasks.await(fileReference.delete())
        } catch (e: Exception) {
            // failures are ignored
        }

        if (isCancelled) return false

        if (isCancelled) return false

        if (isCancelled) return false

        return true
    }

    protected override fun onPostExecute(result: Boolean) {
        notifyResult(result)
    }

    /**
     * Exactly one of onSuccess or onFailure is called. AsyncTask calls onCancelled instead of
     * onPostExecute for a cancelled task.
     */
    private fun notifyResult(result: Boolean) {
        super.onPostExecute(result)
        if (result) {
            listener?.onSuccess()
        } else listener?.onFailure()
    }

    protected override fun onCancelled() {
        super.onCancelled()
        listener?.onCancel()
    }

    companion object {
        private const val LOG_TAG: String = "BKP CI UL"
    }
}
