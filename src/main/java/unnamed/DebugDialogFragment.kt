/*
 * Shows a full-screen debug dialog whose buttons inspect or reset account, token, database,
 * analytics, map-layer and onboarding state. onCreateView binds each button to a file-private
 * top-level handler. The handler receives the fragment and reaches its injected managers and
 * internal accessors. Handlers report through log, which prepends timestamped entries to the tvDbg
 * text view. The fragment registers itself as the token manager's listener while its view is built
 * and unregisters in onDestroy, so token request URLs and error responses appear in the same log
 * while the dialog is open.
 */
package unnamed

import android.app.Activity
import android.app.Dialog
import android.content.ClipData
import android.content.ClipboardManager
import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.preference.PreferenceManager
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.Window
import android.widget.Button
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import com.melvenix.fishingpoints.R
import com.melvenix.fishingpoints.database.FishingDataManager
import com.melvenix.fishingpoints.locations.ViewLocationsActivity
import com.melvenix.fishingpoints.onboarding.ui.OnboardingActivity
import com.revenuecat.purchases.Purchases
import dagger.hilt.android.AndroidEntryPoint
import io.jsonwebtoken.Claims
import io.jsonwebtoken.JwtException
import io.jsonwebtoken.Jwts
import javax.inject.Inject
import onboarding.OnboardingManager
import org.joda.time.DateTime
import org.joda.time.format.DateTimeFormat

/**
 * Hilt fills the lateinit fields before onCreate, so they can be read from onCreateView and the
 * click handlers but not from the constructor.
 */
@AndroidEntryPoint
class DebugDialogFragment : BaseDebugDialogFragment(), TokenManager.TokenListener {
    @Inject
    lateinit var authManager: AuthManager2

    @Inject
    lateinit var fpJwtManager: FpJwtManager

    @Inject
    lateinit var fpNLM: NcatManager

    @Inject
    lateinit var mapLayerRepositoryImpl: MapLayerViewModel

    @Inject
    lateinit var fpMapLayerController: LocationProvider
    /**
     * Holds the tvDbg view assigned in onCreateView; it stays null until then.
     */
    private var debugView: TextView? = null

    @Inject
    lateinit var onboardingManager: OnboardingManager

    @Inject
    lateinit var userDataManager: TokenManager

    @Inject
    lateinit var profileSyncManager: ProfileSyncManager

    @Inject
    lateinit var idTokenStore: ApiService

    /**
     * The accessors below are internal so the top-level handlers in this file can reach the
     * fragment's dependencies; deviceManager and database are fetched again on every call rather
     * than cached.
     */
    internal fun tokenManager(): TokenManager = userDataManager

    /** The device registration of the signed-in account (null while no account is set). */
    internal fun deviceManager(): DeviceRegistrationManager? = tokenManager().deviceRegistration()

    /** The places and catches of the app (the Room database). */
    internal fun database(): FishingDataManager = FishingDataManager.getInstance(requireContext())

    /** The CleverTap profile and identities. */
    internal fun analyticsProvider(): ProfileSyncManager = profileSyncManager

    /** The Firebase ID token of the signed-in account. */
    internal fun firebaseTokenProvider(): ApiService = idTokenStore

    /**
     * Applies the full-screen style to the dialog this fragment creates.
     */
    override fun getTheme() = R.style.FullScreenDialog

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        val dialog = super.onCreateDialog(savedInstanceState)
        // The title feature must be requested before any content is set on the window, which is
        // why it is done here rather than in onCreateView.
        dialog.window?.requestFeature(Window.FEATURE_NO_TITLE)
        return dialog
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        // Inflates with the activity's inflater and attachToRoot false; the dialog machinery
        // attaches the returned view itself.
        val view =
            activity!!.layoutInflater.inflate(R.layout.frag_udm_dbg, container, false)
                ?: return super.onCreateView(inflater, container, savedInstanceState)

        val rootLayout: ConstraintLayout? = view.findViewById(R.id.clContainer)
        // Insets are applied to the left, right and bottom edges only; the callback delivers
        // values as top, bottom, right, left and applyLayoutPadding reorders them for setPadding.
        InsetsHelper.applyInsets(
            rootLayout,
            listOf(EdgeSide.LEFT, EdgeSide.RIGHT, EdgeSide.BOTTOM),
            false,
        ) { top: Int, bottom: Int, right: Int, left: Int ->
            applyLayoutPadding(rootLayout, top, bottom, right, left)
        }

