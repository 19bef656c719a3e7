/*
 * Uploads each catch record as a UTF-8 JSON file to the user's catch_data area in Firebase
 * Storage, one at a time on a background thread. doInBackground serialises each record and starts
 * a putBytes upload through uploadCatchData. It blocks until that upload ends, then passes the
 * task to onUploadComplete. That method advances the progress count and sets hasFailed when an
 * upload failed while the device is offline. handleResult then reports onFailure if hasFailed is
 * set and onFinished otherwise. A cancelled run goes to onCancel instead.
 */
package com.melvenix.fishingpoints.backup2

import android.content.Context
import android.net.ConnectivityManager
import android.os.AsyncTask
import com.google.android.gms.tasks.Task
import com.google.android.gms.tasks.Tasks
import com.google.firebase.auth.FirebaseUser
import com.google.firebase.storage.StorageMetadata
import com.google.firebase.storage.UploadTask
import com.melvenix.fishingpoints.backup2.models.FP_BackupCatchData

class CatchDataUploadTask(
    private val context: Context,
    private val listener: UploadListener?,
    private val storagePath: String,
    private val catchDataList: List<FP_BackupCatchData>,
    private var user: FirebaseUser?,
    private val replaceExisting: Boolean
) : AsyncTask<Any?, Any?, Any?>() {

    /**
     * Set in onPreExecute, and getNetworkType treats null as no connection.
     */
    private var connectivityManager: ConnectivityManager? = null
    /**
     * Written by the background loop through onUploadComplete and read by handleResult after the
     * run.
     */
    private var hasFailed: Boolean = false

    companion object {
        private const val TAG = "BKP CD UL"
    }

    interface UploadListener {
        fun onStart()
        fun onProgress(progress: Int, max: Int)
        fun onFinished(result: Boolean)
        fun onFailure()
        fun onCancel()
    }

    override fun onPreExecute() {
        super.onPreExecute()
        connectivityManager = context.getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager
        listener?.onStart()
    }

    override fun doInBackground(vararg params: Any?): Any? {
        // A null result reaches onPostExecute as false, so the listener gets onFinished(false).
        if (context == null || user == null) return null

        val total = catchDataList.size
        var progress = 0

        if (total > 0) {
            for (data in catchDataList) {
                // Called on the background thread. Each count is reported again before the next
                // upload, so three successful records give 0/3, 1/3, 1/3, 2/3, 2/3, 3/3.
                listener?.onProgress(progress, total)

                // Checked before each upload, so a stop only skips later files. hasFailed is set
                // once an earlier upload has completed.
                if (isCancelled || hasFailed) {
                    break
                }

                val jsonString = data.toJson()
                val fileName = data.fileNameOrEmpty()

                val task = uploadCatchData(jsonString, fileName, storagePath)
                // The task is null only when user is null; such a record is skipped without
                // counting progress.
                if (task != null) {
                    val count = total
                    // Progress advances once each upload completes, so it counts finished
                    // uploads, not loop steps.
                    try {
                        // Blocking here makes the uploads run one at a time. Exceptions are
                        // dropped because the completed task records the outcome.
                        Tasks.await(task)
                    } catch (_: Exception) {
                    }
                    progress = onUploadComplete(this, task, progress, count)
                }
            }
        }

        // True when the loop ends with no cancel and no offline failure. An empty list returns
        // true at once.
        return !isCancelled && !hasFailed
    }

    private fun uploadCatchData(jsonString: String, fileName: String, path: String): UploadTask? {
        val currentUser = user ?: return null
        val userPath = currentUser.uid
        val jsonUtf8 = jsonString.toByteArray(Charsets.UTF_8)
        // The object path is the user's storage reference, then storagePath, then the record's
        // file name.
        val taskRef = BackupRestoreService2.storageReferenceFactory
            .getUserStorageReference(userPath, "catch_data", replaceExisting)
            .child(path)
            .child(fileName)
        val metadata = StorageMetadata.Builder()
            .setContentType("application/json")
            .build()
        // putBytes starts the upload immediately, and the caller awaits the returned task.
        return taskRef.putBytes(jsonUtf8, metadata)
    }

    private fun isNetworkAvailable(): Boolean {
        return getNetworkType() != 0
    }

    // 0 = no connection, 1 = mobile, 2 = Wi-Fi
    private fun getNetworkType(): Int {
        var networkType = 0
        val manager = connectivityManager ?: return networkType
        val info = manager.activeNetworkInfo
        if (info != null) {
            // Any other network type yields 0 even when it is connected, so it counts as offline.
            if (info.type == 0 && info.isConnected) {
                networkType = 1
            } else if (info.type == 1 && info.isConnected) {
                networkType = 2
            }
        }
        return networkType
    }

    // A failed upload only aborts the run when the device is offline
    private fun onUploadComplete(
        task: CatchDataUploadTask,
        result: Task<*>,
        uploaded: Int,
        total: Int
    ): Int {
        var progress = uploaded
        if (!result.isSuccessful && !task.isNetworkAvailable()) {
            task.hasFailed = true
        }

        // Progress is counted even for a failed upload, so it tracks finished attempts rather than
        // successes.
        progress++
        task.listener?.onProgress(progress, total)

        return progress
    }

    override fun onPostExecute(result: Any?) {
        // A null or non-Boolean result becomes false.
        handleResult(result as? Boolean ?: false)
    }

    override fun onCancelled() {
        super.onCancelled()
        listener?.onCancel()
    }

    protected fun handleResult(result: Boolean) {
        super.onPostExecute(result)
        // hasFailed takes priority over result, so an offline failure reports onFailure rather
        // than onFinished(false).
        if (hasFailed) {
            listener?.onFailure()
        } else {
            listener?.onFinished(result)
        }
    }
}
