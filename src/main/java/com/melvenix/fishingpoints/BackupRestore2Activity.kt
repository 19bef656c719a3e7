/*
 * Runs the backup and restore screen: the user signs in through FirebaseUI, then starts a backup
 * or restore that the backup service carries out, and the screen follows that service's progress.
 * Once the base activity reports the service bound, onServiceBound registers this activity as its
 * listener. From then on, service callbacks such as updateUI, showBackupInfo, the step and
 * progress methods and onBackupFinished or onRestoreFinished decide which panels, cards and
 * buttons are visible. Button clicks and backup dialog choices check network and sign-in state
 * before they reach runBackupAction or requestBackupAction. Most view changes go through helpers
 * that post to the UI thread, so callbacks can arrive from any thread.
 */
package com.melvenix.fishingpoints

import android.app.AlertDialog
import android.app.NotificationManager
import android.content.Context
import android.content.DialogInterface
import android.content.Intent
import android.os.Bundle
import android.view.Menu
import android.view.MenuItem
import android.view.View
import android.widget.Button
import android.widget.FrameLayout
import android.widget.ProgressBar
import android.widget.RelativeLayout
import android.widget.TextView
import android.widget.Toast

import androidx.activity.result.ActivityResultCallback
import androidx.activity.result.ActivityResultLauncher
import androidx.appcompat.widget.Toolbar
import androidx.cardview.widget.CardView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.lifecycle.lifecycleScope

import com.firebase.ui.auth.AuthUI
import com.firebase.ui.auth.ErrorCodes
import com.firebase.ui.auth.FirebaseAuthUIActivityResultContract
import com.firebase.ui.auth.IdpResponse
import com.firebase.ui.auth.data.model.FirebaseAuthUIAuthenticationResult
import com.google.firebase.auth.AuthCredential
import com.google.firebase.auth.FirebaseAuth
import unnamed.ProviderNames
import com.google.firebase.auth.FirebaseUser
import com.melvenix.fishingpoints.backup2.BackupRestoreBaseActivity
import com.melvenix.fishingpoints.backup2.BackupRestoreService2
import com.melvenix.fishingpoints.backup2.BackupStatus
import com.melvenix.fishingpoints.utils.other.constants.BackupInfo

import dialogs.BackupActionDialog
import events.BackupProgressEvent
import unnamed.RelativeDateFormatter
import tracking.UserTracker

import java.util.Date
import java.util.Locale

import kotlinx.coroutines.launch

import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

/**
 * Serves as its own click handler, backup dialog listener, service listener and FirebaseUI result
 * callback, so every outside event enters through an override in this class.
 */