        view.findViewById<Button>(R.id.bClose).let { btn ->
            btn.setOnClickListener { dismissDialog(this@DebugDialogFragment, it) }
        }

        view.findViewById<Button>(R.id.bLogin).let { btn ->
            btn.setOnClickListener { ignoreLoginClick(it) }
        }

        view.findViewById<Button>(R.id.bFBT).let { btn ->
            btn.setOnClickListener { decodeFbtToken(this@DebugDialogFragment, it) }
        }

        view.findViewById<Button>(R.id.bFPJ).let { btn ->
            btn.setOnClickListener { decodeFpToken(this@DebugDialogFragment, it) }
        }

        view.findViewById<Button>(R.id.bStatus).let { btn ->
            btn.setOnClickListener { showUserStatus(this@DebugDialogFragment, it) }
        }

        view.findViewById<Button>(R.id.bMigToAnon).let { btn ->
            btn.setOnClickListener { migrateToAnonymous(this@DebugDialogFragment, it) }
        }

        view.findViewById<Button>(R.id.bGetFPJ).let { btn ->
            btn.setOnClickListener { requestFpToken(this@DebugDialogFragment, it) }
        }

        view.findViewById<Button>(R.id.bLogout).let { btn ->
            btn.setOnClickListener { logout(this@DebugDialogFragment, it) }
        }

        view.findViewById<Button>(R.id.bDeleteNewDB).let { btn ->
            btn.setOnClickListener { deleteNewDb(this@DebugDialogFragment, it) }
        }

        view.findViewById<Button>(R.id.bFF).let { btn ->
            btn.setOnClickListener { showDbStats(this@DebugDialogFragment, it) }
        }

        view.findViewById<Button>(R.id.bClear).let { btn ->
            btn.setOnClickListener { clearPreferences(this@DebugDialogFragment, it) }
        }

        // Must be stored before logUserStatus runs below, because log writes into this view.
        view.findViewById<TextView>(R.id.tvDbg).let { textView ->
            debugView = textView
        }

        view.findViewById<Button>(R.id.bLocations).let { btn ->
            btn.setOnClickListener { openLocations(this@DebugDialogFragment, it) }
        }

        view.findViewById<Button>(R.id.bReqNC).let { btn ->
            btn.setOnClickListener { requestNcData(this@DebugDialogFragment, it) }
        }

        view.findViewById<Button>(R.id.bDelNC).let { btn ->
            btn.setOnClickListener { deleteNcData(this@DebugDialogFragment, it) }
        }

        view.findViewById<Button>(R.id.bFreeTrial).let { btn ->
            btn.setOnClickListener { showFreeTrial(this@DebugDialogFragment, it) }
        }

        view.findViewById<Button>(R.id.bDelReg).let { btn ->
            btn.setOnClickListener { deleteRegistration(this@DebugDialogFragment, it) }
        }

        view.findViewById<Button>(R.id.bLCM).let { btn ->
            btn.setOnClickListener { copyCtId(this@DebugDialogFragment, it) }
        }

        // Registration here is undone in onDestroy, so token callbacks can only reach this
        // fragment between those two points.
        tokenManager().setListener(this)
        logUserStatus()
        log("Using url: https://api2.service.example/")

        // Inside let, this still refers to the fragment, while the inner it is the clicked view.
        view.findViewById<Button>(R.id.newOnboardingButton).let {
            it.setOnClickListener {
                startOnboardingDebug(this, it)
            }
        }

        view.findViewById<Button>(R.id.resetObBtn).let {
            it.setOnClickListener { resetOnboarding(this, it) }
        }

        view.findViewById<Button>(R.id.resetObAllBtn).let {
            it.setOnClickListener { resetOnboardingAll(this, it) }
        }

        view.findViewById<Button>(R.id.geoResetStoredData).let {
            it.setOnClickListener {
                resetGeoStoredData(this, it)
            }
        }

