/*
 * A bound Service that runs one Firebase Storage backup or restore at a time for the signed-in
 * Firebase user and reports to a single bound Listener. A backup is a chain of callbacks:
 * startBackup, backupSettings, prepareCatchData, uploadCatchData, backupKmzFiles, backupPhotos,
 * then putIndex. Each step is started by the previous one's success, and finishOperation ends the
 * chain early on a failure or a cancel. A restore reads the info file, runs a BackupRestorer and
 * then unpacks the KMZ archive. running, requestedBackup and completed are changed on the main
 * thread, while cancelled is also read from worker threads. finishOperation resets the run's state
 * and calls reconnect to read the backup's info again.
 */
package com.melvenix.fishingpoints.backup2

import android.app.Service
import android.content.Intent
import android.os.AsyncTask
import android.os.Binder
import android.os.Build
import android.os.Handler
import android.os.IBinder
import android.os.Looper
import com.google.android.gms.tasks.Tasks
import com.google.firebase.auth.FirebaseAuth
import com.google.firebase.auth.FirebaseUser
import com.google.firebase.storage.FirebaseStorage
import com.google.firebase.storage.StorageMetadata
import com.google.firebase.storage.StorageReference
import com.melvenix.fishingpoints.AppClass
import com.melvenix.fishingpoints.backup2.models.FP_BackupCatchData
import com.melvenix.fishingpoints.backup2.models.FP_BackupRestore
import com.melvenix.fishingpoints.backup2.models.FP_BackupSettings
import com.melvenix.fishingpoints.database.FishingDataManager
import com.melvenix.fishingpoints.utils.other.constants.BackupInfo
import events.BackupProgressEvent
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import org.greenrobot.eventbus.EventBus
import unnamed.AppPreferences
import unnamed.ExternalStorage
import java.io.File
import java.io.FileOutputStream
import java.io.InputStream
import java.util.Date
import java.util.zip.ZipInputStream

/**
 * Backs up the user's data to Firebase Storage under the user's uid, and restores it from there,
 * through the backup's own tasks: the places with their catches (FP_BackupRestore), the app's
 * settings, the forecasts kept for the places, the KMZ files and the catch photos. The backup
 * screen binds to it and gets its callbacks through [Listener]; a small info file ([BackupInfo])
 * tells where the backup lies and what it holds.
 */
class BackupRestoreService2 : Service() {

    /** What a backup takes. */
    enum class BackupType { ALL, APP_SETTINGS_ONLY, DB_ONLY, CATCH_DATA_ONLY, KMZ_FILES_ONLY, PHOTOS_ONLY, WITHOUT_PHOTOS }

    /** What a restore takes. */
    enum class RestoreType { ALL, APP_SETTINGS_ONLY, DB_ONLY, CATCH_DATA_ONLY, KMZ_FILES_ONLY, PHOTOS_ONLY, WITHOUT_PHOTOS }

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

    /**
     * onBind hands this out, so a client in the same process reaches the service object directly
     * through service.
     */
    inner class LocalBinder : Binder() {
        val service: BackupRestoreService2 get() = this@BackupRestoreService2
    }

    private val binder = LocalBinder()
    private val mainHandler = Handler(Looper.getMainLooper())
    /**
     * Holds one client at a time; setListener replaces it, and a client that is not a Listener
     * leaves it null, so every callback is skipped.
     */
    private var listener: Listener? = null
    private val status = BackupStatus()
    /**
     * Set by startOperation and left alone by finishOperation, so after a run it still holds that
     * run's kind.
     */
    private var operationType = BackupProgress.ProgressState.NOT_READY
    /**
     * Set by requestBackup and read once by startOperation; finishOperation clears it, so a
     * startOperation without a new request runs a restore.
     */
    private var requestedBackup = false
    private var running = false
    /**
     * True after any finished operation, whether it succeeded or not; the next startOperation
     * clears it.
     */
    private var completed = false
    /**
     * Set by cancelOperation and cleared by startOperation; inBackground reads it on its worker
     * thread and several callbacks check it before going on.
     */
    private var cancelled = false
    /**
     * When false, startRestore reads the info but launches no restorer, and that inBackground call
     * then ends the restore as failed; only continueRestore changes it.
     */
    private var restoreContinue = true
    /**
     * Refreshed by reconnect; hasExistingBackup and the device checks read it.
     */
    private var lastBackupInfo: BackupInfo? = null
    private var statusCode = 0
    private var progress = 0
    private var preparer: BackupPreparer? = null
    private var restorer: BackupRestorer? = null
    /**
     * The current AsyncTask step, kept so that cancelOperation can cancel it with interruption.
     */
    private var runningTask: AsyncTask<*, *, *>? = null

