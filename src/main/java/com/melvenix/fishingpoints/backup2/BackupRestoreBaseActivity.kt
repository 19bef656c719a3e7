/*
 * Base screen for backup and restore. It keeps BackupRestoreService2 both started and bound, and
 * routes user actions to it. onCreate starts the service, restores saved flags and asks for
 * storage permission. onStart binds the service and registers with EventBus, and onStop undoes
 * both. Once the connection arrives, onServiceAvailable and onServiceBound hand control to
 * subclasses. Service calls are mostly guarded by isServiceBound(), so actions taken before
 * binding are dropped or passed to handleRestoreRequest. The dialog flows check the network type
 * and any existing backup before an operation starts, and finish() sets result 60 after a restore
 * and may reopen the map.
 */
package com.melvenix.fishingpoints.backup2

import com.melvenix.fishingpoints.database.FishingDataManager
import android.Manifest
import android.app.AlertDialog
import android.app.NotificationManager
import android.content.BroadcastReceiver
import android.content.ComponentName
import android.content.Context
import android.content.DialogInterface
import android.content.Intent
import android.content.IntentFilter
import android.content.ServiceConnection
import android.content.pm.PackageManager
import android.net.ConnectivityManager
import android.os.Bundle
import android.os.IBinder
import android.os.Vibrator
import android.widget.Toast
import androidx.core.app.ActivityCompat
import com.firebase.ui.auth.IdpResponse
import com.google.firebase.auth.FirebaseAuth
import com.melvenix.fishingpoints.AppClass
import com.melvenix.fishingpoints.BackupRestore2Activity
import com.google.android.material.snackbar.Snackbar
import com.melvenix.fishingpoints.R
import com.melvenix.fishingpoints.Maps
import com.melvenix.fishingpoints.other.BaseActivity
import java.util.Locale
import org.greenrobot.eventbus.EventBus
import dialogs.BackupActionDialog
import unnamed.AnalyticsManager
import unnamed.AppSettingsStore
import unnamed.BackupServiceInjector2
import unnamed.Edge2EdgeInsets
import unnamed.EventLogger
import unnamed.Haptics
import unnamed.PermissionUtils
import unnamed.RelativeDateFormatter

/**
 * Subclasses get the service hooks, network and permission checks, and ready-made dialogs. Restore
 * choices come back through onRestoreChosen.
 */
abstract class BackupRestoreBaseActivity : BaseActivity(), RestoreConfirmDialog.RestoreChoiceListener {

    /**
     * Not initialized until the service connects, so reading it earlier throws
     * UninitializedPropertyAccessException; isServiceBound() checks this before use.
     */
    lateinit var mService: BackupRestoreService2
    /**
     * True from onServiceConnected until onServiceDisconnected or onStop; together with mService
     * being initialized it decides isServiceBound().
     */
    private var bound = false
    private var connectivityManager: ConnectivityManager? = null
    private var snackbar: Snackbar? = null
    private var storagePermissionGranted = false
    /**
     * Kept across recreation; when true, finish() sets result code 60.
     */
    private var restored = false
    /**
     * Kept across recreation; when true, finish() opens Maps and openMapsAfterResult does not.
     */
    private var fromNotification = false
    private var helper: RelativeDateFormatter? = null
    /**
     * Saved under "abdtt" with the other flags and set by requestBackupAction.
     */
    var pendingAction = 0
        get() = field
        set(value) {
            field = value
        }

    private var connectivityReceiver: BroadcastReceiver? = null

    /** The analytics that sign-in errors are logged to. */
    val extendedTracker: AnalyticsManager get() = analytics()

    /**
     * Lazy, so the preferences file is opened only when backupSettings() or runBackupAction first
     * needs it.
     */
    private val screenSettings: BackupScreenSettings by lazy { BackupScreenSettings(this) }

