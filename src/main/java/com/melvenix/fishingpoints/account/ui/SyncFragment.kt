/*
 * Shows the cloud sync screen as a full-screen dialog fragment, with two panels: a signed-out
 * panel with a sign-in button, and a signed-in status card driven by the app's SyncManager and its
 * coordinator. onCreateView binds the views, registers this fragment as a listener on both sync
 * objects and draws the first state. After that, progress, failure and reset callbacks redraw
 * through updateSyncUi, which reads the manager's four progress trackers to choose the icon, text,
 * spinner and button state. The sync button and the repair menu item start work through
 * startSyncFlow or the view model's photo repair, whose results come back on flows collected while
 * the view is started. A connectivity receiver, registered in onResume and unregistered in
 * onPause, restarts syncing when a connection returns while waitingForConnection is set.
 */
package com.melvenix.fishingpoints.account.ui

import android.app.AlertDialog
import android.app.Dialog
import android.content.BroadcastReceiver
import android.content.Context
import android.content.DialogInterface
import android.content.Intent
import android.content.IntentFilter
import android.content.res.ColorStateList
import android.os.Bundle
import android.util.TypedValue
import android.view.LayoutInflater
import android.view.Menu
import android.view.MenuInflater
import android.view.MenuItem
import android.view.View
import android.view.ViewGroup
import android.view.ViewTreeObserver
import android.view.Window
import android.widget.Button
import android.widget.ImageView
import android.widget.ProgressBar
import android.widget.ScrollView
import android.widget.TextView
import android.widget.Toast

import androidx.appcompat.widget.Toolbar
import androidx.cardview.widget.CardView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.view.MenuProvider
import androidx.fragment.app.viewModels
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.lifecycleScope
import androidx.lifecycle.repeatOnLifecycle

import com.google.android.material.snackbar.Snackbar
import com.google.firebase.auth.FirebaseAuth
import com.melvenix.fishingpoints.R
import com.melvenix.fishingpoints.database.s.json.FP_SyncJson
import com.melvenix.fishingpoints.login.LoginViewType

import java.util.Locale
import java.util.Objects

import javax.inject.Inject

import kotlinx.coroutines.launch

import util.AndroidVersion
import unnamed.AuthManager2
import unnamed.ConnectivityChecker
import unnamed.Haptics
import unnamed.HiltComponentFragment
import unnamed.MapFeatureSource
import unnamed.ProviderNames
import unnamed.RelativeDateFormatter
import unnamed.RepairResult
import unnamed.SyncManager
import unnamed.SyncModel
import unnamed.SyncProvider
import unnamed.SyncViewModel
import unnamed.ZendeskHelpButton
import unnamed.applyInsetsAsMargin
import unnamed.applyInsetsAsPadding
import unnamed.listenToWindowInsets
import unnamed.showLoginForResult

/**
 * One instance receives callbacks from both the manager (SyncListener) and its coordinator
 * (SyncCallback). Most callbacks only redraw the screen through updateSyncUi, and several are left
 * as no-ops.
 */
