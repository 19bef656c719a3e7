package com.melvenix.fishingpoints.backup2

import com.melvenix.fishingpoints.backup.BackupItem
import com.melvenix.fishingpoints.backup.BackupTask
import com.melvenix.fishingpoints.backup.RestoreTask

/** Where the backup service stands, and the step a running backup has reached. */
class BackupStatus {

    /** NOT_READY: no user or no connection; SEARCHING: looking for the user's backup. */
    enum class State { NOT_READY, SEARCHING, READY, BACKUP, RESTORE }

    var state: State = State.NOT_READY

    /** The step of a running backup, in the order the backup takes them. */
    class Progress(var step: Step?) {
        enum class Step {
            PREPARE_DATA_FOR_BACKUP,
            DELETING_PREVIOUS_BACKUP,
            APP_SETTINGS,
            DATABASE,
            PREPARING_CATCH_DATA,
            CATCH_DATA,
            KMZ_FILES,
            CATCH_PHOTOS,
            BACKUP_INFO
        }
    }

    // ---- a Drive backup or restore: its parts, how far each got, and how it ended ----

    private val items = ArrayList<BackupItem>()
    private var finished = true
    private var cancelled = false
    private var failed = false

    /** The part being backed up or restored. */
    var currentItem: BackupItem? = null
        private set

    fun setSearching() {
        state = State.SEARCHING
    }

    fun setReady() {
        state = State.READY
    }

    fun startBackup(type: BackupTask.Type) = start(State.BACKUP)

    fun startRestore(type: RestoreTask.Type) = start(State.RESTORE)

    private fun start(operation: State) {
        state = operation
        finished = false
        cancelled = false
        failed = false
        currentItem = null
        items.clear()
        BackupItem.Type.values().mapTo(items) { BackupItem(it) }
    }

    private fun item(type: BackupItem.Type): BackupItem = items.firstOrNull { it.type == type } ?: BackupItem(type).also { items.add(it) }

    fun setItemStarted(type: BackupItem.Type) {
        currentItem = item(type)
    }

    fun setItemProgress(type: BackupItem.Type, done: Int, total: Int) {
        item(type).setProgress(done, total)
    }

    fun setItemFinished(type: BackupItem.Type, success: Boolean) {
        item(type).setFinished()
        if (!success) failed = true
    }

    fun setCancelled() {
        cancelled = true
        finished = true
        state = State.READY
    }

    fun setFinished() {
        finished = true
        state = State.READY
    }

    fun isFinished(): Boolean = finished

    fun isCancelled(): Boolean = cancelled

    fun isFailed(): Boolean = failed

    /** How far the whole operation got, out of 100 (the mean of its parts). */
    fun getProgress(): Int = if (items.isEmpty()) 0 else items.sumOf { it.progress } / items.size
}
