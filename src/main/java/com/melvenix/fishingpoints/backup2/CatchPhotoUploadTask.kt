/*
 * Makes sure each photo of the selected catches in an FP_BackupRestore is in the user's
 * catch_photos area of Firebase Storage. It also totals catches, photos and bytes for a summary.
 * doInBackground gathers images from enabled locations, trotlines and trollings, then asks storage
 * for each photo's metadata. When that lookup fails, the photo is opened through the content
 * resolver and uploaded with putStream. The task callbacks run through onThisThread and pass
 * results back through Ref holders and the shared counters. handleResult finally reports either
 * onFailure or onRestoreComplete with those counts.
 */
package com.melvenix.fishingpoints.backup2

import android.content.Context
import android.net.ConnectivityManager
import android.net.Uri
import android.os.AsyncTask
import android.webkit.MimeTypeMap
import com.google.android.gms.tasks.Task
import com.google.android.gms.tasks.Tasks
import com.google.firebase.auth.FirebaseUser
import com.google.firebase.storage.StorageMetadata
import com.google.firebase.storage.UploadTask
import com.melvenix.fishingpoints.backup2.models.FP_BackupCatchImage
import com.melvenix.fishingpoints.backup2.models.FP_BackupRestore
import java.io.File
import java.io.InputStream
import java.util.concurrent.Executor
import kotlin.jvm.internal.Ref

