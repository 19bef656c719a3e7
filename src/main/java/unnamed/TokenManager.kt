/*
 * Keeps a Firebase sign-in, its ID token and the backend JWT in step, reacting to the network,
 * ID-token, messaging-token and auth-state listeners registered in init. The ID-token listener
 * calls refreshToken, and onLoginTaskComplete stores the new ID token in fcmTokenStore. It then
 * decides whether to update the backend user, send the FCM token and sync data. handleTokenExpiry
 * and checkToken lead to requestToken, which trades the stored ID token for a backend JWT, saves
 * it in tokenStore, stores the FP IT flag and clears caches. Work that needs an ID token before
 * one exists is deferred through needsUserUpdate, needsTokenRefresh and pendingRefresh. Data sync
 * starts only once onReady has run and shouldRefresh is true.
 */
package unnamed

import android.content.Context
import android.content.SharedPreferences
import android.net.ConnectivityManager
import android.net.Network
import android.net.NetworkCapabilities
import android.net.NetworkRequest
import android.preference.PreferenceManager

import analytics.Analytics
import cloud.CloudManager
import com.google.android.gms.tasks.Task
import com.google.firebase.auth.FirebaseAuth
import com.google.firebase.auth.FirebaseUser
import com.google.firebase.auth.GetTokenResult
import com.google.firebase.messaging.FirebaseMessaging
import com.google.gson.Gson
import com.melvenix.fishingpoints.AppClass
import com.melvenix.fishingpoints.R
import com.melvenix.fishingpoints.database.FishingDataManager
import com.melvenix.fishingpoints.purchase.PurchaseManager
import com.melvenix.fishingpoints.utils.u.json.JSON_FP_Token
import com.melvenix.fishingpoints.utils.u.json.JSON_FP_Token_Request
import com.melvenix.fishingpoints.utils.u.json.JSON_FP_Backend_AuthError
import com.melvenix.fishingpoints.utils.u.json.JSON_FP_Backend_FCMToken
import com.melvenix.fishingpoints.utils.u.json.JSON_FP_Backend_UpdateUser
import com.melvenix.fishingpoints.utils.u.json.JSON_FP_Backend_UpdateUserResponse
import com.revenuecat.purchases.CustomerInfo
import com.revenuecat.purchases.Purchases
import com.revenuecat.purchases.PurchasesError
import com.revenuecat.purchases.logInWith

import io.jsonwebtoken.Claims
import io.jsonwebtoken.JwtException
import io.jsonwebtoken.Jwts

import kotlinx.coroutines.CoroutineScope
import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response
import retrofit2.Retrofit
import retrofit2.converter.gson.GsonConverterFactory
import org.greenrobot.eventbus.EventBus
import org.joda.time.DateTime

/**
 * TokenManager
 *
 * Coordinates Firebase authentication state, the Firebase ID token, the backend JWT,
 * backend user updates, RevenueCat login and related analytics.
 **/