    // Service connection
    private val serviceConnection: ServiceConnection = object : ServiceConnection {
        // The order matters: bound becomes true before onServiceAvailable, so subclass code run
        // from it already sees isServiceBound() as true, and the service hears onClientResumed
        // last.
        override fun onServiceConnected(className: ComponentName, service: IBinder) {
            val binder = service as BackupRestoreService2.LocalBinder
            BackupServiceInjector2.attachService(this@BackupRestoreBaseActivity, binder.service)
            bound = true
            onServiceAvailable()
            val s = this@BackupRestoreBaseActivity.mService
            s?.onClientResumed()
        }

        // Only the flag is cleared; mService stays initialized, which is why isServiceBound() also
        // needs bound.
        override fun onServiceDisconnected(name: ComponentName) {
            bound = false
        }
    }



    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        // Initialize variables
        connectivityManager = getSystemService(CONNECTIVITY_SERVICE) as ConnectivityManager
        helper = RelativeDateFormatter(this)
        // Restores the three flags written by onSaveInstanceState under the same keys.
        if (savedInstanceState != null) {
            restored = savedInstanceState.getBoolean("restored")
            fromNotification = savedInstanceState.getBoolean("from_notif")
            pendingAction = savedInstanceState.getInt("abdtt")
        }

        // Start service
        val serviceIntent = Intent(this, BackupRestoreService2::class.java)
        // Started as well as bound, so the service is not tied to the binding that onStop
        // releases.
        startService(serviceIntent)

        // Permissions
        if (!isNetworkAvailable) showNoInternetToast()
        requestStoragePermission()

        // Check for restore dialog
        val fm = fragmentManager
        fm.findFragmentByTag("RESTORE DIALOG")