        view.findViewById<Button>(R.id.forgetUsedLayers).let {
            it.setOnClickListener {
                forgetUsedLayers(this, it)
            }
        }

        // The button is disabled, so its no-op listener is never reached through a click.
        view.findViewById<Button>(R.id.resetLayerTip).let {
            it.isEnabled = false
            it.setOnClickListener {
                ignoreResetLayerClick(it)
            }
        }

        view.findViewById<Button>(R.id.deviceSend).let {
            it.setOnClickListener {
                sendDeviceInfo(this, it)
            }
        }

        return view
    }

    /**
     * Receives the inset values in callback order and passes them to setPadding in its left, top,
     * right, bottom order.
     */
    private fun applyLayoutPadding(
        rootLayout: ConstraintLayout?,
        top: Int,
        bottom: Int,
        right: Int,
        left: Int,
    ) {
        rootLayout?.setPadding(left, top, right, bottom)
    }


    /**
     * Clears the listener so the token manager no longer holds a reference to a destroyed
     * fragment.
     */
    override fun onDestroy() {
        super.onDestroy()
        tokenManager().setListener(null)
    }

    /**
     * Only results for request code 200 are handled; a successful result also logs the refreshed
     * user status.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        if (requestCode == 200) {
            if (resultCode == Activity.RESULT_OK) {
                log("Login finished OK")
                logUserStatus()
            } else log("Login cancelled")
        }
    }

    /**
     * Builds the new text as timestamp, message, blank line, then the previous text, so the newest
     * entry is on top; e.g. a message "Logged out" at 14:05:09 becomes "14:05:09\nLogged out\n\n"
     * followed by older entries.
     */
    internal fun log(text: String) {
        val df = DateTimeFormat.forPattern("HH:mm:ss")
        debugView?.text = df.print(DateTime.now()) + "\n" + text + "\n\n" + debugView!!.text
    }

    /**
     * Returns early with a "not logged in" entry when there is no current user; otherwise it
     * distinguishes anonymous accounts, which are logged without a display name.
     */
    private fun logUserStatus() {
        val acc = tokenManager().currentUser
        acc ?: return log("User not logged in")
        if (acc.isAnonymous()) log("User logged in anonymously (" + acc.getUid() + ")")
        else log("User logged in as " + acc.getDisplayName() + " (" + acc.getUid() + ")")
    }

    /**
     * Token manager callback; the request URL is logged as received.
     */
    override fun onTokenReceived(url: String) {
        log("REQUEST: $url")
    }

    override fun onTokenError(response: String) {
        log("RESPONSE: $response")
    }
}

private fun dismissDialog(
    frag: DebugDialogFragment,
    view: View?,
) {
    frag.dismiss()
}

private fun migrateToAnonymous(
    frag: DebugDialogFragment,
    view: View?,
) {
    frag.database().migrateToAnonymous()
}

private fun logout(
    frag: DebugDialogFragment,
    view: View?,
) {
    // Refuses early when no user is signed in, so the steps below run only for an active session.
    if (frag.tokenManager().currentUser == null) return frag.log("Logout failed - not logged in")
    frag.log("Logout Started")
    frag.authManager.logout()
    ProviderNames.clearIdentity(frag.analyticsProvider())

    // Also logout RevenueCat (when the store is set up)
    if (Purchases.isConfigured) Purchases.sharedInstance.logOut(null)

    // The second check reads the user again after logout, so a user still present at this point is
    // reported as a failure.
    if (frag.tokenManager().currentUser != null) return frag.log("Logout failed")
    frag.log("Logged out")
}

private fun openLocations(
    frag: DebugDialogFragment,
    view: View?,
) {
    val intent = Intent(frag.activity, ViewLocationsActivity::class.java)
    frag.startActivity(intent)
}

/**
 * Each count calls database() again, which asks FishingDataManager.getInstance for the instance
 * each time.
 */
private fun showDbStats(
    frag: DebugDialogFragment,
    view: View?,
) {
    var stats =
        "New DB stats:\n"
    stats += "\tLoc count: ${frag.database().locations.size}\n"
    stats += "\tTrot count: ${frag.database().trotlines.size}\n"
    stats += "\tTrol count: ${frag.database().trollings.size}\n"
    stats += "\tCatch count: ${frag.database().catches.size}"
    frag.log(stats)
}