class TokenManager(
    private val context: Context,
    private val analytics: AnalyticsManager,
    private val eventLogger: ProfileSyncManager,
    private val serverConfig: LoggingRepository,
    private val userRepository: SuperwallManager,
    private val tokenStore: FpJwtManager,
    private val fcmTokenStore: ApiService,
    private val fcmTokenHolder: SyncRepository,
    private val dataSync: CloudManager,
    private val cacheManager: CacheManager,
    private val localCache: ListenerSet,
    private val dataCleaner: DataCleaner,
    private val networkInfo: ConnectivityChecker,
    private val authState: AuthManager,
    private val premiumProvider: PurchaseManager){

    /**
     * Callback set through setListener; logRequest reports each token request to it on a
     * coroutine, and onTokenRefreshed passes it the saved JWT.
     */
    interface TokenListener {
        fun onTokenReceived(token: String)
        fun onTokenError(message: String)
    }

    // First resume after start
    private var firstRun = false

    // FP IT state
    private var fpItFlag = false

    // Token values + expiry tracking
    private var token: JSON_FP_Token? = null
    /**
     * Expiry of the last Firebase ID token, set in onLoginTaskComplete and null before the first
     * one; refreshToken forces a new ID token once it is within 10 minutes.
     */
    private var tokenExpiry: DateTime? = null

    // Ensure we don’t fetch token twice
    private var tokenRequestPending = false

    // Gates for data sync and token refresh
    private var shouldRefresh = false
    /**
     * Set by onReady or setInitialized; maybeSync starts data sync only when this and
     * shouldRefresh are both true.
     */
    private var initialized = false

    // Deferred work waiting for an ID token
    private var needsTokenRefresh = false
    /**
     * Set when updateUserBackend runs before an ID token is stored; onLoginTaskComplete then runs
     * the user update once a token arrives and clears it.
     */
    private var needsUserUpdate = false

    // Token refresh deferred until resume
    private var pendingRefresh = false
    private var listener: TokenListener? = null


    /**
     * Holds the inTrial value of the last successful backend user update, null until one arrives.
     */
    private var accountHold: Boolean? = null

    // ───────────────────────────────────────────────────────────────
    // Internet listener
    // ───────────────────────────────────────────────────────────────
    private var networkRequest: NetworkRequest
    private var connectivityManager: ConnectivityManager
    /**
     * Last observed reachability, null only before init's first check; onAvailable compares
     * against it so onNetworkRefresh runs on a change.
     */
    private var internetAvailable: Boolean? = null

    /**
     * Gives the current user only when it is anonymous; a non-anonymous or missing user gives
     * null.
     */
    fun getAnonymousUser(): FirebaseUser? {
        return authState.getCurrentUser()?.takeIf { it.isAnonymous }
    }


    /**
     * The most recent backend JWT call built by requestToken or fetchToken.
     */
    private var tokenCall: Call<JSON_FP_Token>? = null
    /**
     * True from refreshToken until onLoginTaskComplete finishes, so overlapping ID-token fetches
     * are dropped.
     */
    private var loginInProgress = false
    /**
     * Stops maybeAddAuthListener from starting a second anonymous sign-in; onAuthSyncDone resets
     * it when the sign-in task completes, whether or not it succeeded.
     */
    private var authListenerAdded = false

    /**
     * Check local network reachability.
     *
     * @return True if internet is available.
     */
    private fun hasInternet(): Boolean {
        return networkInfo.isConnected()
    }

    /**
     * Runs once at construction: restores the stored JWT and its flag, registers the listeners,
     * then copies the current Firebase user into authState. networkRequest and connectivityManager
     * must be assigned here because they are non-null properties without initializers.
     */
    init {

        // Load stored token and FP IT flag
        token = tokenStore.getToken()
        // Lets the first onResume schedule a token refresh and run maybeSync.
        firstRun = true

        // activate FP IT if token contains flag
        setFpIt(if (token != null && token!!.getFpIt() != null) token!!.getFpIt()!! else false)

        // Listen to connectivity changes
        networkRequest = NetworkRequest.Builder()
            .addTransportType(NetworkCapabilities.TRANSPORT_CELLULAR)
            .addTransportType(NetworkCapabilities.TRANSPORT_WIFI)
            .addTransportType(NetworkCapabilities.TRANSPORT_VPN)
            .build()

        connectivityManager = context.getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager
        // Recorded before the callback is registered so the first onAvailable can compare against
        // a known state.
        internetAvailable = hasInternet()

        // When Android detects network changes → check if new token must be fetched
        connectivityManager.registerNetworkCallback(
            networkRequest,
            object : ConnectivityManager.NetworkCallback() {
                override fun onAvailable(network: Network) {
                    super.onAvailable(network)
                    // Calls onNetworkRefresh only when reachability differs from the recorded
                    // value, or when none was recorded. For example, recorded false and now true
                    // triggers a token check, while recorded true and still true does not.
                    if (internetAvailable != null) {
                        if (internetAvailable != hasInternet()) onNetworkRefresh()
                    } else onNetworkRefresh()

                    EventLogger.setString("internet type", networkInfo.getTransportName())
                    internetAvailable = hasInternet()
                }

                // Loss only records the new state; token checks wait for the next onAvailable.
                override fun onLost(network: Network) {
                    super.onLost(network)
                    EventLogger.setString("internet type", networkInfo.getTransportName())
                    internetAvailable = hasInternet()
                }
            })


        // Refresh or clear tokens on Firebase token changes
        FirebaseAuth.getInstance().addIdTokenListener { auth: FirebaseAuth -> onSignedOutCheck(auth) }

        // Fetches the current FCM registration token once at construction; onFcmTokenComplete
        // stores and uploads it.
        FirebaseMessaging.getInstance().token.addOnCompleteListener { task -> onFcmTokenComplete(task) }


        // ▌▌▌ Sync Firebase Auth state after init
        val firebaseUser = FirebaseAuth.getInstance().currentUser
        // Anonymous users are passed to setUser as null, so they count as not logged in, while
        // authState.firebaseUser below still keeps the anonymous user.
        val currentUser =
            if (firebaseUser != null && !FirebaseAuth.getInstance().currentUser!!.isAnonymous) FirebaseAuth.getInstance()
                .currentUser
            else null
        setUser(currentUser, false)

        authState.firebaseUser = FirebaseAuth.getInstance().currentUser
        authState.uid = authState.firebaseUser?.uid
        authState.anonymous = authState.firebaseUser?.isAnonymous

        // Handle Firebase auth changes
        FirebaseAuth.getInstance().addAuthStateListener { auth: FirebaseAuth -> onAuthStateChanged(auth) }
    }


    /**
     * Fetch the Firebase ID token, force-refreshing it when requested or when it expires soon.
     *
     * @param force If true, force-refresh the Firebase ID token.
     */
    private fun refreshToken(force: Boolean = false) {
        // Does nothing without a Firebase user or while an earlier fetch has not completed.
        if (FirebaseAuth.getInstance().currentUser == null) return
        if (loginInProgress) return

        // Example: if the recorded expiry is 8 minutes away, expiry minus 10 minutes is already
        // past, so the cached ID token is replaced even when force is false.
        val expiredSoon = tokenExpiry != null && tokenExpiry!!.minusMinutes(10).isBeforeNow()
        loginInProgress = true

        // Passing true makes Firebase fetch a new token instead of returning the cached one; the
        // result goes to onLoginTaskComplete, which clears loginInProgress.
        FirebaseAuth.getInstance().currentUser?.getIdToken(force || expiredSoon)
            ?.addOnCompleteListener { task -> onLoginTaskComplete(task) }
    }


    private fun onAuthSyncDone(task: Task<*>) {
        authListenerAdded = false
    }

    /**
     * A failed task leaves the stored FCM token unchanged and sends nothing.
     */
    private fun onFcmTokenComplete(task: Task<*>) {
        if (task.isSuccessful) {
            // Store FCM token locally
            fcmTokenHolder.setToken(task.result as String)

            // Send token to backend
            sendFcmToken()

            // Update account/user info if already logged in
            updateAccountInfo()
        }
    }

    private fun maybeAddAuthListener() {
        val app = context.applicationContext
        // Starts an anonymous sign-in only when the application enables it, none is already
        // pending and the network is reachable; an application context that is not AppClass counts
        // as disabled.
        if ((app as? AppClass)?.isAnonymousSignInEnabled() == true && !authListenerAdded && hasInternet()) {
            authListenerAdded = true
            FirebaseAuth.getInstance().signInAnonymously().addOnCompleteListener { task ->
                onAuthSyncDone(
                    task
                )
            }
        }
    }

    private fun onIgnored(ignored: String?) {
    }

    /**
     * Completion of refreshToken; every path clears loginInProgress before returning.
     */
    private fun onLoginTaskComplete(task: Task<*>) {
        if (!task.isSuccessful) {
            loginInProgress = false
            return
        }

        val newToken = (task.result as GetTokenResult).getToken()
        if (newToken == null) {
            loginInProgress = false
            return
        }

        val provider = (task.result as GetTokenResult).getSignInProvider()
        val providerValue: String = if (provider != null) provider else ""

        // The expiration timestamp is in seconds; multiplying by 1000 gives the milliseconds
        // DateTime expects.
        tokenExpiry = DateTime((task.result as GetTokenResult).getExpirationTimestamp() * 1000L)

        // ▌▌▌ login provider
        analytics.setProperty("login provider", ProviderNames.fromSignInProvider(providerValue))

        // ▌▌▌ check for new user
        var refreshed = false
        // True when no ID token was stored before this one, that is on the first fetch after start
        // or after the stores were cleared.
        val newFcmToken = fcmTokenStore.getIdToken() == null
        if (fcmTokenStore.getIdToken() != null) {
            // refreshed is true only when an earlier ID token existed and differs; it makes
            // handleTokenExpiry fetch a new backend JWT.
            refreshed = fcmTokenStore.getIdToken() != newToken
        }
        // Writes the new ID token only when it differs from the stored one or none is stored.
        if (fcmTokenStore.getIdToken() != null) {
            if (fcmTokenStore.getIdToken() != newToken) {
                fcmTokenStore.setIdToken(newToken)
            }
        } else {
            fcmTokenStore.setIdToken(newToken)
        }

        loginInProgress = false
        // When signed in, the last recorded anonymous flag decides, and null counts as anonymous;
        // a signed-out state gives false. A true result clears the backend JWT so a new one is
        // fetched for this account.
        val wasAnonymous =
            if (isFirebaseLoggedIn()) (if (authState.anonymous != null) authState.anonymous!!
            else true) else false

        if (wasAnonymous) tokenStore.clearToken()

        handleTokenExpiry(refreshed)

        // ▌▌▌ check if was before logged out
        val app = context.getApplicationContext()
        // Combined with newFcmToken below: a previously logged-out user receiving a first ID token
        // triggers the full user update.
        val loggedOut = (app as? AppClass)?.isLoggedOut() ?: false
        updateLoginState(false, wasAnonymous)

        // ▌▌▌ ▌▌▌ REVENUECAT
        syncAccountServices()
        // Runs the backend user update, FCM upload and profile, trips and settings sync in three
        // cases. These are: a login after logout with a first ID token, an update deferred for
        // lack of an ID token, or an account that was anonymous.
        if ((loggedOut && newFcmToken) || needsUserUpdate || wasAnonymous) {
            needsUserUpdate = false
            updateUserBackend()
            sendFcmToken()

            // data sync
            syncProfile()
            updateAccountInfo()
            syncSettings()
        }

        if (wasAnonymous && authState.currentFirebaseUser != null) {
            eventLogger.onUserLogin(authState.currentFirebaseUser!!, "id token . anon conv", this)

            // premium sync
            premiumProvider.onUserChanged()
        }

        // On a first ID token the refresh runs now when shouldRefresh allows it; otherwise
        // onResume runs it through pendingRefresh.
        if (newFcmToken) {
            if (shouldRefresh) {
                scheduleTokenRefresh()
            } else {
                pendingRefresh = true
            }
        }
    }

    /**
     * Every flag below compares the new Firebase user with authState as last recorded, so they
     * must be computed before updateLoginState rewrites it. accountChanged means a non-anonymous
     * user whose uid differs from the recorded one, e.g. recorded uid A and new uid B.
     */
    private fun onAuthStateChanged(auth: FirebaseAuth) {
        // Determine current Firebase user state
        val firebaseUser = auth.currentUser

        // Did account change (different UID)?
        val accountChanged =
            firebaseUser != null && authState.uid != null && (authState.uid != auth.currentUser!!.uid) && !auth.currentUser!!
                .isAnonymous

        val logoutScreen =
            !accountChanged && authState.currentFirebaseUser == null && auth.currentUser != null && auth.currentUser!!.isAnonymous
        // True when a recorded current user is gone or replaced by an anonymous one; passed as
        // isLogin, which posts LoginEvent and calls premiumProvider.onLoggedOut.
        val loginScreen =
            authState.currentFirebaseUser != null && (auth.currentUser == null || auth.currentUser!!.isAnonymous)


        // True when no current user was recorded and a non-anonymous user is now present; passed
        // as loginCompleted, which counts a login.
        val anonymousLogin =
            authState.currentFirebaseUser == null && auth.currentUser != null && (!auth.currentUser!!.isAnonymous) // FROM LOGOUT

        if (isFirebaseLoggedIn() && authState.anonymous != null) {
            authState.anonymous
        }

        // A different account must not keep the previous account's backend JWT.
        if (accountChanged) {
            // Remove old token
            tokenStore.clearToken()
        }

        // Update logged-in state
        updateLoginState(loginScreen, anonymousLogin)

        // Neither logged in nor anonymous → log out locally
        if (!isFirebaseLoggedIn() && !hasAnonymousLogin()) {
            // rc_id is recorded before logOut resets user state (when the store is set up).
            if (Purchases.isConfigured) EventLogger.setString("rc_id", Purchases.sharedInstance.appUserID)
            // logOut clears tokens and auth state; nothing below runs without a signed-in or
            // anonymous session.
            logOut()
            return
        }


        //  LOGGED IN

        val provider = ProviderNames.fromUser(auth.currentUser)
        provider?.let {
            EventLogger.setString("login provider", it)
        }

        // ▌▌▌ ▌▌▌ REVENUECAT
        syncAccountServices()

        // The backend and data sync runs only for a new sign-in or an account switch; other auth
        // events stop after syncAccountServices.
        if (anonymousLogin || accountChanged) {
            // Notify backend of user update/create
            updateUserBackend()
            sendFcmToken()

            // data sync
            syncProfile()
            updateAccountInfo()
            syncSettings()

            val currentUser = authState.currentFirebaseUser!!
            eventLogger.onUserLogin(currentUser, "state change", this)

            // premium sync
            premiumProvider.onUserChanged()

            // Refresh internal tokens only when needed
            if (shouldRefresh) {
                // Runs only when shouldRefresh is set; unlike onLoginTaskComplete, no deferral
                // through pendingRefresh is made here.
                scheduleTokenRefresh()
            }
        }
    }

    private fun onCustomerInfo(customerInfo: CustomerInfo, b: Boolean) {
    }

    private fun onPurchaseError(error: PurchasesError) {
    }

    /**
     * Refresh the token when a Firebase user exists, otherwise clear stored tokens.
     */
    private fun onSignedOutCheck(auth: FirebaseAuth) {
        // The ID-token listener fires on sign-in, sign-out and token changes; with no user, both
        // the stored ID token and the backend JWT are cleared.
        if (auth.currentUser == null) {
            fcmTokenStore.clear()
            tokenStore.clearToken()
        } else {
            // User logged in → refresh token if needed
            refreshToken()
        }
    }

    /**
     * Update Firebase-related state.
     */
    private fun updateLoginState(isLogin: Boolean, loginCompleted: Boolean) {
        val firebaseAuth = FirebaseAuth.getInstance()

        val currentUser = firebaseAuth.currentUser

        // Anonymous users are handed to setUser as null, while firebaseUser, uid and anonymous
        // below still describe them.
        val effectiveUser: FirebaseUser? =
            if (currentUser != null && !currentUser.isAnonymous) {
                firebaseAuth.currentUser
            } else {
                null // anonymous/logged out → treat as NOT logged in
            }

        setUser(effectiveUser, loginCompleted)

        authState.firebaseUser = firebaseAuth.currentUser
        authState.uid = authState.firebaseUser?.uid

        val user = firebaseAuth.currentUser

        authState.anonymous = user?.isAnonymous

        // Both login states are logged after authState has been updated.
        EventLogger.setBoolean("logged", isFirebaseLoggedIn())
        EventLogger.setBoolean("logged_an", hasAnonymousLogin())

        // isLogin takes precedence: when both flags are true, only LoginEvent is posted and no
        // login is counted.
        if (isLogin) {
            EventBus.getDefault().postSticky(LoginEvent())
            premiumProvider.onLoggedOut()
        } else if (loginCompleted) {
            // New login → count
            EventBus.getDefault().postSticky(LoginCountEvent())
            AppSettingsStore(context).incrementLoginCount()
            EventLogger.logEventOnce("login count")
        }
    }

    // ───────────────────────────────────────────────────────────────
    // Sync authentication state with other services
    // ───────────────────────────────────────────────────────────────
    private fun syncAccountServices() {
        // Skips everything while authState has no current user.
        if (authState.currentFirebaseUser == null) return

        // ▌▌▌ ▌▌▌ revenuecat (only when the store is set up, as in PurchaseManager)

        if (Purchases.isConfigured) Purchases.sharedInstance.logInWith(
            authState.currentFirebaseUser!!.uid,
            { error: PurchasesError -> onPurchaseError(error) },
            { customerInfo: CustomerInfo, b: Boolean ->
                onCustomerInfo(
                    customerInfo,
                    b
                )
            })

        // ▌▌▌ ▌▌▌ amplitude
        val data: MutableMap<String, String> = HashMap()
        data["\$amplitudeDeviceId"] = ""
        // Each Purchases call is guarded by isConfigured, so without a configured purchases SDK
        // they are skipped while the analytics IDs are still set.
        if (Purchases.isConfigured) Purchases.sharedInstance.setAttributes(data)

        // The Firebase uid becomes the user ID for both analytics clients and, above, the
        // purchases app user.
        Analytics.setUserId(authState.currentFirebaseUser!!.uid)

        userRepository.identifyUser(authState.currentFirebaseUser!!)

        if (Purchases.isConfigured) analytics.setProperty("rc_id", Purchases.sharedInstance.appUserID)

        analytics.setUserId(authState.currentFirebaseUser!!.uid)
    }

    /**
     * Set current Firebase user.
     */
    private fun setUser(user: FirebaseUser?, b: Boolean) {
        authState.updateUser(user, b)
    }

    private fun setFpIt(iflag: Boolean) {
        fpItFlag = iflag
    }

    /**
     * Perform local logout and clear stored tokens and user state.
     */
    private fun logOut() {
        // Before the stores are cleared, the current analytics device ID is written to the
        // purchases attributes when it is non-empty.
        val amplitudeId = Analytics.getDeviceId()
        if (amplitudeId != null && amplitudeId.length > 0) {
            val data: MutableMap<String, String?> = HashMap()
            data["\$amplitudeDeviceId"] = Analytics.getDeviceId()
            if (Purchases.isConfigured) Purchases.sharedInstance.setAttributes(data)
        }

        eventLogger.reset()

        fcmTokenStore.clear()
        tokenStore.clearToken()

        // Reset user state
        setUser(null, false)
        authState.firebaseUser = null
        authState.uid = null
        authState.anonymous = null

        // Both stores notify their listeners only after every field is cleared, so listeners
        // observe the signed-out state.
        fcmTokenStore.notifyChanged()
        tokenStore.notifyChanged()
    }

    private fun logRequest(type: String, msg: String, success: Boolean) {
        // Calls the listener on a coroutine from DispatcherProvider instead of the caller's
        // thread; a null listener makes it a no-op. For example, type JWT with a request URL
        // reaches onTokenReceived as that type, a dash and the URL.
        CoroutineLauncher.launch(
            CoroutineScope(DispatcherProvider.get()),
            null,
            null,
            {
                // coroutine body (suspend)
                if (!success) {
                    listener?.onTokenError("$type - $msg")
                } else {
                    listener?.onTokenReceived("$type - $msg")
                }
            }
        )
    }

    /**
     * Automatically refresh JWT when needed.
     */
    private fun handleTokenExpiry(force: Boolean) {
        // force may be raised below, so a local copy shadows the parameter.
        var force = force
        // No-op without any Firebase session, signed in or anonymous.
        if (!isFirebaseLoggedIn() && !hasAnonymousLogin()) {
            return
        }

        // if no token or expired → force fetch
        if (!(tokenStore.getToken() != null && tokenStore.getToken()!!.isValid())
        ) force = true
        else {
            // A token that is missing, invalid, without an expiration or already expired forces a
            // request. Otherwise force keeps the caller's value, e.g. true from
            // onLoginTaskComplete after the ID token changed.
            if (tokenStore.getToken()!!
                    .getExpiration() == null
            ) force = true
            else if (DateTime(
                    tokenStore.getToken()!!.getExpiration()
                ).isBeforeNow()
            ) force =
                true
        }

        // Store listeners are notified even when no request follows.
        tokenStore.notifyChanged()
        if (force) {
            // Always uses the request-body form, and the callback result is discarded.
            requestToken(true, { ignored: String? -> onIgnored(ignored) })
        }
    }

    /**
     * The user switched the map to the nautical charts: their tiles are served to the signed-in
     * account with its backend token, which is made sure of.
     */
    fun activateNauticalCharts() = checkToken()

    /**
     * The authenticator stored a fresh backend token after a 401: the listener hears of it, and a
     * POI report refused for its token is sent again (ReportEvent, sticky), and so are the data changes
     * waiting to be pushed.
     */
    fun onTokenRefreshed() {
        tokenStore.getToken()?.getJwt()?.let { getListener()?.onTokenReceived(it) }
        EventBus.getDefault().postSticky(ReportEvent())
        // Data changes the sync could not push without a token go now.
        FishingDataManager.getInstance(context).onTokenRefreshed()
    }

    /** The backend refused a request for its token (a catch photo's upload address): the token is checked again. */
    fun onUnauthorized() = checkToken()

    /**
     * Called by the network callback when reachability changes; checkToken runs only while online.
     */
    fun onNetworkRefresh() {
        if (hasInternet()) {
            checkToken()
        }
    }

    private fun buildService(
        serverConfig: LoggingRepository,
        forceV2: Boolean
    ): Retrofit {
        // Builds a new Retrofit instance on each call with tokenStore; the base URL comes from a
        // string resource, with a fixed default when it is empty.
        return TokenApi.create(context, serverConfig, tokenStore, forceV2,
            context.getString(R.string.backend_server_url).ifEmpty { "https://api2.service.example/" })
    }

    /**
     * Returns null while authState has no current user; both request forms need an ID token
     * already stored, as the !! reads show.
     */
    fun buildTokenCall(compat: Boolean): Call<JSON_FP_Token>? {
        val isLoggedIn = isAuthSession()
        if (!isLoggedIn) return null

        val token = buildService(serverConfig, false)
        val api = token.create(TokenApi.Service::class.java)

        if (compat) {
            val tokenRequest = JSON_FP_Token_Request()
            tokenRequest.setIdToken(fcmTokenStore.getIdToken()!!)
            // Sent only when the purchases SDK is configured and its user is anonymous; otherwise
            // null.
            tokenRequest.setAnonymousAppUserId(
                if (Purchases.isConfigured && Purchases.sharedInstance.isAnonymous) Purchases.sharedInstance.appUserID else null
            )
            tokenRequest.setForce(false)

            return api.requestToken(tokenRequest)
        } else {
            return api.requestTokenLegacy(fcmTokenStore.getIdToken()!!)
        }
    }

    val currentUser: FirebaseUser?
        get() = authState.getCurrentUser()

    /** The signed-in account's device registration (null while no account is set). */
    fun deviceRegistration(): DeviceRegistrationManager? = authState.deviceRegistration()

    /**
     * Same steps as a successful start-up fetch in onFcmTokenComplete.
     */
    fun onFcmTokenReceived(token: String) {
        fcmTokenHolder.setToken(token)

        sendFcmToken()
        updateAccountInfo()
    }

    fun getListener(): TokenListener? {
        return listener
    }

    /**
     * Whether dataSync must be triggered later.
     */
    fun isPendingSync(): Boolean {
        // Returns shouldRefresh, which is set only through setShouldRefresh.
        return shouldRefresh
    }

    /**
     * Token loaded when this manager was created.
     */
    fun getToken(): JSON_FP_Token? {
        // Not updated by requestToken or fetchToken, which save into tokenStore; tokenStore holds
        // the current JWT.
        return token
    }

    /**
     * Request FP JWT from backend and save it.
     *
     * @param compat If true, send a token request body; otherwise send only the ID token.
     * @param onComplete Callback returning JWT or null.
     */
    @Synchronized
    fun requestToken(compat: Boolean = true, onComplete: (String?) -> Unit) {
        // Drops the call while an earlier request from here or from fetchToken is in flight; the
        // flag is cleared in either Retrofit callback.
        if (tokenRequestPending) {
            return
        }

        val call = buildTokenCall(compat)
        if (call == null) {
            // Without a session nothing is sent, but both stores still notify their listeners;
            // onComplete is not called.
            fcmTokenStore.notifyChanged()
            tokenStore.notifyChanged()
            return
        }
        tokenCall = call
        logRequest("JWT", call.request().url.toString(), true)
        tokenRequestPending = true
        call.enqueue(object : Callback<JSON_FP_Token> {
            override fun onFailure(call: Call<JSON_FP_Token>, e: Throwable) {
                onComplete(null)
                fcmTokenStore.notifyChanged()
                tokenStore.notifyChanged()
                tokenRequestPending = false
            }

            override fun onResponse(
                call: Call<JSON_FP_Token>,
                response: Response<JSON_FP_Token>
            ) {
                // Cleared first so that fetchToken or a caller reacting in onComplete can start a
                // new request.
                tokenRequestPending = false

                if (response.isSuccessful()) {
                    // ---- SUCCESS ----
                    val data = response.body()
                    val jwt = if (data != null) data.getJwt() else null

                    if (jwt != null) {
                        // Saves the full response; the FP IT flag is also kept in preferences
                        // under fp_it so loadFpIt can restore it.
                        tokenStore.saveToken(data!!)

                        setFpIt(if (data.getFpIt() != null) data.getFpIt()!! else false)
                        val prefs: SharedPreferences =
                            PreferenceManager.getDefaultSharedPreferences(context)
                        val edit = prefs.edit()

                        edit.putBoolean("fp_it", isFpIt())
                        edit.apply()


                        // notify app
                        EventBus.getDefault().postSticky(TokenUpdatedEvent())
                        authState.syncAll()
                        premiumProvider.onTokenUpdated()
                        clearLocalDataAndCaches()

                        onComplete(jwt)
                    } else if (response.code() == 404) {
                        fetchToken { }
                        onComplete(null)
                    } else {
                        onComplete(null)
                    }
                } else if (response.code() == 404) {
                    fetchToken { }
                } else {
                    onComplete(null)
                }


                // Both stores notify their listeners after every response.
                fcmTokenStore.notifyChanged()
                tokenStore.notifyChanged()
            }
        })
    }

    /**
     * True when authState reports a current user, anonymous or not.
     */
    fun isAuthSession(): Boolean {
        return authState.getCurrentUser() != null
    }

    /**
     * Load the FP IT flag from preferences.
     */
    fun loadFpIt() {
        // Restores the flag saved by requestToken, or false when none was saved.
        val prefs: SharedPreferences = PreferenceManager.getDefaultSharedPreferences(context)
        setFpIt(prefs.getBoolean("fp_it", false))
    }

    fun isFpIt(): Boolean {
        return fpItFlag
    }

    fun isFirebaseLoggedIn(): Boolean {
        return authState.isSignedIn
    }

    fun hasAnonymousLogin(): Boolean {
        // Only an anonymous current user counts; a missing user gives false.
        return authState.getCurrentUser()?.isAnonymous == true
    }

    /**
     * Manual flag for backend sync.
     */
    fun setShouldRefresh(b: Boolean) {
        shouldRefresh = b
    }

    /**
     * Update the backend user, clear local data and sync settings.
     */
    fun refreshUserData() {
        // updateUserBackend may defer itself when no ID token is stored, while clearLocalData and
        // syncSettings run regardless.
        updateUserBackend()
        clearLocalData()
        syncSettings()
    }

    /**
     * Called when app resumes.
     */
    fun onResume() {
        // On the first resume after construction, or when onLoginTaskComplete deferred a refresh,
        // the refresh is scheduled for a signed-in user.
        if (isFirebaseLoggedIn() && (pendingRefresh || firstRun)) {
            pendingRefresh = false
            scheduleTokenRefresh()
        }
        // firstRun is cleared only after the refresh check above has read it.
        if (firstRun) {
            firstRun = false
            maybeSync()
        }
    }

    /**
     * Marks initialization as done and runs a pending sync.
     */
    fun onReady() {
        initialized = true
        // Example: with shouldRefresh true, calling onReady after the first resume starts the sync
        // here; calling it before lets the first onResume start it.
        maybeSync()
    }

    /**
     * Trigger backend sync when conditions are met.
     */
    private fun maybeSync() {
        if (initialized && shouldRefresh) {
            dataSync.start()
        }
    }

    /**
     * Manually update initialization state.
     */
    fun setInitialized(b: Boolean) {
        initialized = b
    }

    private fun syncSettings() {
        authState.syncSettings()
    }

    private fun syncProfile() {
        authState.syncProfile()
    }

    private fun updateAccountInfo() {
        authState.syncTrips()
    }

    private fun clearLocalData() {
        authState.syncCatches()
    }

    /**
     * Clear local caches.
     */
    fun clearLocalDataAndCaches() {
        // Clears three separate stores; requestToken and fetchToken call this after every saved
        // JWT.
        cacheManager.clear()
        localCache.clear()
        dataCleaner.clear()
    }

    /**
     * Fetch new JWT from backend.
     */
    fun fetchToken(compat: Boolean = true, onComplete: (String?) -> Unit) {
        // Unlike requestToken, this does not check tokenRequestPending, so it runs even while a
        // request is marked pending, and it then sets the flag itself.
        if (!isAuthSession()) {
            fcmTokenStore.notifyChanged()
            tokenStore.notifyChanged()
            return
        }

        val backend = buildService(serverConfig, false).create(TokenApi.Service::class.java)
        val call: Call<JSON_FP_Token>

        if (compat) {
            val req = JSON_FP_Token_Request()
            // Requires a stored ID token; the !! throws when none is saved.
            req.setIdToken(fcmTokenStore.getIdToken()!!)
            req.setAnonymousAppUserId(
                if (Purchases.isConfigured && Purchases.sharedInstance.isAnonymous) Purchases.sharedInstance.appUserID else null
            )
            req.setForce(false)

            call = backend.requestToken(req)
            tokenCall = call
        } else {
            call = backend.requestTokenLegacy(fcmTokenStore.getIdToken()!!)
            tokenCall = call
        }

        tokenRequestPending = true

        call.enqueue(object : Callback<JSON_FP_Token> {
            override fun onFailure(call: Call<JSON_FP_Token>, e: Throwable) {
                onComplete(null)
                fcmTokenStore.notifyChanged()
                tokenStore.notifyChanged()
                tokenRequestPending = false
            }

            override fun onResponse(
                call: Call<JSON_FP_Token>,
                response: Response<JSON_FP_Token>
            ) {
                tokenRequestPending = false

                if (response.isSuccessful()) {
                    val body = response.body()
                    val jwt = if (body != null) body.getJwt() else null

                    if (jwt != null) {
                        // Unlike requestToken, the FP IT flag is not updated here, and data
                        // changes waiting for a token are pushed through FishingDataManager.
                        tokenStore.saveToken(body!!)

                        EventBus.getDefault().postSticky(TokenUpdatedEvent())
                        authState.syncAll()
                        premiumProvider.onTokenUpdated()
                        FishingDataManager.getInstance(context).onTokenRefreshed()

                        clearLocalDataAndCaches()
                        onComplete(jwt)
                    } else {
                        onComplete(null)
                    }
                } else {
                    onComplete(null)
                }

                fcmTokenStore.notifyChanged()
                tokenStore.notifyChanged()
            }
        })
    }

    fun scheduleTokenRefresh() {
        if (!isFirebaseLoggedIn()) return
        // Without a stored ID token, the refresh is only marked in needsTokenRefresh.
        if (fcmTokenStore.getIdToken() == null) {
            needsTokenRefresh = true
            return
        }
    }

    fun updateUserBackend() {
        if (!isFirebaseLoggedIn()) return
        // Without an ID token the update is deferred through needsUserUpdate, which
        // onLoginTaskComplete acts on once a token arrives.
        if (fcmTokenStore.getIdToken() == null) {
            needsUserUpdate = true
            return
        }

        val backend = createBackendApi().create(BackendApi::class.java)

        val updateRequest = JSON_FP_Backend_UpdateUser(context)
        // The stored Firebase ID token is passed with the request.
        val call = backend.updateUser(fcmTokenStore.getIdToken()!!, updateRequest)

        // Cleared when the request is made, before the result is known; a failed request is not
        // retried here.
        needsUserUpdate = false

        call.enqueue(object : Callback<JSON_FP_Backend_UpdateUserResponse> {
            override fun onFailure(call: Call<JSON_FP_Backend_UpdateUserResponse>, e: Throwable) {
            }

            override fun onResponse(
                call: Call<JSON_FP_Backend_UpdateUserResponse>,
                response: Response<JSON_FP_Backend_UpdateUserResponse>
            ) {
                if (response.isSuccessful()) {
                    val u = response.body()
                    if (u != null) {
                        // Check trial info
                        if (u.getInTrial() != null) {
                            // The inTrial value is stored as accountHold.
                            setAccountHold(u.getInTrial())
                        }

                        // Analytics
                        if (u.getAccHold() != null) {
                            EventLogger.setBoolean("acc hold", u.getAccHold()!!)
                        }

                        // Trial flag
                        if (u.getUsedTrial() != null) {
                            // Only a true usedTrial marks it seen; false or null leaves the
                            // preferences unchanged.
                            if (u.getUsedTrial()!!) AppPreferences(context)
                                .setPrtrlSeen()
                        }
                    }
                } else {
                    // Check auth error
                    val errString: String? =
                        if (response.errorBody() != null) response.errorBody()!!.string() else null
                    // The error body is parsed as an auth error, and only an expired result
                    // triggers an ID-token refresh; malformed JSON and other exceptions are
                    // ignored.
                    try {
                        if (errString != null && Gson().fromJson(
                                errString,
                                JSON_FP_Backend_AuthError::class.java
                            ).isExpired()
                        ) {
                            refreshToken(false)
                        }
                    } catch (ignored: Exception) {
                    }
                }
            }
        })
    }

    fun sendFcmToken() {
        if (!isFirebaseLoggedIn()) return
        if (fcmTokenStore.getIdToken() == null) return
        // Needs a signed-in user, a stored ID token and a stored FCM token. The FCM callbacks and
        // both login paths call this, so the upload happens once all three are present.
        if (fcmTokenHolder.getToken() == null) return

        val backend = createBackendApi().create(BackendApi::class.java)
        val body = JSON_FP_Backend_FCMToken(fcmTokenHolder.getToken()!!)

        // The ID token goes with the request, and FcmTokenCallback receives the response.
        backend.updateFcmToken(
            fcmTokenStore.getIdToken()!!,
            body
        ).enqueue(FcmTokenCallback())
    }

    fun setListener(listener: TokenListener?) {
        this.listener = listener
    }

    fun setAccountHold(inTrial: Boolean?) {
        accountHold = inTrial
    }

    /**
     * Perform JWT validation and behave accordingly:
     * - no Firebase user → try anonymous sign-in
     * - no ID token → refresh ID token
     * - expired or invalid → refresh ID token
     * - valid → check the FP JWT
     */
    fun checkToken() {
        // Firebase logged out → try anonymous sign-in
        if (FirebaseAuth.getInstance().currentUser == null) {
            // With no user at all, an anonymous sign-in may be started; its completion fires the
            // auth listeners that continue the flow.
            maybeAddAuthListener()
            return
        }

        // ID token missing → request new
        if (fcmTokenStore.getIdToken() == null) {
            // A missing ID token triggers a fetch, after which onLoginTaskComplete calls
            // handleTokenExpiry.
            refreshToken(false)
            return
        }

        // ID token exists → validate expiry
        try {
            // Keeps everything up to and including the last dot, dropping the signature, so the
            // parser reads the claims without a signing key; e.g. a.b.c becomes a.b followed by a
            // dot.
            val jwt = fcmTokenStore.getIdToken()!!.substring(0, fcmTokenStore.getIdToken()!!.lastIndexOf('.') + 1)
            val claims = Jwts.parserBuilder().build().parse(jwt).body as Claims
            val expires = claims.getExpiration()

            // A missing or past expiry forces a fresh ID token, while a JwtException falls back to
            // a normal refresh.
            if (expires == null || DateTime(expires).isBeforeNow()) {
                refreshToken(true)
                return
            }
        } catch (e: JwtException) {
            // invalid JWT
            refreshToken(false)
            return
        }

        // ID token valid → check FP JWT
        handleTokenExpiry(false)
    }

    /**
     * Waits 500ms then calls checkToken() if internet is available.
     */
    fun scheduleTokenCheck() {
        CoroutineLauncher.launch(CoroutineScope(DispatcherProvider.get()), null, null, {
            // delay 0.5s
            CoroutineDelay.delay(500L)

            // Reachability is read after the delay, not when the check is scheduled.
            if (hasInternet()) {
                checkToken()
            }
        })
    }

    /**
     * Create backend API client.
     */
    private fun createBackendApi(): Retrofit {
        // Builds a new client on each call with a fixed base URL and a Gson converter; unlike
        // buildService, it is not given tokenStore.
        val config: Retrofit.Builder = Retrofit.Builder()
            .baseUrl("https://api.service.example")
            .addConverterFactory(
                GsonConverterFactory.create()
            )
        return config.build()
    }
}
