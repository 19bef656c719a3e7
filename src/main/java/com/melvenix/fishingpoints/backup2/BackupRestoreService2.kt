package com.melvenix.fishingpoints.backup2

import android.app.Service
import android.content.Context
import android.content.Intent
import android.os.Binder
import android.os.Build
import android.os.Handler
import android.os.IBinder
import android.os.Looper
import com.google.android.gms.tasks.Tasks
import com.google.firebase.auth.FirebaseAuth
import com.google.firebase.storage.FirebaseStorage
import com.google.firebase.storage.StorageMetadata
import com.google.firebase.storage.StorageReference
import com.melvenix.fishingpoints.database.AppDatabase
import com.melvenix.fishingpoints.database.FishingDataManager
import com.melvenix.fishingpoints.utils.other.constants.BackupInfo
import events.BackupProgressEvent
import org.greenrobot.eventbus.EventBus
import java.io.ByteArrayOutputStream
import java.io.File
import java.io.FileOutputStream
import java.util.Date
import java.util.zip.ZipEntry
import java.util.zip.ZipInputStream
import java.util.zip.ZipOutputStream

/**
 * Backs up the user's data (the places and catches database) to Firebase Storage under the
 * user's uid, and restores it from there. The backup screen binds to it and gets its callbacks
 * through [Listener]; a backup is the zipped database plus a small info file ([BackupInfo]).
 */
class BackupRestoreService2 : Service() {

    /** What a backup takes. */
    enum class e { ALL, APP_SETTINGS_ONLY, DB_ONLY, CATCH_DATA_ONLY, KMZ_FILES_ONLY, PHOTOS_ONLY, WITHOUT_PHOTOS }

    /** What a restore takes. */
    enum class d { ALL, APP_SETTINGS_ONLY, DB_ONLY, CATCH_DATA_ONLY, KMZ_FILES_ONLY, PHOTOS_ONLY, WITHOUT_PHOTOS }

    /** A client of the service (the backup screen). */
    interface ServiceListener

    /** The backup screen's side: states, steps, progress and results. */
    interface Listener : ServiceListener {
        fun onBackupChoice(action: Int, direct: Boolean)
        fun onBackupFinished(success: Boolean, successBinary: String, silent: Boolean)
        fun onRestoreFinished(success: Boolean)
        fun onBackupStepChanged(progress: BackupStatus.Progress?)
        fun onServiceStopped(stopped: Boolean)
        fun showSearchingState()
        fun onStatusChanged(changed: Boolean)
        fun onDataChanged(changed: Boolean)
        fun onSettingsChanged(changed: Boolean)
        fun onAccountChanged(changed: Boolean)
        fun onQuotaChanged(changed: Boolean)
        fun onUploadChanged(changed: Boolean)
        fun onDownloadChanged(changed: Boolean)
        fun onSyncStateChanged(changed: Boolean)
        fun showPreparingBackup()
        fun showDeletingBackup()
        fun showAppSettingsStep()
        fun showDatabaseStep()
        fun showPreparingCatchData()
        fun showCatchDataStep()
        fun showKmzStep()
        fun showCatchPhotosStep()
        fun showBackupInfoStep()
        fun showCatchPhotosProgress(current: Int, max: Int)
        fun showCatchDataProgress(current: Int, max: Int)
        fun showDatabaseProgress(current: Int, max: Int)
        fun showFinishingBackup(success: Boolean)
        fun showConnectionError()
        fun showServiceError()
        fun resetBackupUi()
        fun updateBackupButton(disabled: Boolean)
        fun updateUI(ready_state: BackupStatus.State)
        fun showIdleState()
        fun showBackupInfo(date: Date, backupInfo: BackupInfo)
        fun onDismissBackupInfo()
        fun restoreUserData(currentUser: com.google.firebase.auth.FirebaseUser)
        fun updateProgress(progress: Int)
    }

    inner class LocalBinder : Binder() {
        val service: BackupRestoreService2 get() = this@BackupRestoreService2
    }

    private val binder = LocalBinder()
    private val mainHandler = Handler(Looper.getMainLooper())
    private var listener: Listener? = null
    private val status = BackupStatus()
    private var operationType = BackupProgress.ProgressState.NOT_READY
    private var requestedBackup = false
    private var running = false
    private var completed = false
    private var cancelled = false
    private var restoreContinue = true
    private var lastBackupInfo: BackupInfo? = null
    private var statusCode = 0
    private var progress = 0