    override fun onBind(intent: Intent?): IBinder = binder

    fun setListener(listener: ServiceListener?) {
        // as? leaves listener null for a client that only implements ServiceListener; reconnect
        // refreshes the state either way.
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
    /**
     * Compares with this device's manufacturer plus model; with no stored info the left side is
     * null, which never equals the String, so the answer is false.
     */
    fun isBackupFromSameDevice(): Boolean = lastBackupInfo?.deviceName == deviceName()
    fun getBackupDeviceName(): String? = lastBackupInfo?.deviceName
    fun getLastBackupInfo(): BackupInfo? = lastBackupInfo
    fun setStatus(status: Int) { statusCode = status }
    /**
     * Also pushed straight to the listener, on whichever thread calls it.
     */
    fun setProgress(progress: Int) { this.progress = progress; listener?.updateProgress(progress) }

    fun onClientResumed() = reconnect()
    fun onClientPaused() {}
    /**
     * With an operation running this does nothing, so the service is not stopped in the middle of
     * a backup or restore.
     */
    fun onClientFinishing() { if (!running) stopSelf() }
    /**
     * Every result refreshes the state, whatever its request or result code.
     */
    fun handleActivityResult(requestCode: Int, resultCode: Int, data: Intent?) = reconnect()

    /** Looks for the signed-in user's backup and tells the screen what it found. */
    fun reconnect() {
        // Skipped while an operation runs, so a search cannot overwrite the operation's UI state.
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
                // An operation started while the info was loading wins, and this stale result is
                // dropped.
                if (running) return@post
                lastBackupInfo = info
                // READY is set whether or not a backup was found; with null info the idle state is
                // shown instead of the info.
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
        // Stays true until finishOperation clears it, so the request holds through the whole run.
        requestedBackup = true
    }

    /** Runs the requested operation: a backup after [requestBackup], else a restore. */
    fun startOperation() {
        // Without a signed-in user, or with an operation already running, this returns at once and
        // changes nothing.
        val user = FirebaseAuth.getInstance().currentUser ?: return
        if (running) return
        running = true
        completed = false
        cancelled = false
        // The chain is chosen once here; a later change to requestedBackup does not switch it.
        val backup = requestedBackup
        status.state = if (backup) BackupStatus.State.BACKUP else BackupStatus.State.RESTORE
        operationType = if (backup) BackupProgress.ProgressState.BACKUP else BackupProgress.ProgressState.RESTORE
        listener?.updateUI(status.state)
        // Sticky, so a subscriber that registers during the run still learns that an operation is
        // in progress; finishOperation posts false.
        EventBus.getDefault().postSticky(BackupProgressEvent(true))
        if (backup) startBackup(user) else startRestore(user)
    }

    fun continueRestore(proceed: Boolean) {
        // A false choice holds for every later restore until continueRestore(true) runs, since
        // nothing else resets it.
        restoreContinue = proceed
        if (proceed) startOperation()
    }

    fun cancelOperation() {
        // The flag stops the chain at its next check while the preparer, the restorer and the
        // current AsyncTask are told to stop; finishOperation is left to whichever step notices.
        cancelled = true
        preparer?.cancel()
        restorer?.cancel()
        runningTask?.cancel(true)
    }

    private fun finishOperation(backup: Boolean, ok: Boolean) {
        // Guards against a second call, since a failure, a cancel and an exception can each reach
        // here for the same operation.
        if (!running) return
        running = false
        requestedBackup = false
        completed = true
        preparer = null
        restorer = null
        runningTask = null
        EventBus.getDefault().postSticky(BackupProgressEvent(false))
        if (backup) {
            listener?.onBackupFinished(ok, if (ok) "1" else "0", false)
        } else {
            // A successful restore reloads FishingDataManager on the main thread before the
            // listener hears of it.
            if (ok) FishingDataManager.getInstance(applicationContext).loadAllData()
            listener?.onRestoreFinished(ok)
        }
        // running is already false, so reconnect goes on to read the backup info again and refresh
        // the screen.
        reconnect()
    }

    private fun step(step: BackupStatus.Progress.Step) {
        // Posted, so step can be called from worker threads, as putIndex and restoreKmzFiles do.
        mainHandler.post { listener?.onBackupStepChanged(BackupStatus.Progress(step)) }
    }

    /** Runs storage work off the main thread, then goes on (or ends the backup) on it. */
    private fun inBackground(backup: Boolean, work: () -> Boolean, next: () -> Unit) {
        Thread {
            val ok = try {
                // A cancel that comes before the work starts skips it, and an exception counts as
                // failure.
                !cancelled && work()
            } catch (ex: Exception) {
                ex.printStackTrace()
                false
            }
            // next runs only if the work succeeded and no cancel arrived meanwhile; otherwise the
            // operation ends as failed.
            mainHandler.post { if (ok && !cancelled) next() else finishOperation(backup, false) }
        }.start()
    }

    /** Runs a suspending task of the backup off the main thread; a failure ends the operation. */
    private fun launchTask(backup: Boolean, task: suspend () -> Unit) {
        // A new scope for each task, not tied to the service; only a thrown exception ends the
        // operation here, and a normal finish relies on the task's own callbacks.
        CoroutineScope(Dispatchers.IO).launch {
            try {
                task()
            } catch (ex: Exception) {
                ex.printStackTrace()
                mainHandler.post { finishOperation(backup, false) }
            }
        }
    }

    private fun put(ref: StorageReference, bytes: ByteArray, type: String) {
        // Tasks.await blocks until the upload finishes and rethrows its failure; it throws on the
        // main thread, so it is only called inside inBackground work.
        Tasks.await(ref.putBytes(bytes, StorageMetadata.Builder().setContentType(type).build()))
    }

    // ---- backup: the steps the screen shows, each by the task made for it ----

    /**
     * The places with their catches and photos, the settings, the places' kept forecasts, the KMZ
     * files and the photo files go to storage under the user, the backup's index last: places
     * (FP_BackupRestore) at users/{uid}/backup/backup.json, found through backup_info.json beside it.
     */
    private fun startBackup(user: FirebaseUser) {
        step(BackupStatus.Progress.Step.PREPARE_DATA_FOR_BACKUP)
        val data = FishingDataManager.getInstance(applicationContext)
        // The snapshot is built and indexed while holding the locations lock, so other code that
        // synchronizes on that list waits until FP_BackupRestore is made.
        val backupData = synchronized(data.locations) {
            RestoreCatchIndexer.indexCatches(FP_BackupRestore(data.locations, data.trotlines, data.trollings))
        }
        val info = BackupInfo().apply {
            deviceName = deviceName()
            date = System.currentTimeMillis()
            // Counts catches across all commons, e.g. two entries with 3 and 4 catches give 7.
            catchesCount = backupData.commons.sumOf { it.catches.size }
            tripsCount = backupData.backupTrollings.size
            // Drawings are locations plus trotlines, and trips are trollings.
            drawingsCount = backupData.backupLocations.size + backupData.backupTrotlines.size
        }
        // BackupUploadTask's onStart shows the deleting step; its success moves on to the
        // settings, and a failure or cancel ends the backup.
        runningTask = BackupUploadTask(applicationContext, object : BackupUploadTask.UploadCallback {
            override fun onStart() = step(BackupStatus.Progress.Step.DELETING_PREVIOUS_BACKUP)
            override fun onSuccess() = backupSettings(user, info, backupData)
            override fun onFailure() = finishOperation(true, false)
            override fun onCancel() = finishOperation(true, false)
        }, user, info, true).execute()
    }

    private fun backupSettings(user: FirebaseUser, info: BackupInfo, backupData: FP_BackupRestore) {
        step(BackupStatus.Progress.Step.APP_SETTINGS)
        inBackground(true, {
            val settings = FP_BackupSettings(applicationContext, AppPreferences(applicationContext),
                (application as AppClass).getPurchaseManager()).toJson().toByteArray()
            put(getUserStorageRef(user.uid, "app", false).child("set.json"), settings, "application/json")
            // The Int size divided by the Double MEGABYTE gives a fraction, e.g. 524288 bytes add
            // 0.5.
            info.sizeInMb += settings.size / MEGABYTE
            true
        }) { prepareCatchData(user, info, backupData) }
    }

    private fun prepareCatchData(user: FirebaseUser, info: BackupInfo, backupData: FP_BackupRestore) {
        step(BackupStatus.Progress.Step.PREPARING_CATCH_DATA)
        val prepare = BackupPreparer(applicationContext, backupData, object : BackupPreparer.Listener {
            override fun onPrepared(list: List<FP_BackupCatchData>, megabytes: Float) {
                info.sizeInMb += megabytes
                // The flag is checked before uploading, because onPrepared can arrive after a
                // cancel.
                if (cancelled) finishOperation(true, false) else uploadCatchData(user, info, backupData, list)
            }

            override fun onCancelled() {}
        })
        // Kept so that cancelOperation can cancel the preparation.
        preparer = prepare
        launchTask(true) { prepare.prepareBackupFiles() }
    }

    private fun uploadCatchData(user: FirebaseUser, info: BackupInfo, backupData: FP_BackupRestore, list: List<FP_BackupCatchData>) {
        step(BackupStatus.Progress.Step.CATCH_DATA)
        runningTask = CatchDataUploadTask(applicationContext, object : CatchDataUploadTask.UploadListener {
            override fun onStart() {}
            override fun onProgress(progress: Int, max: Int) {
                mainHandler.post { listener?.showCatchDataProgress(progress, max) }
            }
            // A false result ends the backup as failed; true moves on to the KMZ archive.
            override fun onFinished(result: Boolean) = if (result) backupKmzFiles(user, info, backupData) else finishOperation(true, false)
            override fun onFailure() = finishOperation(true, false)
            override fun onCancel() = finishOperation(true, false)
        }, info.storageFolder, list, user, true).execute()
    }

    private fun backupKmzFiles(user: FirebaseUser, info: BackupInfo, backupData: FP_BackupRestore) {
        step(BackupStatus.Progress.Step.KMZ_FILES)
        runningTask = BackupZipTask(applicationContext, object : BackupZipTask.ZipListener {
            override fun onStart() {}
            override fun onZipReady(zipData: InputStream?) {
                inBackground(true, {
                    // The archive has one fixed place under the user, so each backup overwrites
                    // the previous one's.
                    val ref = getBackupReference(user.uid, true).child(KMZ_FILE)
                    // No track files: a KMZ archive of an earlier backup is not restored with this one.
                    if (zipData == null) runCatching { Tasks.await(ref.delete()) } else {
                        val zip = zipData.use { it.readBytes() }
                        put(ref, zip, "application/zip")
                        info.sizeInMb += zip.size / MEGABYTE
                        // Counts the track files in the folder at this moment; restoreKmzFiles
                        // later relies on this count when the archive cannot be downloaded.
                        info.kmzFilesCount = ExternalStorage().getKmzDir().listFiles()?.count { ExternalStorage.isTrackFile(it.name) } ?: 0
                    }
                    true
                }) { backupPhotos(user, info, backupData) }
            }
        }).execute()
    }

    private fun backupPhotos(user: FirebaseUser, info: BackupInfo, backupData: FP_BackupRestore) {
        step(BackupStatus.Progress.Step.CATCH_PHOTOS)
        runningTask = CatchPhotoUploadTask(applicationContext, object : CatchPhotoUploadTask.RestoreUploadListener {
            override fun onStart() {}
            override fun onImageProgress(progress: Int, max: Int) {
                mainHandler.post { listener?.showCatchPhotosProgress(progress, max) }
            }
            override fun onRestoreComplete(backupRestore: FP_BackupRestore, uploadedCount: Int, totalMegabytes: Float, catches: Int) {
                // The count of uploaded photos, not of the photos on the device, is stored as the
                // photo count.
                info.photosCount = uploadedCount
                info.sizeInMb += totalMegabytes
                // The photo task hands back the FP_BackupRestore it worked on, and that object is
                // what gets written as the index.
                putIndex(user, info, backupRestore)
            }
            override fun onFailure() = finishOperation(true, false)
            override fun onCancel() = finishOperation(true, false)
        }, backupData, user, true).execute()
    }

    /** The index (places, catches, the photos' and forecasts' names) and then the info that finds it. */
    private fun putIndex(user: FirebaseUser, info: BackupInfo, backupData: FP_BackupRestore) {
        // Shown as the DATABASE step because the index carries the places and catches.
        step(BackupStatus.Progress.Step.DATABASE)
        inBackground(true, {
            val index = backupData.toJson().toByteArray()
            info.sizeInMb += index.size / MEGABYTE
            val folder = getBackupReference(user.uid, true)
            // The index file's name is whatever info.getFileName() returns, placed under
            // users/{uid}.
            put(folder.child(info.getFileName()), index, "application/json")
            step(BackupStatus.Progress.Step.BACKUP_INFO)
            // The info goes last, so an info file is written only after every earlier step
            // succeeded; readBackupInfo looks only for this file.
            put(folder.child(INFO_FILE), info.toJson().toByteArray(), "application/json")
            true
        }) { finishOperation(true, true) }
    }

    // ---- restore: the backup's restorer, then the KMZ files ----

    private fun startRestore(user: FirebaseUser) {
        // The info is read on a worker thread and the BackupRestorer is launched from there; this
        // call's next does nothing because onDone finishes the restore.
        inBackground(false, {
            val info = readBackupInfo(user.uid)
            if (info != null && restoreContinue) {
                val restore = BackupRestorer(applicationContext, restoreListener(user, info), user, info, false)
                restorer = restore
                launchTask(false) { restore.restoreBackup() }
            }
            // False here, with no info or a declined restore, makes inBackground end the restore
            // as failed.
            info != null && restoreContinue
        }) {}
    }

    private fun restoreListener(user: FirebaseUser, info: BackupInfo) = object : BackupRestorer.BackupListener {
        override fun onCatchesStarted() = step(BackupStatus.Progress.Step.CATCH_PHOTOS)
        override fun onPhotosStarted() = step(BackupStatus.Progress.Step.DATABASE)
        override fun onPhotosDone(success: Boolean) {}
        override fun onSettingsStarted() = step(BackupStatus.Progress.Step.APP_SETTINGS)
        override fun onCancelled() {}
        override fun onPhotoProgress(current: Int, total: Int) {
            mainHandler.post { listener?.showCatchPhotosProgress(current, total) }
        }
        override fun onLocationProgress(current: Int, total: Int) {
            mainHandler.post { listener?.showDatabaseProgress(current, total) }
        }
        override fun onCatchesRestored(success: Boolean) {}
        override fun onSettingsRestored(success: Boolean) {}
        override fun onDone(success: Boolean) {
            // A failed or cancelled restorer ends the restore without touching KMZ files;
            // otherwise the archive is unpacked on a worker thread before the restore counts as
            // done.
            if (!success || cancelled) finishOperation(false, false)
            else inBackground(false, { restoreKmzFiles(user.uid, info) }) { finishOperation(false, true) }
        }
    }

    /** Unpacks the backup's KMZ archive, when it has one, into the KMZ folder. */
    private fun restoreKmzFiles(uid: String, info: BackupInfo): Boolean {
        step(BackupStatus.Progress.Step.KMZ_FILES)
        // A fixed cache name, so getFile overwrites any copy left from an earlier run.
        val zipFile = File(cacheDir, "kmz.zip")
        try {
            // If the download throws, the outcome rests on the count the backup recorded:
            // kmzFilesCount 0 gives success and 3 gives failure.
            Tasks.await(getBackupReference(uid, false).child(KMZ_FILE).getFile(zipFile))
        } catch (ex: Exception) {
            // A backup without track files has no archive; for one with them, the restore fails.
            return info.kmzFilesCount == 0
        }
        // mkdirs creates the folder when it is missing; unpacked files overwrite existing ones
        // with the same names.
        val dir = ExternalStorage().getKmzDir().apply { mkdirs() }
        ZipInputStream(zipFile.inputStream()).use { zip ->
            var entry = zip.nextEntry
            while (entry != null) {
                // Only the last path segment of an entry is used, so entries from subfolders land
                // flat in the KMZ folder.
                val name = File(entry.name).name
                // Non-track entries are skipped; zip.copyTo reads only the current entry's bytes,
                // up to where that entry ends.
                if (ExternalStorage.isTrackFile(name)) FileOutputStream(File(dir, name)).use { zip.copyTo(it) }
                entry = zip.nextEntry
            }
        }
        // Runs only after a full unpack; an exception while unpacking goes up to inBackground,
        // which fails the restore and leaves this file in place.
        zipFile.delete()
        return true
    }

    /**
     * Any exception thrown by the download or by parsing gives null, which the callers read as no
     * backup.
     */
    private fun readBackupInfo(uid: String): BackupInfo? = try {
        val file = File(cacheDir, "backup_info.json")
        Tasks.await(getBackupReference(uid, false).child(INFO_FILE).getFile(file))
        // The cache copy is deleted only after a successful parse.
        BackupInfo.fromJson(file.readText()).also { file.delete() }
    } catch (ex: Exception) {
        null
    }

    /**
     * Manufacturer and model joined by a space, e.g. manufacturer M and model X1 give M X1;
     * isBackupFromSameDevice compares with this text.
     */
    private fun deviceName(): String = Build.MANUFACTURER + " " + Build.MODEL

    /** Makes the storage references of a user's backup folders. */
    class StorageReferenceFactory {
        /**
         * Returns users/{userId}/{folder} whatever replaceExisting is.
         */
        fun getUserStorageReference(userId: String, folder: String, replaceExisting: Boolean): StorageReference =
            getUserStorageRef(userId, folder, false)
    }

    companion object {
        private const val INFO_FILE = "backup/backup_info.json"
        private const val KMZ_FILE = "backup/kmz.zip"
        /**
         * A Double, so byte counts divided by it give fractional megabytes.
         */
        private const val MEGABYTE = 1024.0 * 1024.0

        /**
         * Exposed as a static field for Java callers.
         */
        @JvmField
        val storageReferenceFactory = StorageReferenceFactory()

        /** users/{uid}/{folder} (dev_users/... for the development storage). */
        @JvmStatic
        fun getUserStorageRef(userId: String, folder: String, useDevStorage: Boolean): StorageReference =
            FirebaseStorage.getInstance().reference.child(if (useDevStorage) "dev_users" else "users")
                .child(userId).child(folder)

        /**
         * Where the user's backup files are named from (users/{uid}: the index and its info lie in
         * its backup folder, the settings, photos and forecasts in their own); overwrite tells the
         * backup replaces the last one.
         */
        @JvmStatic
        fun getBackupReference(userId: String, overwrite: Boolean): StorageReference =
            FirebaseStorage.getInstance().reference.child("users").child(userId)
    }
}