/**
 * When the analytics API object is null, only a placeholder line is logged and nothing is copied.
 */
private fun copyCtId(
    frag: DebugDialogFragment,
    view: View?,
) {
    val ct = frag.analyticsProvider().cleverTapApi
    if (ct == null) {
        frag.log("CT: /")
        return
    }
    val rep = ct.cleverTapID
    frag.log("CT ID: $rep")
    val clip = ClipData.newPlainText("CT ID", rep)
    val clipboard = frag.requireContext()
        .getSystemService(Context.CLIPBOARD_SERVICE) as ClipboardManager
    clipboard.setPrimaryClip(clip)
    frag.log("CT ID Copied")

    // After copying, each cached identity entry is logged as key >> value.
    val ctMap = frag.analyticsProvider().identityCache
    ctMap.forEach { t, u ->
        frag.log("CT ID to UID: $t >> $u")
    }
}

private fun deleteNewDb(
    frag: DebugDialogFragment,
    view: View?,
) {
    frag.database().wipe()
    frag.log("New DB wiped")
}

/**
 * Non-anonymous users get their UID copied to the clipboard; anonymous users are only logged, and
 * a missing user logs a placeholder before the install version line that is always written.
 */
private fun deleteRegistration(
    frag: DebugDialogFragment,
    view: View?,
) {
    val currentUser = try {
        frag.tokenManager().currentUser
    } catch (error: Exception) {
        throw NotImplementedError("An operation is not implemented: Not yet implemented")
    }
    currentUser?.let { fbUser ->
        if (fbUser.isAnonymous()) {
            frag.log("User: Anonymous (${fbUser.getUid()})")
        } else {
            frag.log("User: ${fbUser.getUid()} (${fbUser.getDisplayName()} - ${fbUser.getEmail()})")
            val clip = ClipData.newPlainText("UID", fbUser.getUid())
            val clipboard = frag.requireContext()
                .getSystemService(Context.CLIPBOARD_SERVICE) as ClipboardManager
            clipboard.setPrimaryClip(clip)
            frag.log("UID Copied")
        }
    } ?: frag.log("User: /")
    frag.log("Install version: ${AppPreferences(frag.context).settingsVersion} (${AppPreferences(frag.context).settingsVersionName})")
}

/**
 * The callback passed to requestToken is empty, so this handler logs nothing itself.
 */
private fun requestFpToken(
    frag: DebugDialogFragment,
    view: View?,
) {
    val tm = frag.tokenManager()
    tm.requestToken { _: String? -> }
}

private fun requestNcData(
    frag: DebugDialogFragment,
    view: View?,
) {
    frag.fpNLM.refreshIfNeeded()
}

/**
 * Parse errors are caught without logging, so an undecodable token leaves no trace in the log.
 */
private fun decodeFbtToken(
    frag: DebugDialogFragment,
    view: View?,
) {
    frag.firebaseTokenProvider().getIdToken()?.let { jwt: String ->
        try {
            // Cutting the token just after its last dot drops the signature segment but keeps the
            // trailing dot, so "h.p.s" becomes "h.p." and the parser reads the claims as an
            // unsigned token without verifying them.
            val lastDot = jwt.lastIndexOf('.')
            val unsignedJWT: String = jwt.substring(0, lastDot + 1)
            val claims = Jwts.parserBuilder().build()
                .parse(unsignedJWT).body as Claims
            frag.log("FBT claims: $claims")
        } catch (ignored: JwtException) {
        }
    }
}

/**
 * Logs the raw stored token, or NULL when none is stored, before trying to decode its claims.
 */
private fun decodeFpToken(
    frag: DebugDialogFragment,
    view: View?,
) {
    val storedJwt = frag.fpJwtManager.getStoredToken()?.getJwt()
    frag.log("FPJ: " + (storedJwt ?: "NULL"))
    storedJwt?.let { jwt: String ->
        try {
            // Same signature-stripping as in decodeFbtToken; here a parse failure is logged with
            // its message.
            val lastDot = jwt.lastIndexOf('.')
            val unsignedJWT: String = jwt.substring(0, lastDot + 1)
            val claims = Jwts.parserBuilder().build().parse(unsignedJWT).body as Claims
            frag.log("FPJ claims: $claims")
        } catch (e: JwtException) {
            frag.log("JWT parse error: ${e.localizedMessage}")
        }
    }
}