    override fun onBind(intent: Intent?): IBinder = binder

    fun setListener(listener: ServiceListener?) {
        this.listener = listener as? Listener
        reconnect()
    }

    // ---- state ----

    fun isReady(): Boolean = status.state == BackupStatus.State.READY
    fun getServiceState(): BackupStatus.State = status.state
    fun getOperationType(): BackupProgress.ProgressState = operationType
    fun isOperationActive(): Boolean = running
    fun isBackupInProgress(): Boolean = running && requestedBackup
    fun isBackupRunning(): Boolean = isBackupInProgress()
    fun isRestoreInProgress(): Boolean = running && !requestedBackup
    fun isOperationCompleted(): Boolean = completed
    fun hasExistingBackup(): Boolean = lastBackupInfo != null
    fun isBackupFromSameDevice(): Boolean = lastBackupInfo?.deviceName == deviceName()
    fun getBackupDeviceName(): String? = lastBackupInfo?.deviceName
    fun getLastBackupInfo(): BackupInfo? = lastBackupInfo
    fun setStatus(status: Int) { statusCode = status }
    fun setProgress(progress: Int) { this.progress = progress; listener?.updateProgress(progress) }

    fun onClientResumed() = reconnect()
    fun onClientPaused() {}
    fun onClientFinishing() { if (!running) stopSelf() }
    fun handleActivityResult(requestCode: Int, resultCode: Int, data: Intent?) = reconnect()

    /** Looks for the signed-in user's backup and tells the screen what it found. */
    fun reconnect() {
        if (running) return
        val user = FirebaseAuth.getInstance().currentUser
        // The screen starts hidden and shows itself here, signed in or not.
        listener?.resetBackupUi()
        if (user == null) {
            status.state = BackupStatus.State.NOT_READY
            listener?.updateUI(status.state)
            return
        }
        status.state = BackupStatus.State.SEARCHING
        listener?.updateUI(status.state)
        // Storage is read off the main thread; the result comes back on it.
        Thread {
            val info = readBackupInfo(user.uid)
            mainHandler.post {
                lastBackupInfo = info
                status.state = BackupStatus.State.READY
                listener?.updateUI(status.state)
                if (info != null) listener?.showBackupInfo(Date(info.date), info) else listener?.showIdleState()
                listener?.updateBackupButton(false)
            }
        }.start()
    }

    // ---- operations ----

    /** The next [startOperation] makes a backup rather than a restore. */
    fun requestBackup() {
        requestedBackup = true
    }

    /** Runs the requested operation: a backup after [requestBackup], else a restore. */
    fun startOperation() {
        val user = FirebaseAuth.getInstance().currentUser ?: return
        if (running) return
        running = true
        completed = false
        cancelled = false
        val backup = requestedBackup
        status.state = if (backup) BackupStatus.State.BACKUP else BackupStatus.State.RESTORE
        operationType = if (backup) BackupProgress.ProgressState.BACKUP else BackupProgress.ProgressState.RESTORE
        listener?.updateUI(status.state)
        EventBus.getDefault().postSticky(BackupProgressEvent(true))
        Thread {
            val ok = try {
                if (backup) backup(user.uid) else restore(user.uid)
            } catch (ex: Exception) {
                ex.printStackTrace()
                false
            }
            mainHandler.post { finishOperation(user.uid, backup, ok) }
        }.start()
    }

    fun continueRestore(proceed: Boolean) {
        restoreContinue = proceed
        if (proceed) startOperation()
    }

    fun cancelOperation() {
        cancelled = true
    }

    private fun finishOperation(uid: String, backup: Boolean, ok: Boolean) {
        running = false
        requestedBackup = false
        completed = true
        EventBus.getDefault().postSticky(BackupProgressEvent(false))
        if (backup) {
            listener?.onBackupFinished(ok, if (ok) "1" else "0", false)
        } else {
            if (ok) FishingDataManager.getInstance(applicationContext).loadAllData()
            listener?.onRestoreFinished(ok)
        }
        reconnect()
    }

    private fun step(step: BackupStatus.Progress.Step) {
        mainHandler.post { listener?.onBackupStepChanged(BackupStatus.Progress(step)) }
    }

