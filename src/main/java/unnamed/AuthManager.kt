/*
 * Tracks the Firebase sign-in and owns one set of per-account workers that share a
 * DataStoreRepository and a coroutine scope. updateUser runs on every account change: it tears
 * down the previous uid's workers, builds new ones for the new uid, then updates
 * FishingDataManager and the auth LiveData. Each sync method starts its worker once a token
 * exists. Without a token it sets a pending flag that syncAll later replays. Anonymous users count
 * as signed out, so their requests are dropped rather than deferred.
 */
package unnamed

import analytics.Analytics
import android.content.Context
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import com.google.firebase.auth.FirebaseAuth
import com.google.firebase.auth.FirebaseUser
import com.melvenix.fishingpoints.database.FishingDataManager
import com.melvenix.fishingpoints.utils.u.json.JSON_FP_Token
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.cancel

class AuthManager(private val context: Context,
                  private val repository: LoggingRepository,
                  private val preferences: AttributionTracker,
                  private val tokenStore: FpJwtManager,
                  private val userRepository: AuthLock,
                  private val syncRepository: SyncRepository,
                  private val settingsRepository: ApiConfig) {



    /**
     * Replaced in updateUser after each cancel, because a cancelled scope cannot launch new
     * coroutines; SupervisorJob keeps one failed child from cancelling the others.
     */
    private var scope = CoroutineScope(Dispatchers.IO + SupervisorJob())

    var currentFirebaseUser: FirebaseUser? = null
        private set
    var currentUserId: String? = null
        private set
    private var profileSync: ProfileSyncTask? = null
    private var deviceRegistration: DeviceRegistrationManager? = null
    private var analyticsSync: AnalyticsSyncTask? = null
    private var cloudLoader: CloudDataLoader? = null
    private var dataStore: DataStoreRepository? = null

    /** The Firebase user, its uid and whether it is anonymous, as TokenManager last saw them. */
    var firebaseUser: FirebaseUser? = null
    /**
     * Written with setValue in updateUser, so updateUser has to run on the main thread; true
     * whenever any user is set, anonymous included.
     */
    private val authState = MutableLiveData(false)
    val authStateLiveData: LiveData<Boolean>
        get() = authState
    var uid: String? = null
    var anonymous: Boolean? = null

    /**
     * Set when a sync was requested before a token existed; syncAll retries only the flagged ones.
     */
    private var pendingCatchSync = false
    private var pendingProfileSync = false
    private var pendingTripSync = false
    private var pendingSettingsSync = false

    fun getCurrentUser(): FirebaseUser? = FirebaseAuth.getInstance().currentUser

    /** The signed-in account's device registration (null while no account is set). */
    fun deviceRegistration(): DeviceRegistrationManager? = deviceRegistration

    /**
     * Anonymous users map to null, so isSignedIn and every sync method treat them as signed out.
     */
    fun getValidUser(): FirebaseUser? = getCurrentUser()?.takeUnless { it.isAnonymous }

    /** An account is signed in (not the anonymous one). */
    fun isLoggedIn(): Boolean = isSignedIn

    /** The signed-in account (not the anonymous one), or null. */
    fun currentUser(): FirebaseUser? = getValidUser()

    fun getToken(): JSON_FP_Token? = tokenStore.getToken()

    fun hasLocalUser() = userRepository.getLocalUser() != null

    val isSignedIn: Boolean
        get() = getValidUser() != null

    val isEmailVerified: Boolean
        get() = getCurrentUser() != null && getCurrentUser()!!.isEmailVerified

    /**
     * Call once a token may be available; each sync rechecks sign-in and the token, so a flag
     * stays set while the token is still missing.
     */
    fun syncAll() {
        if (pendingCatchSync) syncCatches()
        if (pendingProfileSync) syncProfile()
        if (pendingTripSync) syncTrips()
        if (pendingSettingsSync) syncSettings()
    }

    fun syncTrips() {
        // When signed out the request is dropped, not deferred, so a later syncAll will not run
        // it.
        if (!isSignedIn) {
            pendingTripSync = false
            return
        }

        val jwt = getToken()
        // Unlike the other syncs, this one also waits for an analytics user id; if either value is
        // missing, the flag stays set.
        if (jwt != null && Analytics.getUserId() != null) {
            pendingTripSync = false
            deviceRegistration?.refreshDevice()
        } else {
            pendingTripSync = true
        }
    }

    fun syncSettings() {
        if (!isSignedIn) {
            pendingSettingsSync = false
            return
        }
        val jwt = getToken()
        if (jwt == null) {
            pendingSettingsSync = true
        } else {
            pendingSettingsSync = false
            analyticsSync?.sync()
        }
    }

    fun syncProfile() {
        if (!isSignedIn) {
            pendingProfileSync = false
            return
        }
        val jwt = getToken()
        if (jwt == null) {
            pendingProfileSync = true
        } else {
            pendingProfileSync = false
            profileSync?.sync()
        }
    }

    fun syncCatches() {
        if (!isSignedIn) {
            pendingCatchSync = false
            return
        }
        val jwt = getToken()
        if (jwt == null) {
            pendingCatchSync = true
        } else {
            pendingCatchSync = false
            cloudLoader?.fetchUserData()
        }
    }

    /**
     * Example: uid "a" to "b" cancels a's workers and scope and builds b's; "a" to "a" keeps them;
     * "a" to null cancels them and builds nothing, and authState becomes false.
     */
    fun updateUser(user: FirebaseUser?, updateFm: Boolean) {
        val prevUserId = currentUserId
        currentFirebaseUser = user
        currentUserId = user?.uid
        val isSame = prevUserId == currentUserId
        // Setting dataStore to null here is what lets the next block rebuild the workers for the
        // new uid.
        if (!isSame) {
            profileSync?.cancel()
            profileSync = null
            deviceRegistration?.cancel()
            deviceRegistration = null
            analyticsSync?.cancel()
            analyticsSync = null
            cloudLoader?.cancel()
            cloudLoader = null
            dataStore = null
            scope.cancel()
        }
        val id = currentUserId
        // dataStore is null here after any uid change or on the first call with a user, so an
        // unchanged uid keeps its existing workers.
        if (id != null && dataStore == null) {
            // The fresh scope replaces the cancelled one; all four workers get the same id and
            // DataStoreRepository.
            scope = CoroutineScope(Dispatchers.IO + SupervisorJob())
            dataStore = DataStoreRepository(context, id, scope)
            profileSync = ProfileSyncTask(context, repository, this, settingsRepository, id, dataStore!!)
            deviceRegistration = DeviceRegistrationManager(context, repository, this, syncRepository, preferences, settingsRepository, id, dataStore!!)
            analyticsSync = AnalyticsSyncTask(context, repository, this, settingsRepository, id, dataStore!!)
            cloudLoader = CloudDataLoader(context, repository, this, settingsRepository, id, dataStore!!)
        }
        FishingDataManager.getInstance(context).setUser(currentFirebaseUser, updateFm)
        authState.value = user != null
    }
}
