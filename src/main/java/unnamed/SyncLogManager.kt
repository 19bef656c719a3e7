/*
 * Holds one process-wide store of sync log histories, split by log type, plus four status events
 * for unsynced data, images to upload, images to download and other. getOrCreate builds the single
 * instance lazily with double-checked locking, and both init and register rebuild the statuses
 * with fresh timestamps and empty text. getLogs hands out the live mutable list for a type, which
 * clearLogs and clearAll empty in place. The class implements the sync and upload listener
 * interfaces, but those callbacks have empty bodies here.
 */
package unnamed

import android.content.Context
import com.melvenix.fishingpoints.database.FishingDataManager
import com.melvenix.fishingpoints.database.s.json.FP_SyncJson

/**
 * The context is kept for the life of the singleton and is used only in register, to reach
 * FishingDataManager.
 */
class SyncLogManager(private val context: Context) :
    SyncManager.SyncListener, SyncCoordinator.UploadClickedListener {

    /**
     * Emptied by clearAll and read by sortLogs together with the four typed lists.
     */
    private val allLogs = ArrayList<SyncLogHistory>()

    /**
     * getLogs returns these per-type lists directly, so callers work on these same instances.
     */
    private val pushLogs = ArrayList<SyncLogHistory>()

    private val pullLogs = ArrayList<SyncLogHistory>()

    private val imagesDownloadLogs = ArrayList<SyncLogHistory>()

    private val imagesUploadLogs = ArrayList<SyncLogHistory>()

    /**
     * These starting values are replaced at once by resetStatuses in init; unsynced is false for
     * the three counted statuses and null for OTHER.
     */
    private var unsyncedStatus = CurrentSyncStatusEvent(
        SyncStatusType.UNSYNCED,
        text = "",
        unsynced = false
    )

    private var imagesToUploadStatus = CurrentSyncStatusEvent(
        SyncStatusType.IMAGES_TO_UPLOAD,
        text = "",
        unsynced = false
    )

    private var imagesToDownloadStatus = CurrentSyncStatusEvent(
        SyncStatusType.IMAGES_TO_DOWNLOAD,
        text = "",
        unsynced = false
    )

    private var otherStatus = CurrentSyncStatusEvent(
        SyncStatusType.OTHER,
        text = "",
        unsynced = null
    )

    companion object {
        // Volatile makes the write done inside the synchronized block visible to the unlocked
        // first read in getOrCreate.
        @Volatile
        private var sInstance: SyncLogManager? = null

        /**
         * Returns singleton class instance
         */
        fun getOrCreate(context: Context): SyncLogManager = sInstance
            ?: synchronized(this) {
            // The second check under the lock stops two threads that both read null from creating
            // two instances.
            sInstance ?: create(context).also { sInstance = it }
        }

        private fun create(context: Context): SyncLogManager {
            return SyncLogManager(context)
        }
    }

    /**
     * Init runs after the field initializers, so the status objects built there are discarded
     * straight away.
     */
    init {
        resetStatuses()
    }

    // clear all logs
    fun clearAll() {
        // Clearing goes through getLogs, so each call empties the same list instance that callers
        // already hold.
        clearLogs(SyncLogType.PUSH)
        clearLogs(SyncLogType.PULL)
        clearLogs(SyncLogType.IMAGES_UPLOAD)
        clearLogs(SyncLogType.IMAGES_DOWNLOAD)

        allLogs.clear()
        sortLogs()
    }

    // clear specific logs
    fun clearLogs(logType: SyncLogType) {
        // The list is cleared in place, not replaced, so a list obtained earlier from getLogs
        // becomes empty too.
        getLogs(logType).clear()
    }


    /**
     * Looks up the map controller twice, removes this object as a listener from it and from its
     * sync coordinator with null-safe calls, then empties all logs and rebuilds the statuses.
     */
    fun register() {

        var serversManager = FishingDataManager.getInstance(context)
            .mapController
        serversManager?.removeListener(this)

        serversManager = FishingDataManager.getInstance(context)
            .mapController

        serversManager?.syncCoordinator?.removeListener(this)

        clearAll()

        resetStatuses()

    }

    /**
     * The when covers every SyncLogType, so a new enum entry without a branch will not compile; it
     * returns the backing list, not a copy.
     */
    fun getLogs(logType: SyncLogType): ArrayList<SyncLogHistory> {
        when (logType) {
            SyncLogType.PUSH -> {
                return pushLogs
            }
            SyncLogType.PULL -> {
                return pullLogs
            }
            SyncLogType.IMAGES_UPLOAD -> {
                return imagesUploadLogs
            }
            SyncLogType.IMAGES_DOWNLOAD -> {
                return imagesDownloadLogs
            }
        }
    }

    // collects the logs of every type and orders them newest first
    fun sortLogs() {
        val logs = ArrayList<SyncLogHistory>()

        for (log in pushLogs) {
            logs.add(log)
        }
        for (log in pullLogs) {
            logs.add(log)
        }
        for (log in imagesUploadLogs) {
            logs.add(log)
        }
        for (log in imagesDownloadLogs) {
            logs.add(log)
        }
        for (log in allLogs) {
            logs.add(log)
        }

        logs.sortByDescending { it.startTimestamp }
    }

    /**
     * Each status takes its own currentTimeMillis reading, so the four timestamps can differ by a
     * millisecond.
     */
    private fun resetStatuses() {

        unsyncedStatus = CurrentSyncStatusEvent(
            SyncStatusType.UNSYNCED,
            System.currentTimeMillis(),
            "",
            false
        )

        imagesToUploadStatus = CurrentSyncStatusEvent(
            SyncStatusType.IMAGES_TO_UPLOAD,
            System.currentTimeMillis(),
            "",
            false
        )

        imagesToDownloadStatus = CurrentSyncStatusEvent(
            SyncStatusType.IMAGES_TO_DOWNLOAD,
            System.currentTimeMillis(),
            "",
            false
        )

        otherStatus = CurrentSyncStatusEvent(
            SyncStatusType.OTHER,
            System.currentTimeMillis(),
            "",
            null
        )

    }

    /**
     * The timestamp is fixed when the object is built, while text and unsynced are var so a status
     * can change in place; a null unsynced is what OTHER uses.
     */
    data class CurrentSyncStatusEvent(
        val currentSyncStatusType: SyncStatusType,
        val timestamp: Long = System.currentTimeMillis(),
        var text: String,
        var unsynced: Boolean?
    )

    enum class SyncStatusType {
        UNSYNCED,
        IMAGES_TO_UPLOAD,
        IMAGES_TO_DOWNLOAD,
        OTHER
    }

    /**
     * endTimestamp is nullable, and sortLogs orders entries by startTimestamp only.
     */
    data class SyncLogHistory(
        var startTimestamp: Long,
        var endTimestamp: Long?,
        var syncLogType: SyncLogType,
        var syncLogGroupHistory: List<Any>?
    )

    enum class SyncLogType {
        PUSH,
        PULL,
        IMAGES_UPLOAD,
        IMAGES_DOWNLOAD
    }

    /**
     * Every callback from the two listener interfaces has an empty body, so sync events leave the
     * logs and statuses unchanged.
     */
    override fun notifyProgressChanged(
        outcome1: SyncData.SyncOutcome,
        outcome2: SyncData.SyncOutcome,
        outcome3: SyncData.SyncOutcome,
        outcome4: SyncData.SyncOutcome
    ) {

    }

    override fun onUploadStarted(
        summary: SyncData.SyncSummary,
        count: Int?,
        current: Int,
        total: Int
    ) {

    }

    override fun notifyPushStarted(summary: SyncData.SyncSummary?) {

    }

    override fun notifyPushFinished(summary: SyncData.SyncSummary?) {

    }

    override fun notifyPushFailed(summary: SyncData.SyncSummary, flag: Boolean, code: Int) {

    }

    override fun notifyPullStarted(summary: SyncData.SyncSummary, timestamp: Long) {

    }

    override fun notifyPullFailed(summary: SyncData.SyncSummary, flag: Boolean, code: Int) {

    }

    override fun notifySyncStateChanged(state: SyncManager.SyncState) {

    }

    override fun notifySyncSummary(
        summary: SyncData.SyncSummary,
        name: String,
        firstCount: Int,
        secondCount: Int,
        thirdCount: Int,
        fourthCount: Int,
        fifthCount: Int,
        sixthCount: Int,
        seventhCount: Int,
        eighthCount: Int,
        firstOptionalCount: Int?,
        secondOptionalCount: Int?
    ) {

    }

    override fun onUploadFinished(
        summary: SyncData.SyncSummary,
        success: Boolean
    ) {

    }

    override fun onUploadProgress(current: Int, total: Int) {

    }

    override fun onUploadDone() {

    }

    override fun onUploadCancelled() {

    }

    override fun notifySyncCancelled() {

    }

    override fun notifySyncReset() {

    }

    override fun notifySyncSkipped() {

    }

    override fun notifySyncJsonReceived(json: FP_SyncJson?) {

    }

    override fun onDownloadStarted(summary: SyncData.SyncSummary) {

    }

    override fun onDownloadIdle(summary: SyncData.SyncSummary) {

    }

    override fun onDownloadFinished(
        summary: SyncData.SyncSummary,
        count: Int?,
        current: Int,
        total: Int,
        failed: Int
    ) {

    }

    override fun onDownloadProgress(current: Int, total: Int) {

    }

    override fun onDownloadCancelled() {

    }

    override fun onSyncDone() {

    }

    override fun onSyncIdle() {

    }

    override fun onSyncError(message: String) {

    }

    override fun onSyncMessage(message: String) {

    }

    override fun notifyImagesSynced(
        summary: SyncData.SyncSummary,
        name: String,
        syncedCount: Int?,
        totalCount: Int?,
        syncedIds: MutableList<Int>
    ) {

    }
}