        // Connectivity broadcast receiver
        connectivityReceiver = object : BroadcastReceiver() {
            override fun onReceive(context: Context, intent: Intent) {
                if (isServiceBound() && isNetworkAvailable) {
                    val s = mService
                    if (!s.isReady()) this@BackupRestoreBaseActivity.mService.reconnect()
                }
            }
        }
    }

    override fun onNewIntent(intent: Intent) {
        super.onNewIntent(intent)
        cancelFinishedNotification(intent)
    }

    override fun onPause() {
        super.onPause()
        // unregisterReceiver throws IllegalArgumentException for a receiver that is not
        // registered, and this catch swallows it.
        try {
            connectivityReceiver?.let { unregisterReceiver(it) }
        } catch (ex: IllegalArgumentException) {
            // do nothing
        }

        // Pairs with onClientResumed in onResume and onServiceConnected.
        if (isServiceBound()) mService.onClientPaused()
    }

    /**
     * 0x77 is the request code used by requestStoragePermission. On denial with neither rationale
     * due, a plain snackbar is shown; otherwise the snackbar carries 0x77 so it can ask again.
     */
    override fun onRequestPermissionsResult(requestCode: Int, permissions: Array<String>, grantResults: IntArray) {
        if (requestCode == 0x77 && grantResults.isNotEmpty()) {
            if (grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                storagePermissionGranted = true
                snackbar?.dismiss()
            } else {
                storagePermissionGranted = false
                if (!ActivityCompat.shouldShowRequestPermissionRationale(this, PermissionUtils.getMediaReadPermission())
                    && !ActivityCompat.shouldShowRequestPermissionRationale(this, Manifest.permission.WRITE_EXTERNAL_STORAGE)
                ) {
                    snackbar = PermissionUtils.showPermissionSnackbar(
                        this,
                        window.decorView.findViewById(android.R.id.content),
                        PermissionUtils.PermissionType.STORAGE,
                        Edge2EdgeInsets()
                    )
                } else {
                    snackbar = PermissionUtils.showPermissionSnackbarWithRequestCode(
                        this, window.decorView.findViewById(android.R.id.content),
                        PermissionUtils.PermissionType.STORAGE, 0x77, Edge2EdgeInsets()
                    )
                }
            }
        }
        super.onRequestPermissionsResult(requestCode, permissions, grantResults)
    }

    /**
     * The receiver is registered on every resume to match the unregister in onPause. The
     * permission flag is refreshed in case it changed in settings, and an existing binding gets
     * the service hooks again.
     */
    override fun onResume() {
        super.onResume()
        registerReceiver(connectivityReceiver, IntentFilter("android.net.conn.CONNECTIVITY_CHANGE"))
        storagePermissionGranted = hasStoragePermission()
        if (isServiceBound()) {
            onServiceAvailable()
            mService.onClientResumed()
        }
    }

    override fun onSaveInstanceState(outState: Bundle) {
        super.onSaveInstanceState(outState)
        outState.putBoolean("restored", restored)
        outState.putBoolean("from_notif", fromNotification)
        outState.putInt("abdtt", pendingAction)
    }

    /**
     * BIND_AUTO_CREATE creates the service if needed. EventBus registration pairs with the
     * unregister in onStop.
     */
    override fun onStart() {
        super.onStart()
        val service = Intent(this, BackupRestoreService2::class.java)
        bindService(service, serviceConnection, BIND_AUTO_CREATE)
        EventBus.getDefault().register(this)
    }

    override fun onStop() {
        super.onStop()
        if (bound) {
            // The service is told onClientFinishing only when the activity is really closing, not
            // when it merely stops or is recreated.
            if (isFinishing) {
                mService?.onClientFinishing()
            }
            bound = false
        }
        unbindService(serviceConnection)
        EventBus.getDefault().unregister(this)
    }

    /**
     * Runs the result and navigation steps before the base finish().
     */
    override fun finish() {
        if (restored) {
            setResult(60)
        }
        // When opened from a notification or as the only screen in its task, closing starts Maps
        // so there is a screen to land on.
        if (fromNotification || isTaskRoot) {
            startActivity(Intent(this, Maps::class.java))
        }
        super.finish()
    }

    /** The service is bound: the screen takes its callbacks from now on ([onServiceBound]). */
    open fun onServiceAvailable() {
        // Subclasses can override this to do more on binding, but onServiceBound is the plain
        // hook.
        onServiceBound()
    }

    open fun onServiceBound() {}

    /** A restore was asked for while the service was not bound: nothing to run it on yet. */
    open fun handleRestoreRequest(bcc: Boolean) {}

    //region SCREEN HELPERS
    fun analytics(): AnalyticsManager = (application as AppClass).getAnalyticsManager()

    fun backupSettings(): BackupScreenSettings = screenSettings

    fun isSignedIn(): Boolean = FirebaseAuth.getInstance().currentUser != null

    fun isOnline(): Boolean = isNetworkAvailable

    fun showNetworkError() {
        showNoInternetToast()
    }

    /** The app holds something to back up: places, routes or catches. */
    fun hasBackupData(): Boolean = FishingDataManager.getInstance(this).let {
        // True if any one of the four lists has entries; for example, no locations but one catch
        // still counts as data.
        it.locations.isNotEmpty() || it.trotlines.isNotEmpty() || it.trollings.isNotEmpty() || it.catches.isNotEmpty()
    }

    /** A new backup replaces the one in storage, so the user is asked first. */
    fun shouldConfirmOverwrite(): Boolean = isServiceBound() && mService.hasExistingBackup()

    fun showOverwriteConfirmation() {
        if (!isServiceBound()) return
        // Sends requestBackup to the service, then confirmRestore either shows the overwrite
        // dialog (a backup exists) or starts the operation directly.
        mService.requestBackup()
        confirmRestore()
    }

    /**
     * All four must hold: bound, a connection of any type, a Firebase user and no active
     * operation.
     */
    fun canStartBackup(): Boolean = isServiceBound() && isOnline() && isSignedIn() && !isBusy()

    fun startBackup(notify: Boolean) {
        if (!isServiceBound()) return
        // Marks the request on the service, then startRestore calls mService.startOperation.
        mService.requestBackup()
        startRestore()
    }

    fun showBackupUnavailable() {
        // Offline gets the no-internet toast; online gets the generic failure toast.
        if (!isOnline()) showNoInternetToast()
        else Toast.makeText(this, getString(R.string.string_backup_restore_failed), Toast.LENGTH_SHORT).show()
    }

    fun isServiceRunning(): Boolean = isOperationActive

    fun isBusy(): Boolean = isOperationActive

    /** Opened to restore (the "RESTORE" action of the backup notification). */
    fun isRestoreMode(): Boolean = intent?.action == "RESTORE"

    /**
     * Returns NOT_READY instead of touching mService while unbound.
     */
    fun getServiceState(): BackupStatus.State =
        if (isServiceBound()) mService.getServiceState() else BackupStatus.State.NOT_READY

    fun setServiceListener(listener: BackupRestoreService2.Listener) {
        if (isServiceBound()) mService.setListener(listener)
    }

    /** 1 backs up, 2 restores; any other action only drops the restore notice. */
    fun runBackupAction(action: Int) {
        // For example, action 1 runs startBackup(true), action 2 runs startRestore(), and action 0
        // or 3 sets "restore_notice" to false.
        when (action) {
            1 -> startBackup(true)
            2 -> startRestore()
            else -> screenSettings.clearRestoreNotice()
        }
    }

    /** The chosen action goes to the screen's action listener. */
    fun requestBackupAction(action: Int) {
        // The cast makes this a no-op unless the concrete activity implements
        // BackupActionDialog.Listener.
        pendingAction = action
        (this as? BackupActionDialog.Listener)?.onActionChosen(action)
    }

    /** A finished restore is reported to the caller (result 60). */
    open fun onServiceFinished(success: Boolean) {
        // Needs all three: a successful run, a bound service and a RESTORE operation type; a
        // finished backup leaves restored unchanged.
        if (success && isServiceBound() && operationType == BackupProgress.ProgressState.RESTORE) setRestored(true)
    }

    open fun onBackupComplete(success: Boolean, successBinary: String, silent: Boolean) {
        // Always shown as a backup result (restore = false); silent skips the dialog entirely.
        if (!silent) showResultDialog(success, successBinary, false)
    }

    /** Opened from a notification: closing goes back to the map. */
    fun finishAction(fromNotification: Boolean) {
        setFromNotification(fromNotification)
    }
    //endregion

    //region DIALOGS & TOASTS
    fun dismissMobileDataDialog(dialog: DialogInterface, which: Int) {
        dialog.dismiss()
    }

    /**
     * Decides how to proceed from the network type. Wifi, or mobile with network mode 1, goes
     * straight on. Mobile with any other mode first asks for confirmation. No connection shows a
     * toast. isBackup picks confirmRestore (overwrite check); otherwise showRestoreDialog runs.
     */
    fun checkNetworkAndStart(isBackup: Boolean) {
        if (isOnMobileData) {
            // Mode 1 is what onMobileDataConfirmClick stores once the user accepts mobile data, so
            // the question is asked only until then.
            if (settings.getBackupNetworkMode() == 1) {
                if (isBackup) {
                    confirmRestore()
                } else {
                    showRestoreDialog()
                }
            } else {
                // check if mobile is allowed
                val mobileDialogBuilder = AlertDialog.Builder(this)
                    .setMessage(
                        getString(R.string.string_confirm_mobile)
                    )
                    .setPositiveButton(getString(R.string.string_dialog_yes).uppercase(Locale.ROOT)) { dialog, which ->
                        onMobileDataConfirmClick(isBackup, dialog, which)
                    }
                    .setNegativeButton(
                        getString(R.string.string_dialog_no).uppercase(Locale.ROOT),
                        DialogInterface.OnClickListener(::dismissMobileDataDialog)
                    )
                // Buttons exist only after show(), so their colours are set on the returned
                // dialog.
                val dialog = mobileDialogBuilder.show()
                dialog.getButton(DialogInterface.BUTTON_POSITIVE).setTextColor(
                    resources.getColor(
                        R.color.primaryColor
                    )
                )
                dialog.getButton(DialogInterface.BUTTON_NEGATIVE).setTextColor(
                    resources.getColor(
                        R.color.primaryColor
                    )
                )
                val h = Haptics(this)
                h.vibrate(100)
            }
        } else if (isOnWifi) {
            if (isBackup) {
                confirmRestore()
            } else {
                showRestoreDialog()
            }
        } else {
            showNoInternetToast()
        }
    }

    fun dismissCancelRestoreDialog(dialog: DialogInterface, which: Int) {
        dialog.dismiss()
    }

    /**
     * The suffix depends on the running operation type; when unbound or of another type the base
     * message is shown alone.
     */
    fun showCancelDialog() {
        var message = ""
        if (isServiceBound()) {
            if (operationType === BackupProgress.ProgressState.BACKUP) {
                message =
                    " " + getString(R.string.string_backup_cancel_confirm)
            } else if (operationType === BackupProgress.ProgressState.RESTORE) {
                message = " " + getString(R.string.string_restore_cancel_confirm)
            }
        }
        val cancelDialogBuilder = androidx.appcompat.app.AlertDialog.Builder(
            this
        )
            .setMessage(getString(R.string.string_backup_restore_cancel_confirm) + message)
            .setPositiveButton(getString(R.string.string_dialog_yes).uppercase(Locale.ROOT)) { dialog, which ->
                onCancelConfirmClick(
                    dialog,
                    which
                )
            }
            .setNegativeButton(
                getString(R.string.string_dialog_no).uppercase(Locale.ROOT),
                DialogInterface.OnClickListener(::dismissCancelRestoreDialog)
            )
        val dialog = cancelDialogBuilder.show()
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).setTextColor(
            resources.getColor(
                R.color.primaryColor
            )
        )
        dialog.getButton(DialogInterface.BUTTON_NEGATIVE).setTextColor(
            resources.getColor(
                R.color.primaryColor
            )
        )
        val h = Haptics(this)
        h.vibrate(100)
    }

    private fun onCancelConfirmClick(dialog: DialogInterface, which: Int) {
        // cancelOperation is a no-op when unbound, so the dialog still closes.
        cancelOperation()
        dialog.dismiss()
    }

    fun dismissCancelDialog(dialog: DialogInterface, which: Int) {
        dialog.dismiss()
    }

    private fun onMobileDataConfirmClick(isBackup: Boolean, dialog: DialogInterface, which: Int) {
        // Saves mode 1 so later mobile-data checks in checkNetworkAndStart skip this dialog.
        settings.setBackupNetworkMode(1)
        if (isBackup) {
            confirmRestore()
        } else {
            showRestoreDialog()
        }
        dialog.dismiss()
    }
    //endregion

    //region TOASTS
    fun showNoInternetToast() {
        val t = Toast.makeText(this, getString(R.string.string_weather_refreshing_no_internet), Toast.LENGTH_SHORT)
        t.show()
    }

    fun showStoragePermissionToast() {
        val t = Toast.makeText(
            this,
            getString(R.string.string_backup_restore_storage_permission_toast),
            Toast.LENGTH_SHORT
        )
        t.show()
    }
    //endregion

    open fun showResultDialog(success: Boolean, errors: String, restore: Boolean) {
        var msg: String? = ""
        // Only the failing text gets " (errors)" appended, because the concatenation belongs to
        // the else branch. For example, a failed restore with errors "E1" reads as the
        // restore-fail string plus " (E1)".
        msg = if (restore) {
            if (success) getString(R.string.string_restore_finished_text_success) else getString(
                R.string.string_restore_finished_text_fail
            ) + " (" + errors + ")"
        } else {
            if (success) getString(R.string.string_backup_finished_text_success) else getString(
                R.string.string_backup_finished_text_fail
            ) + " (" + errors + ")"
        }
        val noNet = "\n\n" + getString(R.string.string_loading_no_internet) + "!"
        var title = ""
        if (success) {
            title = getString(if (restore) R.string.string_restore_finished else R.string.string_backup_finished)
        } else {
            title = getString(R.string.string_backup_restore_failed)
            // The no-internet note is added only to a failure while offline.
            if (!isNetworkAvailable) msg += noNet
        }
        val dialogBuilder = AlertDialog.Builder(this)
            .setTitle(title)
            .setMessage(msg)
            .setPositiveButton(getString(R.string.string_dialog_ok).uppercase(Locale.ROOT)) { dialog, which ->
                openMapsAfterResult(
                    dialog,
                    which
                )
            }
            .setCancelable(false)
        // The dialog is not cancelable, so it closes only through OK, which runs
        // openMapsAfterResult.
        dialogBuilder.show().getButton(DialogInterface.BUTTON_POSITIVE).setTextColor(
            resources.getColor(
                R.color.primaryColor
            )
        )

        val v: Vibrator = getSystemService(VIBRATOR_SERVICE) as Vibrator
        v.vibrate(250)
    }

    private fun openMapsAfterResult(dialog: DialogInterface, id: Int) {
        dialog.dismiss()
        val maps = Intent(this, Maps::class.java)
        // Maps is started here only in the case finish() does not cover, so exactly one Maps start
        // happens either way.
        if (!fromNotification && !isTaskRoot) startActivity(maps)
        finish()
    }

    /**
     * Proceed leads to onOldRestoreConfirmClick; Cancel only dismisses.
     */
    fun showOldRestoreConfirmDialog() {
        val oldRestoreDialogBuilder = AlertDialog.Builder(this)
            .setMessage(getString(R.string.string_backup_confirm_old_restore))
            .setPositiveButton(
                getString(R.string.string_backup_confirm_old_restore_proceed).uppercase(Locale.ROOT)
            ) { dialog, which ->
                onOldRestoreConfirmClick(
                    dialog,
                    which
                )
            }
            .setNegativeButton(
                getString(R.string.string_dialog_cancel).uppercase(Locale.ROOT),
                DialogInterface.OnClickListener(::dismissCancelDialog)
            )
        val dialog = oldRestoreDialogBuilder.show()
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).setTextColor(resources.getColor(R.color.primaryColor))
        dialog.getButton(DialogInterface.BUTTON_NEGATIVE).setTextColor(resources.getColor(R.color.primaryColor))
        val h = Haptics(this)
        h.vibrate(100)
    }

    private fun onOldRestoreConfirmClick(dialog: DialogInterface, which: Int) {
        // A restore needs storage permission first; with it, the network check runs as a restore
        // (isBackup = false).
        if (storagePermissionGranted) {
            checkNetworkAndStart(false)
        } else {
            showStoragePermissionToast()
        }
        dialog.dismiss()
    }

    fun dismissOverwriteDialog(dialog: DialogInterface, which: Int) {
        dialog.dismiss()
    }

    fun dismissEmptyDatabaseDialog(dialog: DialogInterface, which: Int) {
        dialog.dismiss()
    }

    fun showEmptyDatabaseDialog() {
        val emptyDialogBuilder = AlertDialog.Builder(this)
            .setTitle(getString(R.string.string_backup))
            .setMessage(getString(R.string.string_backup_database_empty))
            .setPositiveButton(
                getString(R.string.string_dialog_ok).uppercase(Locale.ROOT),
                DialogInterface.OnClickListener(::dismissEmptyDatabaseDialog)
            )
        emptyDialogBuilder.setCancelable(true)
        // Shown and coloured in one chain, like the result dialog; this one stays cancelable.
        emptyDialogBuilder.show().getButton(DialogInterface.BUTTON_POSITIVE)
            .setTextColor(resources.getColor(R.color.primaryColor))
    }

    /**
     * When bound with a restore already in progress, it continues with continueRestore(false)
     * instead of asking again. Otherwise the confirm fragment is shown under "RESTORE DIALOG" and
     * reports back through onRestoreChosen. When unbound, the request goes to
     * handleRestoreRequest(false).
     */
    private fun showRestoreDialog() {
        if (this::mService.isInitialized && bound) {
            if (mService.isRestoreInProgress()) {
                setRestoreContinue(false)
            } else {
                val dialog = RestoreConfirmDialog.newInstance()
                dialog.setChoiceListener(this)
                dialog.show(supportFragmentManager, "RESTORE DIALOG")
                val h = Haptics(this)
                h.vibrate(100)
            }
        } else {
            handleRestoreRequest(false)
        }
    }

    /**
     * Does nothing while unbound. With an existing backup the user must confirm overwriting;
     * without one the operation starts at once.
     */
    private fun confirmRestore() {
        if (isServiceBound()) {
            if (mService.hasExistingBackup()) {
                showOverwriteDialog(
                    mService.isBackupFromSameDevice(),
                    mService.getBackupDeviceName()
                )
            } else startRestore()
        }
    }

    /**
     * For a backup from another device named "X", the text is diff_device + " (X) " +
     * diff_device_2 + "." + diff_device_3. With a null name the parenthesised part is left out and
     * two spaces remain.
     */
    private fun showOverwriteDialog(sameDevice: Boolean, deviceName: String?) {
        var overwriteDialogText: String? =
            ""
        if (sameDevice) {
            overwriteDialogText =
                getString(R.string.string_backup_overwrite)
        } else {
            overwriteDialogText =
                (getString(R.string.string_backup_overwrite_diff_device) + " " + (if (deviceName != null) "($deviceName)" else "") + " " +
                        getString(R.string.string_backup_overwrite_diff_device_2) + "." + getString(R.string.string_backup_overwrite_diff_device_3))
        }
        val overwriteDialogBuilder: AlertDialog.Builder = AlertDialog.Builder(this)
            .setTitle(getString(R.string.string_backup))
            .setMessage(overwriteDialogText)
            .setPositiveButton(getString(R.string.string_dialog_yes).uppercase(Locale.ROOT)) { dialog, which ->
                onOverwriteConfirmClick(
                    dialog,
                    which
                )
            }
            .setNegativeButton(
                getString(R.string.string_dialog_no).uppercase(Locale.ROOT),
                DialogInterface.OnClickListener(::dismissOverwriteDialog)
            )
        val dialog: AlertDialog = overwriteDialogBuilder.show()
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).setTextColor(resources.getColor(R.color.primaryColor))
        dialog.getButton(DialogInterface.BUTTON_NEGATIVE).setTextColor(resources.getColor(R.color.primaryColor))
        val h: Haptics = Haptics(this)
        h.vibrate(100)
    }

    private fun onOverwriteConfirmClick(dialog: DialogInterface, which: Int) {
        // Starts through the service and then closes; startRestore is a no-op if the binding was
        // lost meanwhile.
        startRestore()
        dialog.dismiss()
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)

        // Every result reaches the service first, whatever its request code.
        if (isServiceBound()) mService.handleActivityResult(requestCode, resultCode, data)

        // sign in result
        if (requestCode == BackupRestore2Activity.requestCode()) {
            if (resultCode == RESULT_OK) {
                // Successfully signed in
            } else {
                // Sign in failed
                val response = IdpResponse.fromResultIntent(data)
                // With no response nothing is shown or logged; with a response but no error, only
                // the toast appears.
                if (response != null) {
                    val exception = response.error
                    val stringMsg = "An sign-in error has occurred"
                    Toast.makeText(this, stringMsg, Toast.LENGTH_SHORT).show()
                    if (exception != null) {
                        // Builds a properties object with "error" (message), "code" (error code)
                        // and "type" = "error", and logs it as event "sign in".
                        val errorProperties = EventLogger.putValue(
                            EventLogger.putValue(
                                EventLogger.createSingleObject("error", exception.message),
                                "code",
                                exception.errorCode
                            ),
                            "type",
                            "error"
                        )
                        extendedTracker.logEvent("sign in", errorProperties)
                    }
                }
            }
        }
    }

    override fun onRestoreChosen(overwrite: Boolean) {

        // The dialog's overwrite choice goes unchanged to the service's continueRestore.
        this.setRestoreContinue(overwrite)
    }

    //region SERVICES
    fun isServiceBound(): Boolean {
        // Both checks are needed: the lateinit check guards against use before connection, and
        // bound guards against use after disconnect or onStop.
        return this::mService.isInitialized && bound
    }

    val operationType: BackupProgress.ProgressState
        get() = mService.getOperationType()

    val isOperationActive: Boolean
        get() {
            return if (isServiceBound() && mService.isOperationActive()) true else false
        }

    val isBackupInProgress: Boolean
        get() = mService.isBackupInProgress()

    val isRestoreInProgress: Boolean
        get() = mService.isRestoreInProgress()

    val isBackupRunning: Boolean
        get() = isServiceBound() && mService.isBackupRunning()
    val isOperationCompleted: Boolean
        get() = isServiceBound() && mService.isOperationCompleted()

    fun registerServiceListener(listener: BackupRestoreService2.ServiceListener) {
        mService?.setListener(listener)
    }

    open fun setServiceStatus(status: Int) {
        // Unguarded: calling before the service connects throws.
        mService.setStatus(status)
    }

    open fun setServiceProgress(progress: Int) {
        mService.setProgress(progress)
    }

    fun setRestored(value: Boolean) {
        restored = value
    }

    fun setFromNotification(value: Boolean) {
        fromNotification = value
    }

    fun startRestore() {
        if (isServiceBound()) mService.startOperation()
    }

    fun setRestoreContinue(proceed: Boolean) {
        if (isServiceBound()) mService.continueRestore(proceed)
    }

    fun cancelOperation() {
        if (isServiceBound()) mService.cancelOperation()
    }
    //endregion

    //region NETWORK
    // 0 = no connection, 1 = mobile data, 2 = wifi
    private val networkType: Int
        get() {
            val cm: ConnectivityManager? = connectivityManager
            if (cm == null) return 0
            // Only connected mobile or wifi networks count; a disconnected network or any other
            // type gives 0. For example, a connected wifi network returns 2.
            val netInfo = cm.activeNetworkInfo
            if (netInfo != null) {
                if (netInfo.type == ConnectivityManager.TYPE_MOBILE && netInfo.isConnected) return 1
                if (netInfo.type == ConnectivityManager.TYPE_WIFI && netInfo.isConnected) return 2
            }
            return 0
        }

    val isNetworkAvailable: Boolean
        get() = if (networkType == 0) false else true

    val isOnMobileData: Boolean
        get() = if (networkType == 1) true else false
    val isOnWifi: Boolean
        get() = if (networkType == 2) true else false
    //endregion

    private fun cancelFinishedNotification(intent: Intent?) {
        // Called from onNewIntent; only the "FINISHED" action cancels notification 800, and other
        // actions or a null intent change nothing.
        if (intent != null) {
            val action: String? = intent.action
            if (action != null && action == "FINISHED") {
                (getSystemService(NOTIFICATION_SERVICE) as NotificationManager).cancel(800)
            }
        }
    }

    fun requestStoragePermission() {
        // When permission is missing and no rationale is due, the system dialog asks for both
        // permissions with code 0x77. When a rationale is due, a snackbar is shown instead. When
        // permission is held, the flag is set and any earlier snackbar is dismissed.
        if (!hasStoragePermission()) {
            storagePermissionGranted = false

            if (!ActivityCompat.shouldShowRequestPermissionRationale(this, PermissionUtils.getMediaReadPermission())
                && !ActivityCompat.shouldShowRequestPermissionRationale(this, Manifest.permission.WRITE_EXTERNAL_STORAGE)
            ) {
                ActivityCompat.requestPermissions(
                    this,
                    arrayOf<String>(
                        PermissionUtils.getMediaReadPermission(),
                        Manifest.permission.WRITE_EXTERNAL_STORAGE
                    ), 0x77
                )
            } else {
                snackbar = PermissionUtils.showPermissionSnackbar(
                    this,
                    window.decorView.findViewById(android.R.id.content),
                    PermissionUtils.PermissionType.STORAGE,
                    Edge2EdgeInsets()
                )
            }
        } else {
            storagePermissionGranted = true
            if (snackbar != null) snackbar!!.dismiss()
        }
    }

    val isStoragePermissionGranted: Boolean
        get() = storagePermissionGranted

    fun hasStoragePermission(): Boolean {
        return PermissionUtils.hasStoragePermission(this)
    }

    companion object {
        private const val POLL_DELAY_MS = 200
    }

    /** The backup screen's own counters: visits, and whether the restore notice is still due. */
    class BackupScreenSettings(context: Context) {
        /**
         * Stored in the private "backup_screen" preferences file, separate from settings.
         */
        private val prefs = context.getSharedPreferences("backup_screen", Context.MODE_PRIVATE)

        fun increaseViewCount() {
            // Read, then write back; the default of 0 makes the first call store 1. apply() writes
            // asynchronously.
            prefs.edit().putInt("view_count", getViewCount() + 1).apply()
        }

        fun getViewCount(): Int = prefs.getInt("view_count", 0)

        /**
         * Defaults to true, so the notice is due until clearRestoreNotice stores false.
         */
        fun shouldShowRestoreNotice(): Boolean = prefs.getBoolean("restore_notice", true)

        fun clearRestoreNotice() {
            prefs.edit().putBoolean("restore_notice", false).apply()
        }
    }
}
