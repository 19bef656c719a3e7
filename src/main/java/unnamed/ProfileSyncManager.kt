/*
 * Pushes the signed-in user's profile attributes, events and coarse location to the CleverTap
 * client, and records which CleverTap ID belongs to which user identity. Profile maps are built by
 * passing one HashMap through the add* helpers, each of which writes a labelled value and returns
 * the same map. addAllAttributes chains these helpers, and onUserLogin and syncProfile push the
 * result. onUserLogin cancels any pending delayed check, logs the user in and then calls
 * syncIdentity, which may start one coroutine that calls syncIdentity again after two seconds.
 * Every CleverTap call is skipped when cleverTapApi is null.
 */
package unnamed

import android.content.Context
import android.content.SharedPreferences
import android.location.Location
import com.clevertap.android.sdk.CleverTapAPI
import com.google.firebase.auth.FirebaseUser
import java.util.Date
import javax.inject.Provider
import java.util.Locale
import kotlin.math.abs
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import org.joda.time.DateTime
import org.joda.time.DateTimeZone
import org.json.JSONObject

/**
 * Keeps the CleverTap profile, location and identity in sync with the app user.
 */
class ProfileSyncManager(
    private val context: Context,
    val cleverTapApi: CleverTapAPI?,
    private val featureFlags: AppSettings2,
    private val statusProvider: SaleManager,
    private val prefs: SharedPreferences,
    private val profileProvider: Provider<AnalyticsManager>,
) {

    /**
     * Time of the last syncProfile call that was not throttled. It is null until the first call,
     * which therefore always goes through.
     */
    private var lastSyncTime: DateTime? = null
    /**
     * Holds at most one delayed identity check. Only cancelPendingSync clears it, so while it
     * holds a Job, even a finished one, no new check starts.
     */
    private var syncJob: Job? = null

    /** user identity → CleverTap ID */
    val identityCache = HashMap<String, String>()
    /**
     * The last location sent to CleverTap, used as the reference for the distance and time test in
     * updateLocation.
     */
    private var lastLocation: Location? = null

    // Lazy delegate for analytics logging
    private val profileLazy = lazy { profileProvider.get() }
    /**
     * The AnalyticsManager is fetched from the provider on first use by sendLog or onUserLogin and
     * reused after that.
     */
    private val lazyProfile: AnalyticsManager by profileLazy

    // ═══════════════════════════════════════════════════════════════
    // Delayed identity sync
    // ═══════════════════════════════════════════════════════════════

    private fun startDelayedSync(identity: String, tokenManager: TokenManager) {
        if (syncJob == null) {
            // Re-checks the identity after two seconds if the same user is still signed in
            syncJob = CoroutineScope(Dispatchers.Main).launch {
                delay(2000)
                val currentUser = tokenManager.currentUser
                val ctId = cleverTapApi?.getCleverTapID()
                // Passes false for scheduleRecheck, so if the ID is still held by another
                // identity, this second call stops without scheduling again.
                if (ctId != null && currentUser != null && currentUser.uid == identity) {
                    syncIdentity(identity, ctId, false, tokenManager)
                }
            }
        }
    }

    private fun cancelPendingSync() {
        syncJob?.cancel()
        syncJob = null
    }

    // ═══════════════════════════════════════════════════════════════
    // Profile attributes
    // ═══════════════════════════════════════════════════════════════

    private fun addCountry(map: HashMap<String, Any>): HashMap<String, Any> {
        val config = context.resources.configuration
        val locale = config.locale
        @Suppress("DEPRECATION")
        val country = locale.country
        val deviceCountry = Locale.getDefault().country
        // Prefers the configuration locale's country and falls back to the JVM default locale.
        // When both are empty, no country code is written.
        val cc = null ?: country.takeIf { it.isNotEmpty() } ?: deviceCountry.takeIf { it.isNotEmpty() }
        return if (cc != null) putValue(map, UserProperty.CountryCode, cc) else map
    }

    private fun addLanguage(map: HashMap<String, Any>): HashMap<String, Any> {
        val config = context.resources.configuration
        val locales = config.locales
        // Takes the first configured locale's language, then the default locale's. An empty locale
        // list and empty strings both fall through, and if nothing remains the key is left out.
        val language = null ?: (
            if (!locales.isEmpty) locales[0].language else null
        )?.takeIf { it.isNotEmpty() } ?: Locale.getDefault().language.takeIf { it.isNotEmpty() }
        return if (language != null) putValue(map, UserProperty.LanguageCode, language) else map
    }

    private fun addLastUsedDate(map: HashMap<String, Any>): HashMap<String, Any> {
        return putValue(map, UserProperty.LastUsedDate, Date())
    }

    private fun addMapLayers(map: HashMap<String, Any>): HashMap<String, Any> {
        return putValue(map, UserProperty.MapLayersAvailable,
            featureFlags.isMapLayersAvailable())
    }

    private fun addRiverData(map: HashMap<String, Any>): HashMap<String, Any> {
        return putValue(map, UserProperty.RiverDataAvailable,
            featureFlags.isWsAvailable())
    }

    private fun addSaleData(map: HashMap<String, Any>): HashMap<String, Any> {
        // Writes LastUsedDate again with the value from statusProvider. addAllAttributes runs this
        // after addLastUsedDate, so this value replaces the current Date written there.
        return putValue(map, UserProperty.HasSale, statusProvider.hasSale())
            .let { putValue(it, UserProperty.LastUsedDate, statusProvider.lastUsedDate()) }
    }

    private fun addSpeciesAvailable(map: HashMap<String, Any>): HashMap<String, Any> {
        return putValue(map, UserProperty.SpeciesAvailable,
            featureFlags.isSpAvailable())
    }

    private fun addTimezone(map: HashMap<String, Any>): HashMap<String, Any> {
        val timezone = DateTimeZone.getDefault()
        return putValue(map, UserProperty.Timezone, timezone.id)
    }

    private fun addWeatherRadar(map: HashMap<String, Any>): HashMap<String, Any> {
        return putValue(map, UserProperty.WeatherRadarAvailable,
            featureFlags.isRadarAvail())
    }

    // ═══════════════════════════════════════════════════════════════
    // First launch helpers
    // ═══════════════════════════════════════════════════════════════

    private fun isFirstLaunch(): Boolean = prefs.getBoolean(FIRST_APP_LAUNCH, false)

    /**
     * commit writes synchronously, so the flag is stored before onFirstLaunch returns. After that,
     * every onFirstLaunch call returns at its first check.
     */
    private fun markFirstLaunch() {
        val editor = prefs.edit()
        editor.putBoolean(FIRST_APP_LAUNCH, true)
        editor.commit()
    }

    // ═══════════════════════════════════════════════════════════════
    // Events
    // ═══════════════════════════════════════════════════════════════

    fun sendLog(cleverTapId: String) {
        ClientInfo.log(cleverTapId, lazyProfile)
    }

    fun pushEvent(event: AnalyticsEvent3, map: Map<String, Any?>?) {
        if (map != null) {
            pushEventWithData(event, map, null)
        } else {
            cleverTapApi?.pushEvent(event.getLabel())
        }
    }

    fun pushEventWithData(event: AnalyticsEvent3, map: Map<String, Any?>?, jsonObject: JSONObject?) {
        if (map == null) {
            cleverTapApi?.pushEvent(event.getLabel())
            return
        }

        // Copies only non-null values, because the pushed map takes Any values; a key whose value
        // is null is dropped.
        val mapBuilder = LinkedHashMap<String, Any>()
        for ((key, value) in map) {
            if (value != null) {
                mapBuilder[key] = value
            }
        }

        if (jsonObject != null) {
            jsonObject.keys()?.let { keys ->
                while (keys.hasNext()) {
                    val key = keys.next()
                    // JSON entries are added after the map's entries and as strings, so a key
                    // present in both ends up with the JSON value.
                    mapBuilder[key] = jsonObject.getString(key)
                }
            }
        }

        cleverTapApi?.pushEvent(event.getLabel(), mapBuilder)
    }

    // ═══════════════════════════════════════════════════════════════
    // Location + Identity
    // ═══════════════════════════════════════════════════════════════

    fun updateLocation(location: Location?) {
        if (location == null) return
        val prevLoc = lastLocation
        if (prevLoc != null) {
            val dist = prevLoc.distanceTo(location)
            // Sends a new fix only if it is more than 500 m from the last fix sent and its
            // timestamp is over an hour later. For example, a fix 800 m away but 40 minutes later
            // is ignored, and lastLocation keeps the older fix.
            if (abs(dist.toDouble()) > 500.0 && DateTime(prevLoc.time).plusHours(1).isBefore(DateTime(location.time))) {
                lastLocation = location
                cleverTapApi?.setLocation(location)
            }
        } else {
            lastLocation = location
            cleverTapApi?.setLocation(location)
        }
    }

    /**
     * Records the CleverTap ID for the identity, or schedules a delayed re-check
     * when the ID is already recorded for another identity.
     */
    fun syncIdentity(identity: String?, cleverTapId: String?, scheduleRecheck: Boolean, tokenManager: TokenManager) {
        if (cleverTapId != null) {
            if (identity == null) {
                sendLog(cleverTapId)
                return
            }

            // Scans the map's values for the identity that already holds this CleverTap ID. If no
            // identity holds it, the identity is mapped to it, replacing any ID the identity had
            // before.
            val entry = identityCache.entries.find { it.value == cleverTapId }
            if (entry != null) {
                val oldIdentity = entry.key
                val ctId = entry.value
                if (oldIdentity != identity) {
                    // The same ID is held by a different identity, so nothing is recorded or
                    // logged here. With scheduleRecheck set, a delayed check may call back after
                    // two seconds.
                    if (scheduleRecheck) {
                        startDelayedSync(identity, tokenManager)
                    }
                } else {
                    sendLog(ctId)
                }
            } else {
                identityCache[identity] = cleverTapId
                sendLog(cleverTapId)
            }
        }
    }

    /**
     * Every helper writes into and returns the caller's own map, so that map is modified. Order
     * matters for LastUsedDate, which addSaleData overwrites.
     */
    fun addAllAttributes(map: HashMap<String, Any>): HashMap<String, Any> {
        var result = addTimezone(map)
        result = addLanguage(result)
        result = addCountry(result)
        result = addLastUsedDate(result)
        result = addSaleData(result)
        result = addWeatherRadar(result)
        result = addRiverData(result)
        result = addMapLayers(result)
        result = addSpeciesAvailable(result)
        return result
    }

    // ═══════════════════════════════════════════════════════════════
    // Profile lifecycle
    // ═══════════════════════════════════════════════════════════════

    fun getEmailOptIn(): Boolean? {
        val hasOptedOut = cleverTapApi?.getProperty(UserProperty.OptOutOfEmail.getLabel()) as? Boolean
        // The profile stores an opt-out flag, so the result is its negation. It is null when the
        // property is missing, is not a Boolean, or there is no client.
        return hasOptedOut?.let { !it }
    }

    fun getMsgEmail(): Boolean? {
        return cleverTapApi?.getProperty(UserProperty.MsgEmail.getLabel()) as? Boolean
    }

    fun dumpIdentities(): String {
        var s = ""
        for ((identity, ctId) in identityCache) {
            if (s.isNotEmpty()) {
                s += "\n\n"
            }
            s += "$identity >> $ctId"
        }
        return s
    }

    fun onFirstLaunch(user: FirebaseUser?, tokenManager: TokenManager) {
        if (isFirstLaunch()) return

        val appPreferences = AppPreferences(context)
        val oldVer = appPreferences.getSettingsVersion()
        val firstLaunchUser = appPreferences.isNewUser() && user != null && !user.isAnonymous

        // If no first-launch flag is stored, login runs only when the stored settings version is
        // from 1 to 369, or when the app reports a new, signed-in, non-anonymous user. For
        // example, version 0 with an existing user only sets the flag.
        if ((oldVer <= 0 || oldVer > 369) && !firstLaunchUser) {
            markFirstLaunch()
            return
        }

        if (user != null && !user.isAnonymous) {
            onUserLogin(user, "first app launch", tokenManager)
        }
        markFirstLaunch()
    }

    fun setEmailOptOut(optIn: Boolean) {
        val map = HashMap<String, Any>()
        putValue(map, UserProperty.OptOutOfEmail, !optIn)
        cleverTapApi?.pushProfile(map)
    }

    fun onUserLogin(user: FirebaseUser, source: String, tokenManager: TokenManager) {
        // Cancelled before the anonymous check, so any sign-in, anonymous ones included, drops a
        // delayed check meant for an earlier user.
        cancelPendingSync()

        if (user.isAnonymous) return

        val map = HashMap<String, Any>()
        putValue(map, UserProperty.Identity, user.uid)

        user.displayName?.let { displayName ->
            val hs = displayName.trim().split(' ', limit = 2)
            if (hs.isNotEmpty()) {
                putValue(map, UserProperty.Name, hs[0])
                if (hs.size > 1) {
                    putValue(map, UserProperty.Surname, hs[1])
                }
            }
        }

        user.email?.let { email ->
            putValue(map, UserProperty.Email, email)
        }

        val fullMap = addAllAttributes(map)
        cleverTapApi?.onUserLogin(fullMap)

        // The ID is read after login so that syncIdentity sees the one the client now reports.
        // Passing true allows one delayed re-check if another identity holds that ID.
        val ctId = cleverTapApi?.getCleverTapID()
        syncIdentity(user.uid, ctId, true, tokenManager)

        val eventLogger = EventLogger
        // Builds the log payload from the inside out: source first, then ct_id, ct, has_email and
        // has_name.
        val objectSingle = eventLogger.putValue(
            eventLogger.putValue(
                eventLogger.putValue(
                    eventLogger.putValue(
                        eventLogger.createSingleObject("source", source),
                        "ct_id",
                        ctId
                    ),
                    "ct",
                    cleverTapApi != null
                ),
                "has_email",
                user.email != null
            ),
            "has_name",
            user.displayName != null
        )
        lazyProfile.logEvent("[CT] onUserLogin", objectSingle)
    }

    fun reset() {
        cancelPendingSync()
    }

    fun syncProfile(force: Boolean) {
        if (!force) {
            val jodaTime = this.lastSyncTime
            // Skips the push if the last one was less than five minutes ago unless force is true.
            // For example, a sync at 10:00 blocks calls until 10:05.
            if (jodaTime != null && jodaTime.plusMinutes(5).isAfterNow()) return
        }

        // The time is recorded before the push, so a push that does nothing because cleverTapApi
        // is null still restarts the five-minute window.
        this.lastSyncTime = DateTime.now()

        val map = addAllAttributes(HashMap())
        cleverTapApi?.pushProfile(map)
    }

    fun pushProfile(map: Map<String, Any>) {
        cleverTapApi?.pushProfile(map)
    }

    companion object ProfileMapBuilder {
        private const val FIRST_APP_LAUNCH = "fp_ct_first_launch"

        private fun putValue(map: HashMap<String, Any>, property: UserProperty, value: Any): HashMap<String, Any> {
            map[property.getLabel()] = value
            return map
        }

        fun putOptional(map: HashMap<String, Any>?, property: UserProperty, value: Any?): HashMap<String, Any> {
            // A null value leaves the map unchanged but still returns a map: the given one, or a
            // new empty map when that is null too.
            if (value == null) {
                return map ?: HashMap()
            }
            val result = map ?: HashMap()
            result[property.getLabel()] = value
            return result
        }
    }
}
