package unnamed

/**
 * The catch photos' transfers beside the data sync: uploads of the device's photo files and
 * downloads of the account's (SyncManager.syncCoordinator). CatchImageSync plays this part.
 */
interface SyncProvider {

    /** What the sync screen hears of the photo transfers. */
    interface SyncCallback : CatchImageSync.SyncListener {
        fun onDownloadDone()
    }

    fun isReadyToSync(): Boolean

    fun isUploading(): Boolean

    fun isDownloading(): Boolean

    fun addListener(listener: CatchImageSync.SyncListener)

    fun removeListener(listener: CatchImageSync.SyncListener)

    fun startUpload(syncEvent: SyncModel.SyncEvent)

    fun cancel()
}