class SyncFragment :
    HiltComponentFragment(),
    SyncManager.SyncListener,
    SyncProvider.SyncCallback {

    /**
     * View references are set in onCreateView. Every use goes through a safe call, so a redraw
     * that runs before binding changes nothing.
     */
    private var statusText: TextView? = null
    private var progressBar: ProgressBar? = null
    private var lastSyncText: TextView? = null
    private var syncButton: Button? = null
    private var accountText: TextView? = null

    /**
     * Both are read from the app instance in bindSyncManager and are replaced on every account
     * change. syncEventSource is always the manager's syncCoordinator.
     */
    private var syncManager: SyncManager? = null
    private var syncEventSource: SyncProvider? = null

    /**
     * Set when a sync attempt finds no network or a pull fails for lack of internet. The
     * connectivity receiver restarts syncing only while this is true, and showSignedOutView clears
     * it.
     */
    private var waitingForConnection = false
    private var connectivityReceiver: BroadcastReceiver? = null
    private var repairPending = false
    /**
     * Wall-clock time in milliseconds of the last accepted sign-in tap. It stays null until the
     * first tap.
     */
    private var lastClickTime: Long? = null

    @Inject
    lateinit var connectionCheck: ConnectivityChecker

    @Inject
    lateinit var authManager: AuthManager2

    /**
     * Its isEnabled() result decides whether the tip's help link is visible.
     */
    @Inject
    lateinit var zendeskManager: MapFeatureSource

    /**
     * Opens the sync help page when the tip's help link is tapped.
     */
    @Inject
    lateinit var zendeskUiHelper: ZendeskHelpButton

    /**
     * Scoped to this fragment. It supplies accountChanged, repairingState and repairResults, and
     * performs the catch photo repair.
     */
    private val viewModel: SyncViewModel by viewModels()

    /**
     * progressSnackbar shows while a repair runs and is replaced on each repairingState emission.
     * failedSnackbar is kept so a new failure message isn't stacked on one that is still visible.
     */
    private var progressSnackbar: Snackbar? = null
    private var failedSnackbar: Snackbar? = null
    private var toolbar: Toolbar? = null
    private var rootLayout: ConstraintLayout? = null

    /**
     * The feature panel (signed out) and the sync panel (signed in) are toggled so that only one
     * is visible at a time.
     */
    private var featureScrollView: ScrollView? = null
    private var featureLayout: ConstraintLayout? = null
    private var backupRestoreText: TextView? = null
    private var signInButton: Button? = null

    private var syncScrollView: ScrollView? = null
    private var syncLayout: ConstraintLayout? = null
    private var tipCard: CardView? = null
    private var tipText: TextView? = null
    private var syncIcon: ImageView? = null

    /**
     * Called from onCreateView and again on every accountChanged emission, so the listeners follow
     * whatever manager the app instance holds now. onDestroy removes this fragment only from the
     * last bound pair.
     */
    private fun bindSyncManager() {
        syncManager = appInstance().syncManager
        syncEventSource = syncManager?.syncCoordinator
        syncManager?.addListener(this)
        syncEventSource?.addListener(this)
    }

    /**
     * This result decides which panel is shown and whether the repair menu item is visible.
     */
    private fun isUserSignedIn(): Boolean = accountHelper().isSignedIn

    /**
     * A missing or anonymous user passes null to ProviderNames. When the resulting label is null
     * or empty, the account line is hidden rather than left blank. context!! throws if the
     * fragment is detached.
     */
    private fun showAccountInfo() {
        syncScrollView?.visibility = View.VISIBLE
        featureScrollView?.visibility = View.GONE

        val user = FirebaseAuth.getInstance().currentUser
        val providerId = if (user != null && !user.isAnonymous) {
            FirebaseAuth.getInstance().currentUser
        } else {
            null
        }

        val text = ProviderNames.providerToText(providerId, context!!)
        if (text.isNullOrEmpty()) {
            accountText?.text = ""
            accountText?.visibility = View.GONE
        } else {
            accountText?.text = text
            accountText?.visibility = View.VISIBLE
        }
    }

    /**
     * Clearing the wait flag stops the connectivity receiver from starting a sync after sign-out.
     */
    private fun showSignedOutView() {
        syncScrollView?.visibility = View.GONE
        featureScrollView?.visibility = View.VISIBLE
        waitingForConnection = false
        repairPending = false
    }

    /**
     * The dialog is shown in the child fragment manager under its own tag, so it goes away
     * together with this fragment.
     */
    private fun showSyncInfoDialog() {
        val dialog = AccountUiCallbacks.newInstance()
        dialog.show(childFragmentManager, AccountUiCallbacks.dialogTag())
    }

    /**
     * Guards run in this order: no manager shows an error toast; a missing or not-ready
     * coordinator shows the "unavailable" toast; a push, pull, upload or download already running
     * shows an "in progress" toast. Only when all of these pass does the view model start the
     * photo repair. Its outcome arrives through repairingState and repairResults.
     */
    private fun onSyncClicked() {
        val manager = syncManager
        if (manager == null) {
            Toast.makeText(context, getString(R.string.string_sync_error), Toast.LENGTH_SHORT).show()
            return
        }

        val source = syncEventSource
        if (source == null || !source.isReadyToSync()) {
            notifySyncSkipped()
            return
        }

        val alreadyRunning = manager.isSyncing() || source.isUploading() || source.isDownloading()
        if (alreadyRunning) {
            Toast.makeText(context, getString(R.string.string_sync_in_progress), Toast.LENGTH_SHORT).show()
            return
        }

        viewModel.repairCatchPhotos()
    }

    /**
     * The provider is tied to the view lifecycle at RESUMED, so the menu is added while the view
     * is resumed and removed when it drops below that state. The repair item's visibility is read
     * when the menu is created. The accountChanged observer calls invalidateMenu so it is
     * recomputed. Unknown items return true and are consumed.
     */
    private fun setupToolbarMenu() {
        val currentToolbar = toolbar
        val hostLifecycleOwner = viewLifecycleOwner
        currentToolbar?.addMenuProvider(
            object : MenuProvider {
                override fun onCreateMenu(menu: Menu, inflater: MenuInflater) {
                    inflater.inflate(R.menu.menu_sync, menu)
                    menu.findItem(R.id.menu_repair_catch_photos)?.isVisible = isUserSignedIn()
                }

                override fun onMenuItemSelected(item: MenuItem): Boolean = when (item.itemId) {
                    android.R.id.home -> {
                        dismiss()
                        true
                    }
                    R.id.menu_repair_catch_photos -> {
                        onSyncClicked()
                        true
                    }
                    R.id.menu_sync_settings -> {
                        showSyncInfoDialog()
                        true
                    }
                    else -> true
                }
            },
            hostLifecycleOwner,
            Lifecycle.State.RESUMED
        )
    }

    /**
     * Adds one line for each nonzero count, with the plural form chosen by the count. For example,
     * found 3 and unrecoverable 0 gives a single line, and both zero gives the "none" text. Lines
     * are joined by a blank line. OK leads to onRepairConfirmed.
     */
    private fun showRepairResults(result: RepairResult) {
        val lines = arrayListOf<String>()

        if (result.foundCount > 0) {
            lines.add(
                resources.getQuantityString(
                    R.plurals.plural_sync_repair_photos_found,
                    result.foundCount,
                    result.foundCount
                )
            )
        }

        if (result.unrecoverableCount > 0) {
            lines.add(
                resources.getQuantityString(
                    R.plurals.plural_sync_repair_photos_unrecoverable,
                    result.unrecoverableCount,
                    result.unrecoverableCount
                )
            )
        }

        if (lines.isEmpty()) {
            lines.add(getString(R.string.string_sync_repair_photos_none))
        }

        val builder = AlertDialog.Builder(requireContext())
            .setTitle(getString(R.string.string_sync_menu_repair_photos))
            .setMessage(lines.joinToString("\n\n"))
            .setPositiveButton(getString(R.string.string_dialog_ok).uppercase(Locale.ROOT)) { dialog, which ->
                onRepairConfirmed(result, dialog, which)
            }
        // The button colour can only be set after show(), because AlertDialog creates its buttons
        // at that point.
        builder.show().getButton(AlertDialog.BUTTON_POSITIVE).setTextColor(
            resources.getColor(R.color.primaryColor)
        )

        updateSyncUi()
    }

    /**
     * Returns early when the fragment is detached or the root is not bound. It also returns while
     * the previous failure snackbar is still shown, so repeated push and pull failures show a
     * single message.
     */
    private fun showSyncFailedSnackbar() {
        if (context == null) return

        val currentRoot = rootLayout ?: return

        failedSnackbar?.takeIf { it.isShown }?.let { return }

        failedSnackbar = Snackbar.make(
            currentRoot,
            "${getString(R.string.string_sync_failed)} ${getString(R.string.string_try_again_later)}",
            Snackbar.LENGTH_SHORT
        ).also {
            it.show()
        }
    }

    /**
     * Overrides the icon, status and button text chosen by updateSyncUi, so callers run it after
     * that redraw.
     */
    private fun showNoInternetState() {
        syncIcon?.setImageResource(R.drawable.cloud_alert)
        syncIcon?.imageTintList = ColorStateList.valueOf(resources.getColor(R.color.dividerColor))
        statusText?.text = getString(R.string.string_loading_no_internet)
        syncButton?.text = getText(R.string.string_sync_try_again)
    }

    /**
     * Any existing snackbar is always dismissed first. A false emission therefore clears it, and a
     * true emission never leaves two on screen. The indefinite snackbar stays until the next
     * emission.
     */
    private fun showRepairSnackbar(isRepairing: Boolean) {
        progressSnackbar?.dismiss()
        progressSnackbar = null

        if (isRepairing) {
            val currentRoot = rootLayout ?: return
            progressSnackbar = Snackbar.make(
                currentRoot,
                "${getString(R.string.string_sync_repair_photos_checking)}...",
                Snackbar.LENGTH_INDEFINITE
            ).also {
                it.show()
            }
        }
    }

    private fun openLogin() {
        showLoginForResult(LoginViewType.Sync, "Settings")
    }

    /**
     * Sends three requests, all tagged MANUAL: a reported sync, an image upload and a general sync
     * request.
     */
    private fun startManualSync() {
        syncManager?.syncAndReport(SyncModel.SyncEvent.MANUAL)
        syncManager?.requestImageUpload(SyncModel.SyncEvent.MANUAL)
        syncManager?.requestSync(trigger = SyncModel.SyncEvent.MANUAL)
    }

    /**
     * Runs from the connectivity receiver. It does nothing for a signed-out user or while a sync,
     * upload or download is running. A null manager or coordinator counts as not running because
     * of the != true checks. Unlike a manual sync, it pushes only if something changed, and its
     * requests are tagged GOT_INTERNET.
     */
    private fun syncOnInternetRestored() {
        waitingForConnection = false

        if (!isUserSignedIn()) return

        val manager = syncManager
        val isIdle = manager?.isSyncing() != true &&
            syncEventSource?.isUploading() != true &&
            syncEventSource?.isDownloading() != true

        if (!isIdle) return

        manager?.startPushIfChanged(SyncModel.SyncEvent.GOT_INTERNET)
        manager?.requestImageUpload(SyncModel.SyncEvent.GOT_INTERNET)
        manager?.requestSync(trigger = SyncModel.SyncEvent.GOT_INTERNET)
    }

    /**
     * Handles the main button. When everything is idle it starts the network-aware sync flow.
     * While anything runs (updateSyncUi labels the button cancel then), it calls
     * onUserChanged(true) on the manager and redraws.
     */
    private fun startSyncOrWarn() {
        val manager = syncManager
        if (manager == null) {
            Toast.makeText(context, getString(R.string.string_sync_error), Toast.LENGTH_SHORT).show()
            return
        }

        val isIdle = !manager.isSyncing() &&
            syncEventSource?.isUploading() != true &&
            syncEventSource?.isDownloading() != true

        if (isIdle) {
            startSync()
        } else {
            manager.onUserChanged(true)
            updateSyncUi()
        }
    }

    /**
     * Central redraw, called after nearly every sync callback. A missing manager shows an error
     * and disables the button. Otherwise there are three cases: nothing running while a transfer
     * is cancelling, nothing running at all, or something running.
     */
    private fun updateSyncUi() {
        val manager = syncManager
        if (manager == null) {
            statusText?.text = getString(R.string.string_sync_error)
            syncButton?.isEnabled = false
            return
        }

        syncButton?.isEnabled = true

        val pushProgress = manager.pushProgress
        val pullProgress = manager.pullProgress
        val uploadProgress = manager.imageUploadProgress
        val downloadProgress = manager.imageDownloadProgress

        val pushing = pushProgress.isInProgress() || pullProgress.isInProgress()
        val uploadingImages = uploadProgress.isInProgress()
        val downloadingImages = downloadProgress.isInProgress()
        val waitingImages = uploadProgress.isCancelling() || downloadProgress.isCancelling()

        // In the idle case, a pending cancellation shows a spinner and a disabled cancel button.
        // Otherwise updateStatusText draws the summary, and showNoInternetState overrides it when
        // offline.
        if (!pushing && !uploadingImages && !downloadingImages) {
            if (waitingImages) {
                statusText?.text = "${getString(R.string.string_sync_cancelling)}..."
                progressBar?.visibility = View.VISIBLE
                progressBar?.isIndeterminate = true
                syncIcon?.setImageResource(R.drawable.cloud_sync)
                syncIcon?.imageTintList = ColorStateList.valueOf(resources.getColor(R.color.dividerColor))
                lastSyncText?.visibility = View.GONE
                syncButton?.text = getString(R.string.string_dialog_cancel)
                syncButton?.isEnabled = false
            } else {
                progressBar?.visibility = View.INVISIBLE
                progressBar?.isIndeterminate = false
                syncButton?.isEnabled = true
                updateStatusText()
                if (!connectionCheck.isConnected()) {
                    showNoInternetState()
                }
            }
            return
        }

        // This branch is reached when no push or pull is running and only one image transfer is
        // active. If both uploads and downloads are active, the generic "in progress" text is
        // used. Upload is checked first.
        if (!pushing && (!uploadingImages || !downloadingImages)) {
            var detail = ""
            if (uploadingImages) {
                if (uploadProgress.hasPending()) {
                    // Appends the count only when the tracker reports pending items. For example,
                    // processed 3 and pending 10 gives "Uploading... 3/10".
                    detail = " ${uploadProgress.processed}/${uploadProgress.pending}"
                }
                statusText?.text = "${getString(R.string.string_sync_uploading)}...$detail"
            } else if (downloadingImages) {
                if (downloadProgress.hasPending()) {
                    detail = " ${downloadProgress.processed}/${downloadProgress.pending}"
                }
                statusText?.text = "${getString(R.string.string_sync_downloading)}...$detail"
            }
        } else {
            statusText?.text = "${getString(R.string.string_sync_in_progress)}..."
        }

        // Shared by every running case: an indeterminate spinner, a primary-coloured sync icon, a
        // hidden last-sync line and an enabled cancel button.
        progressBar?.visibility = View.VISIBLE
        progressBar?.isIndeterminate = true
        syncIcon?.setImageResource(R.drawable.cloud_sync)
        syncIcon?.imageTintList = ColorStateList.valueOf(resources.getColor(R.color.primaryColor))
        lastSyncText?.visibility = View.GONE
        syncButton?.text = getString(R.string.string_dialog_cancel)
        syncButton?.isEnabled = true
    }

    private fun onSyncButtonClicked(view: View) {
        startSyncOrWarn()
    }

    /**
     * Handler for the negative button on the mobile data prompt.
     */
    private fun dismissDialog(dialog: DialogInterface, which: Int) {
        dialog.dismiss()
    }

    private fun onBackClicked(view: View) {
        goBack()
    }

    /**
     * A sync starts only when photos were found, so an empty or unrecoverable-only result just
     * closes the dialog.
     */
    private fun onRepairConfirmed(result: RepairResult, dialog: DialogInterface, which: Int) {
        if (result.foundCount > 0) {
            startSync()
        }
        dialog.dismiss()
    }

    /**
     * Storing 1 makes startSyncFlow skip this prompt on cellular from now on, before the sync
     * starts.
     */
    private fun onMobileDataConfirmed(dialog: DialogInterface, which: Int) {
        settings().mobileSyncMode = 1
        startManualSync()
        dialog.dismiss()
    }

    private fun onSignInClicked(view: View) {
        // Ignore repeated taps within one second
        val lastTime = lastClickTime
        // A tap exactly 1000 ms after the last accepted one is still ignored because the check
        // uses <=. Only accepted taps update lastClickTime, so rapid tapping doesn't extend the
        // window.
        val shouldIgnoreTap = lastTime != null && System.currentTimeMillis() - lastTime <= 1000L
        if (!shouldIgnoreTap) {
            lastClickTime = System.currentTimeMillis()
            openLogin()
        }
    }

    /**
     * Converts the 8 dp base margin to pixels using the display density, truncating the result.
     * For example, a density of 2.75 gives 22 px.
     */
    private fun cardViewMarginPx(): Int = TypedValue.applyDimension(
        TypedValue.COMPLEX_UNIT_DIP,
        TIP_MARGIN_DP.toFloat(),
        resources.displayMetrics
    ).toInt()

    /**
     * Runs on each window inset change. The toolbar also takes the top inset as padding. The tip
     * card gets margins that include the base margin, and both content layouts get side padding
     * only.
     */
    private fun applyInsets(top: Int, end: Int, start: Int, bottom: Int) {
        val margin = cardViewMarginPx()

        toolbar?.let {
            it.applyInsetsAsPadding(
                extend = false,
                top = top,
                left = bottom,
                right = start
            )
        }

        cardViewInsets(end, start, bottom, margin)

        featureLayout?.let {
            it.applyInsetsAsPadding(
                extend = false,
                left = bottom,
                right = start
            )
        }

        syncLayout?.let {
            it.applyInsetsAsPadding(
                extend = false,
                left = bottom,
                right = start
            )
        }
    }

    /**
     * Does nothing if the card is not bound. Each margin is the inset plus the base margin, so an
     * inset of 24 with a margin of 22 gives 46 px.
     */
    private fun cardViewInsets(top: Int, end: Int, start: Int, margin: Int) {
        val card = tipCard ?: return
        card.applyInsetsAsMargin(
            extend = false,
            marginLeft = start + margin,
            marginRight = end + margin,
            marginBottom = top + margin
        )
    }

    /**
     * newInstance stores the flag in the fragment arguments under "IS_FROM_ACCOUNT". onCreateView
     * reads the same key and defaults to false when the key is absent.
     */
    companion object {
        private const val TIP_MARGIN_DP = 8

        fun newInstance(isFromAccount: Boolean): SyncFragment {
            return SyncFragment().apply {
                arguments = Bundle().apply {
                    putBoolean("IS_FROM_ACCOUNT", isFromAccount)
                }
            }
        }
    }

    /**
     * Callbacks that return Unit ignore the event, and the screen redraws on the others.
     */
    override fun notifyPushStarted(trigger: SyncModel.SyncEvent?) = Unit

    /**
     * Only codes of 300 and above show the failure snackbar. Lower codes just redraw.
     */
    override fun notifyPushFailed(trigger: SyncModel.SyncEvent, noInternet: Boolean, code: Int) {
        if (code >= 300) showSyncFailedSnackbar()
        updateSyncUi()
    }

    override fun notifyPullStarted(trigger: SyncModel.SyncEvent, lastSyncedTimestamp: Long) = Unit

    /**
     * The redraw runs first so the no-internet state is not overwritten right away. The wait flag
     * is set only once per wait, and only when the failure was a connection loss and the device is
     * still offline.
     */
    override fun notifyPullFailed(trigger: SyncModel.SyncEvent, noInternet: Boolean, code: Int) {
        updateSyncUi()
        if (noInternet && !connectionCheck.isConnected() && !waitingForConnection) {
            waitingForConnection = true
            showNoInternetState()
        }
        if (code >= 300) showSyncFailedSnackbar()
    }

    override fun onSyncIdle() = Unit

    override fun notifySyncStateChanged(syncStatus: SyncManager.SyncState) {
        updateSyncUi()
    }

    override fun onUploadProgress(uploadingNumber: Int, totalToUpload: Int) {
        updateSyncUi()
    }

    override fun onUploadQueued(trigger: SyncModel.SyncEvent?) = Unit

    override fun onUploadCancelled() {
        updateSyncUi()
    }

    override fun onUploadFinished(trigger: SyncModel.SyncEvent, noWifi: Boolean) {
        updateSyncUi()
    }

    override fun onUploadDone() = Unit

    override fun onDownloadStarted(trigger: SyncModel.SyncEvent?) = Unit

    override fun onDownloadProgress(downloadingNumber: Int, totalToDownload: Int) {
        updateSyncUi()
    }

    override fun onDownloadCancelled() {
        updateSyncUi()
    }

    override fun onDownloadFinished(
        trigger: SyncModel.SyncEvent,
        downloadDuration: Int?,
        successCount: Int,
        skippedCount: Int,
        failedCount: Int
    ) {
        updateSyncUi()
    }

    override fun onDownloadProgressUpdate(
        trigger: SyncModel.SyncEvent,
        uploadDuration: Int?,
        successCount: Int,
        failedCount: Int
    ) {
        updateSyncUi()
    }

    override fun onDownloadIdle(trigger: SyncModel.SyncEvent) {
        updateSyncUi()
    }

    override fun onSyncError(txt: String) = Unit

    override fun onSyncDone() = Unit

    override fun onDownloadDone() = Unit

    override fun notifySyncReset() {
        updateSyncUi()
    }

    /**
     * Also called directly by onSyncClicked when the coordinator is missing or not ready.
     */
    override fun notifySyncSkipped() {
        Toast.makeText(activity, getString(R.string.string_feature_unavailable), Toast.LENGTH_SHORT).show()
    }

    override fun notifyImagesSynced(
        trigger: SyncModel.SyncEvent,
        syncId: String?,
        responseDuration: Int?,
        cleanDuration: Int?,
        counts: List<String>
    ) = Unit

    override fun notifySyncSummary(
        trigger: SyncModel.SyncEvent,
        syncId: String,
        receivedLocCount: Int,
        receivedTrotCount: Int,
        receivedTrolCount: Int,
        receivedLocDeleteCount: Int,
        receivedCatCount: Int,
        receivedCatDeleteCount: Int,
        receivedCatImgCount: Int,
        receivedCatImgDeleteCount: Int,
        responseDuration: Int?,
        importDuration: Int?
    ) {
        updateSyncUi()
    }

    override fun notifyProgressChanged(
        lastPushStatus: SyncModel.SyncOutcome,
        lastPullStatus: SyncModel.SyncOutcome,
        lastImageUploadtatus: SyncModel.SyncOutcome,
        lastImageDownloadStatus: SyncModel.SyncOutcome
    ) = Unit

    override fun notifySyncJsonReceived(fpSyncJson: FP_SyncJson?) = Unit

    override fun onSyncMessage(txt: String?) = Unit

    /**
     * Cellular is checked before Wi-Fi. On cellular, the user is asked to confirm unless
     * mobileSyncMode is already 1, and the prompt comes with a short vibration. With neither
     * network type, the screen shows the offline state and sets waitingForConnection, so the
     * receiver starts syncing when connectivity returns.
     */
    private fun startSyncFlow() {
        if (connectionCheck.isCellular()) {
            val shouldAskAgain = settings().mobileSyncMode != 1
            if (shouldAskAgain) {
                val builder = AlertDialog.Builder(context)
                    .setMessage(getString(R.string.string_confirm_mobile))
                    .setPositiveButton(
                        getString(R.string.string_dialog_yes).uppercase(Locale.ROOT)
                    ) { dialog, which -> onMobileDataConfirmed(dialog, which) }
                    .setNegativeButton(
                        getString(R.string.string_dialog_no).uppercase(Locale.ROOT)
                    ) { dialog, which -> dismissDialog(dialog, which) }

                val dialog = builder.show()
                dialog.getButton(AlertDialog.BUTTON_POSITIVE).setTextColor(
                    resources.getColor(R.color.primaryColor)
                )
                dialog.getButton(AlertDialog.BUTTON_NEGATIVE).setTextColor(
                    resources.getColor(R.color.primaryColor)
                )
                Haptics(context).vibrate(100)
            } else {
                startManualSync()
            }
        } else if (connectionCheck.isWifi()) {
            startManualSync()
        } else {
            showNoInternetToast()
            showNoInternetState()
            waitingForConnection = true
        }
    }

    /**
     * Entry point used by the button and by the repair confirmation. It only forwards to
     * startSyncFlow.
     */
    private fun startSync() {
        startSyncFlow()
    }

    /**
     * Draws the idle summary. The status is "up to date" only when there are no local changes and
     * both pending lists are empty, with null lists treated as empty.
     */
    private fun updateStatusText() {
        val manager = syncManager
        if (manager == null) {
            statusText?.text = ""
            return
        }

        val needsSync = manager.syncJson?.hasLocalChanges() ?: false
        val hasPendingLocations = manager.pendingLocations.orEmpty().isNotEmpty()
        val hasPendingCatches = manager.pendingCatches.orEmpty().isNotEmpty()

        val pushProgress = manager.pushProgress
        val pullProgress = manager.pullProgress
        val uploadProgress = manager.imageUploadProgress
        val downloadProgress = manager.imageDownloadProgress

        if (!needsSync && !hasPendingLocations && !hasPendingCatches) {
            statusText?.text = getString(R.string.string_sync_up_to_date)
            syncIcon?.setImageResource(R.drawable.cloud_check)
            syncIcon?.imageTintList = ColorStateList.valueOf(resources.getColor(R.color.green_done))
            syncButton?.text = getString(R.string.string_sync_again_button)
        } else {
            // Pending catches alone give the "not downloaded" text. Local changes or pending
            // locations give the "unsynced" text. For example, no local changes with both lists
            // non-empty fails this test and falls to the unsynced text.
            if (!needsSync && (!hasPendingLocations || !hasPendingCatches)) {
                if (hasPendingLocations) {
                    statusText?.text = getString(R.string.string_sync_some_unsynced)
                } else if (hasPendingCatches) {
                    statusText?.text = getString(R.string.string_sync_some_not_downloaded)
                }
            } else {
                statusText?.text = getString(R.string.string_sync_some_unsynced)
            }
            syncIcon?.setImageResource(R.drawable.cloud_alert)
            syncIcon?.imageTintList = ColorStateList.valueOf(resources.getColor(R.color.stop_rec))
            syncButton?.text = getString(R.string.string_sync_button)
        }

        // The pull location from deltaSync is shown as the last sync time. A null value hides the
        // line. requireNonNull throws if the fragment is detached.
        val lastSyncTime = syncManager?.deltaSync?.getPullLocation()
        if (lastSyncTime != null) {
            val formattedTime = RelativeDateFormatter(Objects.requireNonNull(context)).formatSyncTime(lastSyncTime)
            lastSyncText?.text = "${getString(R.string.string_sync_last)}: $formattedTime"
            lastSyncText?.visibility = View.VISIBLE
        } else {
            lastSyncText?.visibility = View.GONE
        }
    }

    /**
     * Pops the parent's back stack when it has entries. Otherwise the whole dialog is closed.
     */
    private fun goBack() {
        if (parentFragmentManager.backStackEntryCount > 0) {
            parentFragmentManager.popBackStack()
        } else {
            dismiss()
        }
    }

    /**
     * Public, so other code can show the same offline toast.
     */
    fun showNoInternetToast() {
        Toast.makeText(
            context,
            getString(R.string.string_weather_refreshing_no_internet),
            Toast.LENGTH_SHORT
        ).show()
    }

    override fun getTheme(): Int = R.style.FullScreenDialogUnderStatus

    /**
     * The title feature must be requested before the dialog window shows content, which is why it
     * happens here.
     */
    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        val dialog = super.onCreateDialog(savedInstanceState)
        dialog.window?.requestFeature(Window.FEATURE_NO_TITLE)
        return dialog
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        // The layout is inflated with the activity's inflater. Its root must be a ConstraintLayout
        // because of the cast below.
        val root = requireActivity().layoutInflater.inflate(R.layout.fragment_sync, container, false)
            ?: return super.onCreateView(inflater, container, savedInstanceState)

        rootLayout = root as ConstraintLayout
        toolbar = root.findViewById(R.id.toolbar)
        rootLayout!!.listenToWindowInsets(emptyList(), false) { top, end, start, bottom ->
            applyInsets(top, end, start, bottom)
        }

        // The back arrow points right in right-to-left layouts so it still points toward "back".
        val isRtl = AndroidVersion.isRtl(resources)
        if (isRtl) {
            toolbar!!.setNavigationIcon(R.drawable.ic_arrow_right_white)
        } else {
            toolbar!!.setNavigationIcon(R.drawable.ic_arrow_left_white)
        }

        // When opened from the account screen, the toolbar and root use the account background
        // with black icons and title. mutate() keeps the tint from affecting other users of the
        // same drawable.
        val isFromAccount = arguments?.getBoolean("IS_FROM_ACCOUNT") ?: false
        if (isFromAccount) {
            val backgroundColor = resources.getColor(R.color.account_background, context?.theme)
            toolbar?.setBackgroundColor(backgroundColor)
            toolbar?.navigationIcon?.mutate()?.setTint(resources.getColor(R.color.black))
            toolbar?.overflowIcon?.mutate()?.setTint(resources.getColor(R.color.black))
            toolbar?.setTitleTextColor(resources.getColor(R.color.black))
            root.setBackgroundColor(backgroundColor)
        }

        toolbar!!.setNavigationOnClickListener { view -> onBackClicked(view) }

        toolbar!!.setTitle(getString(R.string.string_sync_title))
        featureScrollView = root.findViewById(R.id.svSyncFeature)
        featureLayout = root.findViewById(R.id.rlSyncFeature)
        signInButton = root.findViewById(R.id.bSignIn)
        backupRestoreText = root.findViewById(R.id.tvBackupRestoreFeature)
        signInButton?.setOnClickListener { view -> onSignInClicked(view) }

        syncScrollView = root.findViewById(R.id.scrollView)
        syncLayout = root.findViewById(R.id.clSync)
        tipCard = root.findViewById(R.id.cvSyncTip)
        tipText = root.findViewById(R.id.tvSyncTip)
        syncIcon = root.findViewById(R.id.ivSyncIcon)
        statusText = root.findViewById(R.id.tvSyncStatus)
        progressBar = root.findViewById(R.id.pbProgress)
        lastSyncText = root.findViewById(R.id.tvLastSync)
        syncButton = root.findViewById(R.id.bSync)
        accountText = root.findViewById(R.id.tvAccount)
        syncButton?.setOnClickListener { view -> onSyncButtonClicked(view) }
        // Binding must come before updateSyncUi, which would otherwise find no manager and show
        // the error state.
        bindSyncManager()
        updateSyncUi()
        updateAccountView()

        setupToolbarMenu()

        // Each account change re-reads the manager, redraws, swaps panels and rebuilds the menu so
        // the repair item's visibility matches the new state.
        viewModel.accountChanged.observe(viewLifecycleOwner) {
            bindSyncManager()
            updateSyncUi()
            updateAccountView()
            toolbar?.invalidateMenu()
        }

        // Both collectors are cancelled when the view stops and restarted when it starts again.
        // Each flow runs in its own launch because collect suspends, so one loop would never reach
        // the second flow.
        viewLifecycleOwner.lifecycleScope.launch {
            viewLifecycleOwner.repeatOnLifecycle(Lifecycle.State.STARTED) {
                launch {
                    viewModel.repairingState.collect { showRepairSnackbar(it) }
                }
                launch {
                    viewModel.repairResults.collect { showRepairResults(it) }
                }
            }
        }
        // The receiver reacts only when a connection exists and a wait is pending. It clears the
        // flag before syncing so repeated broadcasts don't trigger it twice.
        connectivityReceiver = object : BroadcastReceiver() {
            override fun onReceive(context: Context, intent: Intent) {
                if (connectionCheck.isConnected() && waitingForConnection) {
                    waitingForConnection = false
                    syncOnInternetRestored()
                }
            }
        }

        // The listener removes itself on the first layout pass, and only if the fragment is still
        // added and the root is still bound.
        rootLayout!!.viewTreeObserver.addOnGlobalLayoutListener(object : ViewTreeObserver.OnGlobalLayoutListener {
            override fun onGlobalLayout() {
                if (!isAdded) return
                val currentRoot = rootLayout ?: return
                currentRoot.viewTreeObserver.removeOnGlobalLayoutListener(this)
            }
        })

        // The help link is hidden when the help feature reports disabled.
        val tipHelpText = root.findViewById<View>(R.id.tvSyncTipHelp)
        tipHelpText.visibility = if (!zendeskManager.isEnabled()) View.GONE else View.VISIBLE
        tipHelpText.setOnClickListener { view -> openZendeskHelp(view) }

        return root
    }

    /**
     * Opens the sync help page in the parent fragment manager, keyed by the SYNC feature and
     * "sync".
     */
    private fun openZendeskHelp(view: View) {
        zendeskUiHelper.showWebFragment(
            parentFragmentManager,
            MapFeatureSource.MapFeature.SYNC,
            "sync"
        )
    }

    /**
     * Removes this fragment from the currently bound manager and coordinator so they stop calling
     * a destroyed fragment.
     */
    override fun onDestroy() {
        syncManager?.removeListener(this)
        syncEventSource?.removeListener(this)
        super.onDestroy()
    }

    /**
     * unregisterReceiver throws IllegalArgumentException for a receiver that isn't registered.
     * That exception is swallowed, so pausing without a matching registration is harmless.
     */
    override fun onPause() {
        super.onPause()
        try {
            if (connectivityReceiver != null) {
                requireContext().unregisterReceiver(connectivityReceiver)
            }
        } catch (_: IllegalArgumentException) {
        }
    }

    /**
     * Registers for connectivity change broadcasts only while resumed, paired with the unregister
     * in onPause.
     */
    override fun onResume() {
        super.onResume()
        requireContext().registerReceiver(connectivityReceiver, IntentFilter("android.net.conn.CONNECTIVITY_CHANGE"))
    }

    /**
     * Chooses between the two panels from the current sign-in state.
     */
    private fun updateAccountView() {
        if (isUserSignedIn()) {
            showAccountInfo()
        } else {
            showSignedOutView()
        }
    }
}
