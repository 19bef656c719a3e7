package unnamed

/**
 * The catch photos' transfers beside the data sync: uploads of the device's photo files and
 * downloads of the account's (SyncManager.syncCoordinator). CatchImageSync plays this part; it
 * isn't in the build yet, so SyncManager has no coordinator and no photo file is transferred.
 */
interface SyncProvider {

    /** What the sync screen hears of the photo transfers. */
    interface SyncCallback {
        fun onSyncIdle()
        fun onSyncDone()
        fun onSyncMessage(txt: String)
        fun onSyncError(txt: String)
        fun onDownloadIdle(trigger: SyncModel.SyncEvent)
        fun onDownloadStarted(trigger: SyncModel.SyncEvent?)
        fun onDownloadFinished(trigger: SyncModel.SyncEvent, downloadDuration: Int?, successCount: Int, skippedCount: Int, failedCount: Int)
        fun onDownloadCancelled()
        fun onDownloadProgressUpdate(trigger: SyncModel.SyncEvent, uploadDuration: Int?, successCount: Int, failedCount: Int)
        fun onDownloadProgress(downloadingNumber: Int, totalToDownload: Int)
        fun onDownloadDone()
        fun onUploadQueued(trigger: SyncModel.SyncEvent)
        fun onUploadFinished(trigger: SyncModel.SyncEvent, noWifi: Boolean)
        fun onUploadCancelled()
        fun onUploadProgress(uploadingNumber: Int, totalToUpload: Int)
        fun onUploadDone()
    }

    fun isReadyToSync(): Boolean

    fun isUploading(): Boolean

    fun isDownloading(): Boolean

    fun addListener(listener: SyncCallback)

    fun removeListener(listener: SyncCallback)

    fun startUpload(syncEvent: SyncModel.SyncEvent)

    fun cancel()
}