/**
 * Reports the same three cases as logUserStatus, with the UID in both signed-in cases.
 */
private fun showUserStatus(
    frag: DebugDialogFragment,
    view: View?,
) {
    val currentUser = frag.tokenManager()
    val status =
        currentUser.currentUser?.let {
            if (it.isAnonymous()) "Logged as anonymous user - UID ${it.getUid()}"
            else "Logged as real user - UID ${it.getUid()}"
        } ?: "Not logged in"

    frag.log("Current User in: $status\nUsing url: https://api2.service.example/")
}

/**
 * Removes three fixed keys from the default shared preferences; apply writes them in the
 * background and nothing is logged.
 */
private fun clearPreferences(
    frag: DebugDialogFragment,
    view: View?,
) {
    val mPrefs = PreferenceManager.getDefaultSharedPreferences(frag.activity)
    val mEditor = mPrefs.edit()
    mEditor.remove("fp_wnew_radar")
    mEditor.remove("fp_wnew_ws")
    mEditor.remove("fp_wnew_poi_br")
    mEditor.apply()
}

/**
 * Delegates clearing the stored map layers to the injected map layer view model.
 */
private fun resetGeoStoredData(
    frag: DebugDialogFragment,
    view: View?,
) {
    frag.mapLayerRepositoryImpl.clearLayers()
}

/**
 * This handler and ignoreResetLayerClick intentionally do nothing; the login button is wired to
 * it.
 */
private fun ignoreLoginClick(view: View?) {
}

private fun ignoreResetLayerClick(view: View?) {
}

private fun forgetUsedLayers(
    frag: DebugDialogFragment,
    view: View?,
) {
    frag.mapLayerRepositoryImpl.resetLayerSelection()
}

/**
 * Clears the stored token and the manager's copy first, then clears, sends and refreshes the
 * device registration; each device step is skipped when deviceManager returns null.
 */
private fun deleteNcData(
    frag: DebugDialogFragment,
    view: View?,
) {
    NcatTokenStore(frag.requireContext()).clear()
    frag.fpNLM.setNcat(null)
    frag.deviceManager()?.clear()
    frag.deviceManager()?.sendDevice()
    frag.deviceManager()?.refreshDevice()
}

/**
 * Shows the dialog on the child fragment manager under its tag, then tells the map layer
 * controller that the trial dialog was shown.
 */
private fun showFreeTrial(
    frag: DebugDialogFragment,
    view: View?,
) {
    val popup = FreeTrialDialog
    popup.newInstance().show(frag.childFragmentManager, popup.tag())
    frag.fpMapLayerController.onFreeTrialShown()
}

private fun sendDeviceInfo(
    frag: DebugDialogFragment,
    view: View?,
) {
    frag.deviceManager()?.sendDevice()
}

private fun resetOnboarding(
    frag: DebugDialogFragment,
    view: View?,
) {
    // commit writes the removal synchronously, so the key is gone before the onboarding manager is
    // reset.
    androidx.preference.PreferenceManager.getDefaultSharedPreferences(frag.activity!!).edit().apply {
        remove("exp_ob_01")
        commit()
    }
    frag.onboardingManager.reset(false)
}

/**
 * Identical to resetOnboarding except that true is passed to reset.
 */
private fun resetOnboardingAll(
    frag: DebugDialogFragment,
    view: View?,
) {
    androidx.preference.PreferenceManager.getDefaultSharedPreferences(frag.activity!!).edit().apply {
        remove("exp_ob_01")
        commit()
    }
    frag.onboardingManager.reset(true)
}

/**
 * Starts the onboarding activity with the boolean extra DBG set to true.
 */
private fun startOnboardingDebug(
    frag: DebugDialogFragment,
    view: View?,
) {
    Intent(frag.context, OnboardingActivity::class.java).let { intent ->
        intent.putExtra("DBG", true)
        frag.startActivity(intent)
    }
}