    /** Zips the database files and puts them, then the info, under the user's backup folder. */
    private fun backup(uid: String): Boolean {
        step(BackupStatus.Progress.Step.PREPARE_DATA_FOR_BACKUP)
        val dbFile = getDatabasePath(AppDatabase.DATABASE_NAME)
        AppDatabase.getInstance(applicationContext).openHelper.close()
        val zipped = ByteArrayOutputStream()
        ZipOutputStream(zipped).use { zip ->
            step(BackupStatus.Progress.Step.DATABASE)
            for (file in databaseFiles(dbFile)) {
                if (cancelled) return false
                zip.putNextEntry(ZipEntry(file.name))
                file.inputStream().use { it.copyTo(zip) }
                zip.closeEntry()
            }
        }
        val info = BackupInfo().apply {
            deviceName = deviceName()
            date = System.currentTimeMillis()
            val data = FishingDataManager.getInstance(applicationContext)
            catchesCount = data.catches.size
            sizeInMb = zipped.size() / (1024.0 * 1024.0)
        }
        val folder = getBackupReference(uid, true)
        Tasks.await(folder.child(info.getFileName()).putBytes(zipped.toByteArray(),
            StorageMetadata.Builder().setContentType("application/zip").build()))
        step(BackupStatus.Progress.Step.BACKUP_INFO)
        Tasks.await(folder.child(INFO_FILE).putBytes(info.toJson().toByteArray(),
            StorageMetadata.Builder().setContentType("application/json").build()))
        return true
    }

    /** Puts the backed-up database files back in place of the current ones. */
    private fun restore(uid: String): Boolean {
        val info = readBackupInfo(uid) ?: return false
        val zipFile = File(cacheDir, "restore.zip")
        Tasks.await(getBackupReference(uid, false).child(info.getFileName()).getFile(zipFile))
        if (cancelled || !restoreContinue) return false
        val dbFile = getDatabasePath(AppDatabase.DATABASE_NAME)
        // The helper closes every time (the next query opens the restored file); Room's own
        // close() takes effect only once per instance.
        AppDatabase.getInstance(applicationContext).openHelper.close()
        for (file in databaseFiles(dbFile)) file.delete()
        ZipInputStream(zipFile.inputStream()).use { zip ->
            var entry = zip.nextEntry
            while (entry != null) {
                // Only the database's own files are taken, by their bare names.
                val target = File(dbFile.parentFile, File(entry.name).name)
                if (target.name.startsWith(AppDatabase.DATABASE_NAME)) {
                    FileOutputStream(target).use { zip.copyTo(it) }
                }
                entry = zip.nextEntry
            }
        }
        zipFile.delete()
        return true
    }

    private fun readBackupInfo(uid: String): BackupInfo? = try {
        val file = File(cacheDir, INFO_FILE)
        Tasks.await(getBackupReference(uid, false).child(INFO_FILE).getFile(file))
        BackupInfo.fromJson(file.readText()).also { file.delete() }
    } catch (ex: Exception) {
        null
    }

    private fun databaseFiles(dbFile: File): List<File> =
        listOf(dbFile, File(dbFile.path + "-wal"), File(dbFile.path + "-shm")).filter { it.isFile }

    private fun deviceName(): String = Build.MANUFACTURER + " " + Build.MODEL

    /** Makes the storage references of a user's backup folders. */
    class StorageReferenceFactory {
        fun getUserStorageReference(userId: String, folder: String, replaceExisting: Boolean): StorageReference =
            getUserStorageRef(userId, folder, false)
    }

    companion object {
        private const val INFO_FILE = "backup_info.json"

        @JvmField
        val storageReferenceFactory = StorageReferenceFactory()

        /** users/{uid}/{folder} (dev_users/... for the development storage). */
        @JvmStatic
        fun getUserStorageRef(userId: String, folder: String, useDevStorage: Boolean): StorageReference =
            FirebaseStorage.getInstance().reference.child(if (useDevStorage) "dev_users" else "users")
                .child(userId).child(folder)

        /** The folder of the user's backup; overwrite tells the backup replaces the last one. */
        @JvmStatic
        fun getBackupReference(userId: String, overwrite: Boolean): StorageReference =
            getUserStorageRef(userId, "backup", false)
    }
}