class BackupRestore2Activity : BackupRestoreBaseActivity(), BackupRestoreService2.Listener, View.OnClickListener,
        BackupActionDialog.Listener, ActivityResultCallback<FirebaseAuthUIAuthenticationResult> {

    /**
     * Each view field stays null until onCreate looks it up. The helpers use ?. or return early on
     * null, so they do nothing if a view is missing.
     */
    private var progressBarMain: ProgressBar? = null
    private var titleText: TextView? = null
    private var actionButton: Button? = null
    private var backupInfoPanel: TextView? = null
    private var backupInfoProgress: ProgressBar? = null
    private var backupCard: CardView? = null
    private var restoreCard: CardView? = null
    private var restorePanel: FrameLayout? = null
    private var driveTitleText: TextView? = null
    private var backupPanel: ConstraintLayout? = null
    private var backupDateText: TextView? = null
    private var backupDeviceText: TextView? = null
    private var backupContentsText: TextView? = null
    private var backupSizeText: TextView? = null
    private var statusPanel: ConstraintLayout? = null
    private var resultText: TextView? = null
    private var statusText: TextView? = null
    private var progressBarSecondary: ProgressBar? = null
    private var statusProgressBar: ProgressBar? = null
    private var backupButton: Button? = null
    private var restoreButton: Button? = null
    private var cancelButton: Button? = null
    private var rootLayout: RelativeLayout? = null
    /**
     * Holds the credential from an anonymous-upgrade merge conflict between handleSignInResult and
     * linkCredentialToAccount. It is non-null only while a link attempt is waiting or running.
     */
    private var pendingCredential: AuthCredential? = null
    /**
     * Registered in a property initializer, so registration happens while the activity is being
     * constructed, before it is started, as registerForActivityResult requires. Results come back
     * to onActivityResult below because this activity is the callback.
     */
    private val signInLauncher: ActivityResultLauncher<Intent> =
            registerForActivityResult(FirebaseAuthUIActivityResultContract(), this)

    companion object {
        val MAX_ITEMS = 200

        /** The request code of the sign-in started for a result. */
        @JvmStatic
        fun requestCode(): Int = 0x3E9
    }

    /**
     * Order matters here: layout, view count and analytics, toolbar, view lookup and listeners,
     * then everything hidden. Only after that are the launch intent's action and any sign-in
     * response handled, because both can call into views.
     */
    override fun onCreate(bundle: Bundle?) {
        super.onCreate(bundle)

        setContentView(R.layout.activity_backup_restore2)

        // The count is increased before it is read, so both analytics properties get a count that
        // includes this visit. For example, a stored 4 is reported as 5.
        backupSettings().increaseViewCount()

        analytics().setUserProperty("backup restore view count", backupSettings().getViewCount())
        analytics().setSuperProperty("backup restore view count", backupSettings().getViewCount())
        analytics().trackEvent("Backup Restore view")

        val toolbar = findViewById<View>(R.id.toolbar) as Toolbar
        setSupportActionBar(toolbar)

        // Non-null here because setSupportActionBar has just installed the toolbar as the action
        // bar.
        val ab = supportActionBar!!
        ab.setDisplayHomeAsUpEnabled(true)
        ab.setDisplayShowHomeEnabled(true)
        ab.setHomeButtonEnabled(true)

        progressBarMain = findViewById<View>(R.id.progressBarMainBR) as ProgressBar
        actionButton = findViewById(R.id.buttonSignInBR)
        titleText = findViewById(R.id.tvTitle)
        backupInfoPanel = findViewById(R.id.tlBackupInfoBR)
        backupInfoProgress = findViewById<View>(R.id.pbBackupInfoBR) as ProgressBar
        backupCard = findViewById(R.id.cardViewBackup)
        restoreCard = findViewById(R.id.restoreCardBR)
        restorePanel = findViewById(R.id.flRestore)
        driveTitleText = findViewById(R.id.tvDriveTitleBR)
        backupPanel = findViewById(R.id.backupPanelBR)
        backupDateText = findViewById(R.id.tvBackupInfoDateBR)
        backupDeviceText = findViewById(R.id.tvBackupDeviceBR)
        backupContentsText = findViewById(R.id.tvBackupContentsBR)
        backupSizeText = findViewById(R.id.tvBackupSizeBR)
        statusPanel = findViewById(R.id.bottomPanelBR)
        resultText = findViewById(R.id.tvStatusResultBR)
        statusText = findViewById<View>(R.id.tvStatusBR) as TextView
        progressBarSecondary = findViewById<View>(R.id.progressBarSecondaryBR) as ProgressBar
        statusProgressBar = findViewById<View>(R.id.progressBarStatusBR) as ProgressBar
        backupButton = findViewById<View>(R.id.buttonBackupBR) as Button
        restoreButton = findViewById<View>(R.id.buttonRestoreBR) as Button
        cancelButton = findViewById<View>(R.id.buttonCancelBR) as Button
        rootLayout = findViewById(R.id.rootLayoutBR)

        // These !! calls throw during onCreate if the layout lacks any of the four button ids.
        actionButton!!.setOnClickListener(this)
        backupButton!!.setOnClickListener(this)
        restoreButton!!.setOnClickListener(this)
        cancelButton!!.setOnClickListener(this)

        // The screen starts fully hidden: the root layout stays GONE until resetBackupUi shows it
        // again.
        setStatusPlaceholder(false)
        setCardVisible(false)

        setViewVisibleOnUi(rootLayout, false)
        setViewVisibleOnUi(restorePanel, false)
        showStatusPanel(false)
        setViewVisibleOnUi(backupCard, false)
        setViewVisibleOnUi(restoreButton, false)
        setViewVisibleOnUi(cancelButton, false)

        // The launch action decides which notification to cancel and closes any running action
        // through finishAction(true). NotificationManager.cancel removes only the notification
        // posted under the same id, so these ids must match the ones used when posting.
        val intent = intent
        if (intent != null) {
            val action = intent.getAction()
            if (action != null) {
                when (action) {
                    "BACKUP" -> finishAction(true)
                    "RESTORE" -> finishAction(true)
                    "FINISHED" -> { (getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager).cancel(800); finishAction(true) }
                }

                // Both when blocks test the same action string, and their labels differ, so at
                // most one branch across the two blocks runs for a given intent.
                when (action) {
                    "AUTOBACKUP_ERR" -> { (getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager).cancel(404); finishAction(true) }
                    "AUTOBACKUP_ERR_REQ" -> { (getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager).cancel(900); finishAction(true) }
                    "AUTOBACKUP_ERR_DEV" -> {
                        (getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager).cancel(404)
                        finishAction(true)
                        // Only AUTOBACKUP_ERR_DEV also opens the overwrite confirmation, with
                        // autoBackup set to true. Confirming then calls enableAutoBackup(true)
                        // instead of running pendingAction.
                        showBackupConfirmDialog(true)
                    }
                    "BACKUP_RESTORE_ERR" -> { (getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager).cancel(800); finishAction(true) }
                }
            }
        }

        val fm = getFragmentManager()
        fm.findFragmentByTag(BackupActionDialog.TAG)

        // If the launch intent carries a FirebaseUI response, it is handled as a failed result.
        // Any code other than RESULT_OK counts as a failure in handleSignInResult, so a merge
        // conflict in that response still gets linked.
        val idpResponse = IdpResponse.fromResultIntent(getIntent())
        if (idpResponse != null) {
            handleSignInResult(5, idpResponse)
        }
    }

    override fun onCreateOptionsMenu(menu: Menu): Boolean {
        getMenuInflater().inflate(R.menu.menu_backup, menu)
        return true
    }

    /**
     * Home closes the screen, and the switch-accounts item opens the sign-out dialog. Both cases
     * still fall through to super.
     */
    override fun onOptionsItemSelected(menuItem: MenuItem): Boolean {
        when (menuItem.getItemId()) {
            android.R.id.home -> finish()
            R.id.menu_switch_accounts -> showOverwriteDialog()
        }
        return super.onOptionsItemSelected(menuItem)
    }

    /**
     * The switch-accounts item is enabled whenever the user is signed in, but visible only when
     * there is also backup data. Signed out, it is both hidden and disabled. invalidateOptionsMenu
     * in resetBackupUi and restoreUserData makes this run again.
     */
    override fun onPrepareOptionsMenu(menu: Menu): Boolean {
        val menuItem = menu.findItem(R.id.menu_switch_accounts)
        if (isSignedIn()) {
            if (hasBackupData()) {
                menuItem.setVisible(true)
            } else {
                menuItem.setVisible(false)
            }
            menuItem.setEnabled(true)
        } else {
            menuItem.setVisible(false)
            menuItem.setEnabled(false)
        }
        return super.onPrepareOptionsMenu(menu)
    }

    /**
     * For the backup button the checks run in order. A signed-in user with existing backup data
     * may first have to confirm the overwrite. Otherwise the backup starts if canStartBackup
     * allows it, and if not, the user is told it is unavailable.
     */
    override fun onClick(v: View) {
        when (v.id) {
            R.id.buttonBackupBR -> {
                if (isSignedIn() && hasBackupData() && shouldConfirmOverwrite()) {
                    showOverwriteConfirmation()
                    return
                }
                if (canStartBackup()) {
                    startBackup(true)
                    return
                }
                showBackupUnavailable()
            }
            R.id.buttonCancelBR -> cancelOperation()
            R.id.buttonRestoreBR -> startRestore()
            R.id.buttonSignInBR -> startSignIn()
        }
    }

    private fun setStatusPlaceholder(visible: Boolean) {}

    private fun setCardVisible(visible: Boolean) {
        setViewVisibleOnUi(restoreCard, visible)
    }

    /**
     * showBackupPanel and showRestorePanel mirror each other: each call shows one panel and hides
     * the other, so showBackupPanel(false) shows the restore panel.
     */
    private fun showBackupPanel(visible: Boolean) {
        setViewVisibleOnUi(backupPanel, visible)
        setViewVisibleOnUi(restorePanel, !visible)
    }

    private fun showRestorePanel(visible: Boolean) {
        setViewVisibleOnUi(restorePanel, visible)
        setViewVisibleOnUi(backupPanel, !visible)
    }

    private fun showStatusPanel(visible: Boolean) {
        setViewVisibleOnUi(statusPanel, visible)
    }

    /**
     * Posted to the UI thread because both the EventBus handler and dialog callbacks call this.
     */
    private fun setProgressVisible(visible: Boolean) {
        runOnUiThread {
            backupInfoProgress?.visibility = if (visible) View.VISIBLE else View.GONE
        }
    }

    /**
     * A null view returns before anything is posted. runOnUiThread runs the change at once on the
     * main thread and queues it from other threads. GONE is used so a hidden view gives up its
     * layout space.
     */
    private fun setViewVisibleOnUi(view: View?, visible: Boolean) {
        view ?: return
        runOnUiThread {
            view.setVisibility(if (visible) View.VISIBLE else View.GONE)
        }
    }

    /**
     * When offline, the user sees the network error and no sign-in screen is launched.
     */
    private fun startSignIn() {
        if (!isOnline()) {
            showNetworkError()
            return
        }

        val providers = java.util.Arrays.asList(
                AuthUI.IdpConfig.GoogleBuilder().build(),
                AuthUI.IdpConfig.FacebookBuilder().build(),
                AuthUI.IdpConfig.AppleBuilder().build(),
                AuthUI.IdpConfig.EmailBuilder().build()
        )

        // Anonymous auto-upgrade lets FirebaseUI report ANONYMOUS_UPGRADE_MERGE_CONFLICT when the
        // chosen account already exists. handleSignInResult handles that case. Smart Lock is
        // turned off, and the provider picker is always shown.
        val builder = AuthUI.getInstance().createSignInIntentBuilder()
                .setAvailableProviders(providers)
                .setLogo(R.drawable.ic_welcome_logo)
                .setTheme(R.style.AppTheme)
                .setAlwaysShowSignInMethodScreen(true)
                .setIsSmartLockEnabled(false)
                .enableAnonymousUsersAutoUpgrade()
                .setTosAndPrivacyPolicyUrls("https://legal.example/terms", "https://legal.example/privacy")
                .build()

        // The outcome comes back through onActivityResult(FirebaseAuthUIAuthenticationResult).
        signInLauncher.launch(builder)
    }

    /**
     * While the service is running, this cancels the operation and returns without signing out, so
     * the user has to sign out again once it stops.
     */
    private fun signOutUser() {
        if (isServiceRunning()) {
            cancelOperation()
            return
        }
        // addOnCompleteListener fires on both success and failure, so UserTracker is reset after
        // every sign-out attempt.
        AuthUI.getInstance().signOut(this)
                .addOnCompleteListener { UserTracker.reset() }
                .addOnFailureListener { }
    }

    private fun handleSignInResult(resultCode: Int, response: IdpResponse?) {
        // Only failed results are handled. The code assumes a failed response
        // always carries an error, and throws on the !! otherwise.
        if (response != null && resultCode != RESULT_OK) {
            val error = response.error!!
            // Only the merge conflict is acted on. Other sign-in errors are dropped here without
            // feedback.
            if (error.errorCode == ErrorCodes.ANONYMOUS_UPGRADE_MERGE_CONFLICT) {
                // credentialForLinking is the credential of the account the user picked. Signing
                // in with it replaces the anonymous user.
                pendingCredential = response.credentialForLinking
                linkCredentialToAccount()
            }
        }
    }

    /**
     * Does nothing when no credential is pending, so repeated calls after a finished attempt are
     * no-ops.
     */
    fun linkCredentialToAccount() {
        if (pendingCredential == null) {
            return
        }

        val mAuth = FirebaseAuth.getInstance()
        // Passing the activity to addOnCompleteListener scopes the listener to it: the Task API
        // removes it when the activity stops, so the completion code may not run if the user
        // leaves first.
        mAuth.signInWithCredential(pendingCredential!!)
                .addOnCompleteListener(this) {
                    // The credential is cleared whether or not the sign-in worked, so each merge
                    // conflict gets exactly one attempt. A failure is shown to the user.
                    pendingCredential = null
                    if (!it.isSuccessful) showServiceError()
                }
    }

    /**
     * Being sticky, the last posted event is delivered as soon as this subscriber registers, so a
     * screen opened mid-backup shows the spinner.
     */
    @Subscribe(sticky = true, threadMode = ThreadMode.MAIN)
    fun onEvent(event: BackupProgressEvent) {
        setProgressVisible(event.inProgress)
        if (!event.inProgress)
            // A finished event is removed so that the next registration does not receive it again.
            // A sticky in-progress event stays in place.
            EventBus.getDefault().removeStickyEvent(event)
    }

    /**
     * Not cancelable, so the user must pick yes or no. Yes runs the action saved in pendingAction,
     * or turns on auto backup when autoBackup is true. If the user is signed out at that point,
     * only the network error is shown. No hides the small progress bar.
     */
    private fun showBackupConfirmDialog(autoBackup: Boolean) {
        val options_dialog = AlertDialog.Builder(this)
                .setMessage(getString(R.string.string_backup_confirm_overwrite))
                .setPositiveButton(getString(R.string.string_dialog_yes).uppercase()) { dialog, id ->
                    if (isSignedIn()) {
                        if (!autoBackup) {
                            runBackupAction(pendingAction)
                        } else {
                            enableAutoBackup(true)
                        }
                    } else {
                        showNetworkError()
                    }
                    dialog.dismiss()
                }
                .setNegativeButton(getString(R.string.string_dialog_no).uppercase()) { dialog, id ->
                    dialog.dismiss()
                    setProgressVisible(false)
                }
                .setCancelable(false)
                .show()

        // getButton is called on the dialog returned by show(), because AlertDialog buttons only
        // exist once the dialog has been shown.
        options_dialog.getButton(DialogInterface.BUTTON_POSITIVE).setTextColor(getResources().getColor(R.color.primaryColor))
        options_dialog.getButton(DialogInterface.BUTTON_NEGATIVE).setTextColor(getResources().getColor(R.color.primaryColor))
    }

    /**
     * Pressing OK clears the restore notice setting. showBackupInfo only opens this dialog while
     * backupSettings().shouldShowRestoreNotice() is true.
     */
    fun showRestoreWarningDialog() {
        AlertDialog.Builder(this)
                .setMessage(getString(R.string.string_backup_restore_notice))
                .setPositiveButton(getString(R.string.string_dialog_ok).uppercase()) { dialog, id ->
                    dialog.dismiss()
                    backupSettings().clearRestoreNotice()
                    hideBackupInfoView()
                }
                .setCancelable(false)
                .show()
                .getButton(DialogInterface.BUTTON_POSITIVE).setTextColor(getResources().getColor(R.color.primaryColor))
    }

    /**
     * Despite its name, this asks whether to sign out. Sign-out is on the negative button and
     * cancel on the positive one, and both get the primary color after show().
     */
    private fun showOverwriteDialog() {
        val sign_out_dialog = AlertDialog.Builder(this)
                .setTitle(getString(R.string.string_account_sign_out) + "?")
                .setMessage(getString(R.string.string_account_sign_out_message))
                .setNegativeButton(getString(R.string.string_account_sign_out).uppercase()) { dialog, id ->
                    signOutUser()
                    dialog.dismiss()
                }
                .setPositiveButton(getString(R.string.string_dialog_cancel).uppercase()) { dialog, id ->
                    dialog.dismiss()
                }
                .setCancelable(false)
                .show()

        sign_out_dialog.getButton(DialogInterface.BUTTON_POSITIVE).setTextColor(getResources().getColor(R.color.primaryColor))
        sign_out_dialog.getButton(DialogInterface.BUTTON_NEGATIVE).setTextColor(getResources().getColor(R.color.primaryColor))
    }

    private fun showProgress(progress: Int) {}

    private fun enableAutoBackup(enable: Boolean) {}

    /**
     * All four texts change in one UI post, so they update together.
     */
    private fun setStatusTexts(date: String, deviceName: String, backupInfo: String, size: String) {
        runOnUiThread {
            backupDateText?.text = date
            backupDeviceText?.text = deviceName
            backupContentsText?.text = backupInfo
            backupSizeText?.text = size
        }
    }

    // 0 = idle, 2 = backing up, 3 = restoring, 4 = searching
    private fun setStateOnUi(state: Int) {
        runOnUiThread {
            // The idle state changes only the date text. Buttons and panels keep their current
            // state.
            if (state == 0) {
                backupDateText?.text = getString(R.string.string_backup_restore_backup_not_found)
            } else if (state == 2) {
                backupDateText?.text = getString(R.string.string_backup_progress_short)
                backupButton?.setEnabled(false)
                restoreButton?.setEnabled(false)
                cancelButton?.setEnabled(true)
                setCardVisible(true)
                showStatusPanel(true)
                setViewVisibleOnUi(restorePanel, false)
                setViewVisibleOnUi(backupPanel, false)
                setViewVisibleOnUi(backupCard, false)
                setViewVisibleOnUi(restoreButton, false)
                setViewVisibleOnUi(cancelButton, true)
            } else if (state == 3) {
                backupDateText?.text = getString(R.string.string_restore_restoring)
                backupButton?.setEnabled(false)
                restoreButton?.setEnabled(false)
                cancelButton?.setEnabled(true)
                setCardVisible(true)
                showStatusPanel(true)
                setViewVisibleOnUi(restorePanel, false)
                setViewVisibleOnUi(backupPanel, false)
                setViewVisibleOnUi(backupCard, false)
                setViewVisibleOnUi(restoreButton, false)
                setViewVisibleOnUi(cancelButton, true)
            } else if (state == 4) {
                // showSearchingState itself calls setStateOnUi(0). Because this block already runs
                // on the UI thread, that nested post runs at once and sets the not-found date
                // text.
                showSearchingState()
            }
        }
    }

    private fun setStatusMessage(message: String) {
        runOnUiThread {
            statusText?.text = message
        }
    }

    private fun setResultMessage(message: String) {
        runOnUiThread {
            resultText?.text = message
        }
    }

    private fun hideBackupInfoView() {
        backupInfoPanel?.visibility = View.GONE
    }

    private fun setButtonEnabled(button: Button?, enabled: Boolean) {
        button ?: return
        runOnUiThread {
            button.setEnabled(enabled)
        }
    }

    /**
     * Online and signed in, restore mode runs the action at once. A non-zero action is saved in
     * pendingAction behind the overwrite confirmation, and action 0 runs directly. For example,
     * action 2 outside restore mode opens the dialog, and yes calls runBackupAction(2). Offline or
     * signed out, action 0 only dismisses the backup info, and any other action shows the network
     * error.
     */
    fun finishBackupChoice(action: Int) {
        if (isOnline() && isSignedIn()) {
            if (isRestoreMode()) {
                runBackupAction(action)
                return
            }
            if (action != 0) {
                pendingAction = action
                showBackupConfirmDialog(false)
                return
            }
            runBackupAction(0)
            return
        }
        if (action != 0) {
            showNetworkError()
        } else {
            backupSettings().clearRestoreNotice()
            hideBackupInfoView()
        }
        setProgressVisible(false)
    }

    override fun onActivityResult(result: FirebaseAuthUIAuthenticationResult) {
        val resultCode = result.resultCode
        // A missing result code counts as RESULT_OK, so handleSignInResult does nothing with
        // it.
        handleSignInResult(resultCode ?: RESULT_OK, result.idpResponse)
    }

    /**
     * Like finishBackupChoice, but with no overwrite confirmation. It shows the progress bar
     * first, then runs the action at once when direct is true, or hands it to requestBackupAction
     * otherwise.
     */
    override fun onBackupChoice(action: Int, direct: Boolean) {
        if (isOnline() && isSignedIn()) {
            setProgressVisible(true)
            if (direct) {
                runBackupAction(action)
                return
            }
            requestBackupAction(action)
            return
        }
        if (action != 0) {
            showNetworkError()
        } else {
            backupSettings().clearRestoreNotice()
            hideBackupInfoView()
        }
        setProgressVisible(false)
    }

    /**
     * Choices from BackupActionDialog go through finishBackupChoice, so they pass the network,
     * sign-in and overwrite checks.
     */
    override fun onActionChosen(action: Int) {
        finishBackupChoice(action)
    }

    /**
     * The result text is chosen from success, then the cancel button and status panel are hidden.
     * onServiceFinished runs before onBackupComplete, and both receive silent.
     */
    override fun onBackupFinished(success: Boolean, successBinary: String, silent: Boolean) {
        setStatusMessage("")

        if (success) setResultMessage(getString(R.string.string_backup_restore_finished))
        else setResultMessage(getString(R.string.string_backup_restore_failed))

        showProgress(0)
        setViewVisibleOnUi(cancelButton, false)
        showStatusPanel(false)

        onServiceFinished(silent)
        onBackupComplete(success, successBinary, silent)
    }

    /**
     * updateProgress(0) empties the secondary bar, so the next run's progress starts from zero.
     */
    override fun onRestoreFinished(success: Boolean) {
        setResultMessage(getString(R.string.string_backup_restore_cancelled))
        setStatusMessage("")
        setStateOnUi(1)
        showProgress(0)
        updateProgress(0)
        setViewVisibleOnUi(cancelButton, false)
        showStatusPanel(false)
        onServiceFinished(success)
    }

    /**
     * Each step shows its own status text. When the progress or its step is null, the main
     * progress bar is hidden instead.
     */
    override fun onBackupStepChanged(progress: BackupStatus.Progress?) {
        if (progress != null && progress.step != null) {
            when (progress.step!!) {
                BackupStatus.Progress.Step.PREPARE_DATA_FOR_BACKUP -> showPreparingBackup()
                BackupStatus.Progress.Step.DELETING_PREVIOUS_BACKUP -> showDeletingBackup()
                BackupStatus.Progress.Step.APP_SETTINGS -> showAppSettingsStep()
                BackupStatus.Progress.Step.DATABASE -> showDatabaseStep()
                BackupStatus.Progress.Step.PREPARING_CATCH_DATA -> showPreparingCatchData()
                BackupStatus.Progress.Step.CATCH_DATA -> showCatchDataStep()
                BackupStatus.Progress.Step.KMZ_FILES -> showKmzStep()
                BackupStatus.Progress.Step.CATCH_PHOTOS -> showCatchPhotosStep()
                BackupStatus.Progress.Step.BACKUP_INFO -> showBackupInfoStep()
            }
            return
        }
        progressBarMain?.visibility = View.GONE
    }

    /**
     * Hides the backup, restore and status panels, the cancel button and the main progress bar,
     * whatever the flag says.
     */
    override fun onServiceStopped(stopped: Boolean) {
        setViewVisibleOnUi(backupPanel, false)
        setViewVisibleOnUi(cancelButton, false)
        setViewVisibleOnUi(restorePanel, false)
        setViewVisibleOnUi(statusPanel, false)
        progressBarMain?.visibility = View.GONE
    }

    /**
     * Disables the backup button and hides the card and the info panel while a backup is being
     * looked for, with the main progress bar shown.
     */
    override fun showSearchingState() {
        setResultMessage(getString(R.string.string_backup_restore_backup_searching))
        setButtonEnabled(backupButton, false)
        setStateOnUi(0)
        progressBarMain?.visibility = View.VISIBLE
        setCardVisible(false)
        backupInfoPanel?.visibility = View.GONE
    }

    override fun onStatusChanged(changed: Boolean) {}

    override fun onDataChanged(changed: Boolean) {}

    override fun onSettingsChanged(changed: Boolean) {}

    override fun onAccountChanged(changed: Boolean) {}

    override fun onQuotaChanged(changed: Boolean) {}

    override fun onUploadChanged(changed: Boolean) {}

    override fun onDownloadChanged(changed: Boolean) {}

    override fun onSyncStateChanged(changed: Boolean) {}

    override fun showPreparingBackup() {
        setStatusMessage(getString(R.string.string_backup_progress_preparing))
    }

    override fun showDeletingBackup() {
        setStatusMessage(getString(R.string.string_backup_progress_deleting))
    }

    override fun showAppSettingsStep() {
        setStatusMessage(getString(R.string.string_backup_restore_progress_app_settings))
    }

    override fun showDatabaseStep() {
        setStatusMessage(getString(R.string.string_backup_restore_progress_database))
    }

    override fun showPreparingCatchData() {
        setStatusMessage(getString(R.string.string_backup_progress_prepare_catch_data))
    }

    override fun showCatchDataStep() {
        setStatusMessage(getString(R.string.string_backup_progress_catch_data))
    }

    override fun showKmzStep() {
        setStatusMessage(getString(R.string.string_backup_restore_progress_kmz_files))
    }

    override fun showCatchPhotosStep() {
        setStatusMessage(getString(R.string.string_backup_restore_progress_catch_photos))
    }

    override fun showBackupInfoStep() {
        setStatusMessage(getString(R.string.string_backup_progress_info))
    }

    override fun showCatchPhotosProgress(current: Int, max: Int) {
        setStatusMessage(getString(R.string.string_backup_restore_progress_catch_photos) + " " + current + "/" + max)
    }

    override fun showCatchDataProgress(current: Int, max: Int) {
        setStatusMessage(getString(R.string.string_backup_progress_catch_data) + " " + current + "/" + max)
    }

    override fun showDatabaseProgress(current: Int, max: Int) {
        setStatusMessage(getString(R.string.string_backup_restore_progress_database) + " " + current + "/" + max)
    }

    override fun showFinishingBackup(success: Boolean) {
        setResultMessage(getString(R.string.string_backup_restore_cancelling))
        setStatusMessage("")
    }

    override fun showConnectionError() {
        Toast.makeText(this, getString(R.string.string_drive_access_error), Toast.LENGTH_SHORT).show()
    }

    override fun showServiceError() {
        Toast.makeText(this, getString(R.string.string_drive_access_error), Toast.LENGTH_SHORT).show()
    }

    /**
     * The title falls back from the email to the provider text, then to an empty string. Both
     * buttons are disabled and the restore button is hidden until later callbacks enable them.
     */
    override fun resetBackupUi() {
        // Signed in, the screen names the account and hides the sign-in button.
        val user = FirebaseAuth.getInstance().currentUser
        setViewVisibleOnUi(actionButton, !isSignedIn())
        titleText?.text = if (user != null)
            getString(R.string.string_current_account) + ": " + (user.email ?: ProviderNames.providerToText(user, this) ?: "")
        else ""
        setButtonEnabled(backupButton, false)
        setButtonEnabled(restoreButton, false)
        setViewVisibleOnUi(backupCard, false)
        setViewVisibleOnUi(restoreButton, false)
        setViewVisibleOnUi(cancelButton, false)
        setStatusPlaceholder(false)
        setCardVisible(false)
        backupSettings().clearRestoreNotice()
        hideBackupInfoView()
        // Shows the root layout that onCreate hid.
        setViewVisibleOnUi(rootLayout, true)
        // Re-runs onPrepareOptionsMenu so the switch-accounts item matches the new sign-in state.
        invalidateOptionsMenu()
    }

    override fun updateBackupButton(disabled: Boolean) {
        // Enabled only when nothing is busy, backup data exists and the service is READY. A true
        // disabled overrides all three. For example, READY, idle and with data, but disabled,
        // gives false.
        var enable_backup = !isBusy() && hasBackupData() && getServiceState() == BackupStatus.State.READY
        if (disabled) enable_backup = false
        setButtonEnabled(backupButton, enable_backup)
        setViewVisibleOnUi(backupCard, false)
    }

    /**
     * Each state is tested with a separate if on the same value, so exactly one block runs for a
     * matching state. BACKUP and RESTORE show the same layout with different result texts.
     */
    override fun updateUI(ready_state: BackupStatus.State) {
        if (ready_state == BackupStatus.State.NOT_READY) {
            progressBarMain?.visibility = View.GONE
            showStatusPanel(false)
            setViewVisibleOnUi(cancelButton, false)
        }

        if (ready_state == BackupStatus.State.READY) {
            showBackupInfoReady()
            progressBarMain?.visibility = View.GONE
            showStatusPanel(false)
            setViewVisibleOnUi(cancelButton, false)
        }

        if (ready_state == BackupStatus.State.BACKUP) {
            setResultMessage(getString(R.string.string_backup_progress_running))
            setCardVisible(true)
            showStatusPanel(true)
            setViewVisibleOnUi(restorePanel, false)
            setViewVisibleOnUi(backupPanel, false)
            setViewVisibleOnUi(backupCard, false)
            setViewVisibleOnUi(restoreButton, false)
            setViewVisibleOnUi(cancelButton, true)
            progressBarMain?.visibility = View.GONE
        }

        if (ready_state == BackupStatus.State.RESTORE) {
            setResultMessage(getString(R.string.string_restore_in_progress))
            setCardVisible(true)
            showStatusPanel(true)
            setViewVisibleOnUi(restorePanel, false)
            setViewVisibleOnUi(backupPanel, false)
            setViewVisibleOnUi(backupCard, false)
            setViewVisibleOnUi(restoreButton, false)
            setViewVisibleOnUi(cancelButton, true)
            progressBarMain?.visibility = View.GONE
        }

        if (ready_state == BackupStatus.State.SEARCHING) {
            showSearchingState()
            progressBarMain?.visibility = View.VISIBLE
        }
    }

    /**
     * The card and the restore panel are shown only while online. The restore button stays
     * disabled and hidden because no backup info is known yet.
     */
    override fun showIdleState() {
        setResultMessage(getString(R.string.string_backup_restore_ready))
        setButtonEnabled(restoreButton, false)
        setStateOnUi(0)
        setCardVisible(isOnline())
        showRestorePanel(isOnline())
        setViewVisibleOnUi(restoreButton, false)
        hideBackupInfoView()
        progressBarMain?.visibility = View.GONE
    }

    /**
     * Builds four texts and sets them in one UI post. After that, it enables and shows the restore
     * button and switches to the backup panel.
     */
    override fun showBackupInfo(date: Date, backupInfo: BackupInfo) {
        setResultMessage(getString(R.string.string_backup_restore_ready))
        val dateFormatter = RelativeDateFormatter(this)

        val dateText = getString(R.string.string_backup_info_date) + ": " + dateFormatter.formatDateTime(date.time, false, true)
        val deviceText = getString(R.string.string_backup_info_device) + ": " + backupInfo.deviceName
        // Counts and lowercased labels are joined with commas, and the photo and kmz counts are
        // joined by the photos-and string.
        var message = getString(R.string.string_backup_info_contains) + " " + backupInfo.catchesCount + " " + getString(R.string.string_drive_catches).lowercase() + ", "
        message += "" + backupInfo.tripsCount + " " + getString(R.string.string_drive_trips).lowercase() + ", "
        message += "" + backupInfo.drawingsCount + " " + getString(R.string.string_drive_drawings).lowercase() + ", "
        message += "" + backupInfo.photosCount + " " + getString(R.string.string_backup_info_photos_and) + " " + backupInfo.kmzFilesCount + " " + getString(R.string.string_backup_info_kmz_files)
        // Rounded to one decimal in the device locale: 12.345 MB gives "12.3 MB", with a comma in
        // locales that use one.
        // A backup under 1 MB is given in kB: 0.0028 MB gives "2.9 kB", not "0.0 MB".
        val sizeText = getString(R.string.string_backup_info_size) + ": " + if (backupInfo.sizeInMb < 1.0)
            String.format(Locale.getDefault(), "%.1f", backupInfo.sizeInMb * 1024) + " kB"
        else String.format(Locale.getDefault(), "%.1f", backupInfo.sizeInMb) + " MB"

        setStatusTexts(dateText, deviceText, message, sizeText)

        setButtonEnabled(restoreButton, true)
        setStateOnUi(1)
        setCardVisible(true)
        showBackupPanel(true)
        setViewVisibleOnUi(restoreButton, true)
        hideBackupInfoView()
        progressBarMain?.visibility = View.GONE

        // The restore notice opens after the views are updated, and never in restore mode.
        if (backupSettings().shouldShowRestoreNotice() && !isRestoreMode()) {
            showRestoreWarningDialog()
        }
    }

    /**
     * Called by updateUI for READY. It sets the ready text, clears the step text and hides the
     * main progress bar.
     */
    fun showBackupInfoReady() {
        setResultMessage(getString(R.string.string_backup_restore_ready))
        setStatusMessage("")
        progressBarMain?.visibility = View.GONE
    }

    override fun onDismissBackupInfo() {
        hideBackupInfoView()
    }

    /**
     * lifecycleScope runs this on the main thread and cancels it if the activity is destroyed. The
     * root layout is hidden and the menu refreshed so the switch-accounts item follows the new
     * state.
     */
    override fun restoreUserData(currentUser: FirebaseUser) {
        lifecycleScope.launch {
            setStatusPlaceholder(true)
            hideBackupInfoView()
            setViewVisibleOnUi(rootLayout, false)
            invalidateOptionsMenu()
        }
    }

    /**
     * Posted to the UI thread because progress updates come from the service.
     */
    override fun updateProgress(progress: Int) {
        runOnUiThread {
            progressBarSecondary?.progress = progress
        }
    }

    /**
     * Until this runs, setServiceListener has not connected this activity to the service, so the
     * Listener overrides above receive nothing from it.
     */
    override fun onServiceBound() {
        super.setServiceListener(this)
    }
}