class CatchPhotoUploadTask(
    private val context: Context,
    private val listener: RestoreUploadListener?,
    private val restore: FP_BackupRestore,
    private var user: FirebaseUser?,
    private var replaceExisting: Boolean
) : AsyncTask<Any?, Any?, Any?>() {

    private var connectivityManager: ConnectivityManager? = null
    private var hasFailed: Boolean = false
    /**
     * Counts every gathered image, including images with no local path.
     */
    private var totalImages = 0
    /**
     * Photos found in storage or uploaded in this run. The metadata branch and onPhotoUploaded
     * both add to it.
     */
    private var uploadedCount = 0
    /**
     * Stored sizes of photos found in storage plus bytes sent by uploads; reported to the listener
     * in megabytes.
     */
    private var totalBytes = 0L
    private var catchCount = 0


    companion object {
        private const val TAG = "BKP CI UL"

        /**
         * Runs each callback directly on the thread that delivers it, instead of the main thread
         * that the plain listener overloads use.
         */
        private val onThisThread = Executor { it.run() }
    }

    interface RestoreUploadListener {
        fun onStart()
        fun onImageProgress(progress: Int, max: Int)
        fun onRestoreComplete(backupRestore: FP_BackupRestore, uploadedCount: Int, totalMegabytes: Float, catches: Int)
        fun onFailure()
        fun onCancel()
    }

    override fun onPreExecute() {
        super.onPreExecute()
        connectivityManager = context.getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager
        listener?.onStart()
    }

    override fun doInBackground(vararg params: Any?): Any? {
        // Returning null makes onPostExecute report onFailure.
        if (context == null || user == null) return null

        val images = ArrayList<FP_BackupCatchImage>()
        var progress = 0

        // Only enabled groups and their enabled items are scanned. catchCount includes catches
        // without photos.
        if (restore.restoreLocations) {
            for (location in restore.backupLocations.filter { it.isEnabled }) {
                for (catch in location.catches) {
                    catchCount += 1
                    if (catch.hasImages()) images += catch.images
                }
            }
        }

        if (restore.restoreTrotlines) {
            for (trotline in restore.backupTrotlines.filter { it.isEnabled }) {
                for (catch in trotline.catches) {
                    catchCount += 1
                    if (catch.hasImages()) images += catch.images
                }
            }
        }

        if (restore.restoreTrollings) {
            for (troll in restore.backupTrollings.filter { it.isEnabled }) {
                for (catch in troll.catches) {
                    catchCount += 1
                    if (catch.hasImages()) images += catch.images
                }
            }
        }

        // A cancel during the scan stops the run before any network work. AsyncTask then calls
        // onCancelled instead of onPostExecute.
        if (isCancelled) return null

        totalImages = images.size

        if (totalImages > 0) {
            for (image in images) {
                val uri = image.localPath
                // Images with no local path are skipped without counting progress. With 5 images
                // and one lacking a path, progress ends at 4/5.
                if (uri != null) {
                    val photoName = File(uri).name
                    // Both names are set on the image object itself, so the returned restore
                    // carries them.
                    image.fileName = photoName
                    image.storageName = photoName

                    // Ref holders let the Task callbacks pass results back to this loop. The callbacks
                    // run as the task ends, before the await below returns, so the loop reads them.
                    val errorRef = Ref.BooleanRef()
                    val bytesRef = Ref.LongRef()

                    // The metadata lookup serves as an existence check: any failure, a missing
                    // object included, sets errorRef and leads to an upload.
                    val metadataTask = getUploadTask(image.storageNameOrEmpty(), "catch_photos")!!
                    metadataTask.addOnSuccessListener(onThisThread) {
                        onMetadataLoaded(bytesRef, errorRef, it)
                    }.addOnFailureListener(onThisThread) {
                        onUploadFailure(errorRef, this, it)
                    }

                    try {
                        Tasks.await(metadataTask)
                    } catch (_: Exception) {
                    }

                    // This check comes after the metadata wait, so an offline failure on this
                    // image ends the loop before the image is counted or uploaded.
                    if (isCancelled || hasFailed) {
                        break
                    }

                    // Progress counts checked images, whether or not they need uploading.
                    progress += 1
                    listener?.onImageProgress(progress, totalImages)

                    // No metadata means the photo is not in storage yet, so upload it
                    if (errorRef.element) {
                        if (image.localPath == null) continue

                        var stream: InputStream? = null
                        try {
                            // The local path is parsed as a Uri for the content resolver. If it
                            // cannot be opened, the image is skipped without an upload.
                            stream = context.contentResolver.openInputStream(Uri.parse(image.localPath))
                        } catch (_: Exception) {
                        }

                        if (stream == null) continue

                        val photoTask = uploadStream(stream, image.storageNameOrEmpty(), "catch_photos")
                        if (photoTask != null) {
                            // onPhotoUploaded adds the sent bytes and counts the photo on success.
                            // On an offline failure it sets hasFailed, which the check on the next
                            // image sees.
                            photoTask.addOnCompleteListener(onThisThread) { onPhotoUploaded(bytesRef, this, it) }
                            try {
                                Tasks.await(photoTask)
                            } catch (ignored: Exception) {
                            }
                        }
                        try {
                            // The stream is closed only after the await, once the upload has
                            // finished reading it.
                            stream.close()
                        } catch (_: Exception) {
                        }
                    } else {
                        // A photo already in storage counts toward the totals with its stored size
                        // and is not uploaded again.
                        totalBytes += bytesRef.element
                        uploadedCount += 1
                    }
                }
            }
        }

        // The restore is returned even when some uploads failed while online; those failures show
        // only as a lower uploadedCount.
        return restore
    }

    private fun uploadStream(
        stream: InputStream,
        fileName: String,
        path: String
    ): UploadTask? {
        val currentUser = user ?: return null
        val userPath = currentUser.uid
        val taskRef = BackupRestoreService2.storageReferenceFactory
            .getUserStorageReference(userPath, path, replaceExisting)
            .child(fileName)
        // The extension is everything after the last dot, so "a.b.jpg" gives "jpg".
        val extension = fileName.substring(fileName.lastIndexOf('.') + 1).lowercase()
        val metadata = StorageMetadata.Builder()
            .setContentType(getMimeType(extension))
            .build()
        // The content type comes from getMimeType and may be null when the extension is unknown.
        return taskRef.putStream(stream, metadata)
    }

    private fun isNetworkAvailable(): Boolean {
        return getNetworkType() != 0
    }

    // 0 = no connection, 1 = mobile, 2 = Wi-Fi
    private fun getNetworkType(): Int {
        var networkType = 0

        val manager = connectivityManager
        if (manager == null) {
            return networkType
        }

        val info = manager.activeNetworkInfo
        if (info != null) {
            // Any other network type yields 0 even when it is connected, so it counts as offline.
            if (info.type == ConnectivityManager.TYPE_MOBILE && info.isConnected) {
                networkType = 1
            } else if (info.type == ConnectivityManager.TYPE_WIFI && info.isConnected) {
                networkType = 2
            }
        }

        return networkType
    }

    private fun getUploadTask(fileName: String, path: String): Task<StorageMetadata>? {
        val currentUser = user ?: return null
        val userPath = currentUser.uid
        val taskRef = BackupRestoreService2.storageReferenceFactory
            .getUserStorageReference(userPath, path, replaceExisting)
            .child(fileName)
        return taskRef.metadata
    }

    private fun getMimeType(extension: String): String? {
        val mime: String?
        val mimeTypeMap = MimeTypeMap.getSingleton()
        when (extension.lowercase()) {
            "fpw", "fpm", "fpt", "fpz" -> mime = "application/json"
            else -> mime = mimeTypeMap.getMimeTypeFromExtension(extension.lowercase())
        }
        return mime
    }

    private fun onUploadFailure(errorRef: Ref.BooleanRef, task: CatchPhotoUploadTask, error: Exception) {
        // Any metadata failure marks the photo for upload, but only an offline failure also stops
        // the whole run.
        errorRef.element = true
        if (!task.isNetworkAvailable()) {
            task.hasFailed = true
        }
    }

    private fun onMetadataLoaded(bytesRef: Ref.LongRef, errorRef: Ref.BooleanRef, metadata: StorageMetadata) {
        bytesRef.element = metadata.sizeBytes
        errorRef.element = false
    }

    private fun onPhotoUploaded(bytesRef: Ref.LongRef, task: CatchPhotoUploadTask, result: Task<*>) {
        if (result.isSuccessful) {
            // On success the result is an UploadTask.TaskSnapshot, and bytesTransferred is the
            // amount that was sent.
            val res = result.result as UploadTask.TaskSnapshot
            val uploadedBytes = res.bytesTransferred
            bytesRef.element = uploadedBytes
            task.totalBytes += uploadedBytes
            task.uploadedCount += 1
        } else if (!task.isNetworkAvailable()) {
            task.hasFailed = true
        }
    }

    override fun onPostExecute(result: Any?) {
        if (result == null) {
            listener?.onFailure()
            return
        }
        handleResult(result as FP_BackupRestore)
    }

    override fun onCancelled() {
        super.onCancelled()
        listener?.onCancel()
    }

    protected fun handleResult(result: FP_BackupRestore) {
        super.onPostExecute(result)
        // hasFailed takes priority over the collected counts.
        if (hasFailed) {
            listener?.onFailure()
        } else {
            // Example: photos totalling 3,145,728 bytes give 3145728 / 1024 / 1024 = 3.0
            // megabytes.
            listener?.onRestoreComplete(result, uploadedCount, totalBytes / 1024.0f / 1024.0f, catchCount)
        }
    }

}
