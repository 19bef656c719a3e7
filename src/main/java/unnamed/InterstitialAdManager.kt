/*
 * Decides whether and when a full-screen interstitial ad may be loaded and shown, and tracks one
 * ad through its life on the main thread. loadAd, refreshAd and showAd run a chain of checks:
 * premium, remote switches, session and frequency limits, consent and fetch throttling. They then
 * request an ad or show the cached one. The load listener and the ad event callback move status
 * through NONE, LOADING, LOADED, PRESENTING, PRESENTED and FAILED_TO_PRESENT. checkPresented must
 * run after a showing to return status to NONE, because loadAd refuses to start from any other
 * state. Seen counts, the session of the last showing and its timestamp persist in default shared
 * preferences.
 */
package unnamed

import android.app.Activity
import android.content.Context
import android.content.SharedPreferences
import android.os.Handler
import android.os.Looper
import androidx.core.content.edit
import androidx.preference.PreferenceManager
import ads.AdExtras
import analytics.Analytics
import com.google.ads.mediation.admob.AdMobAdapter
import com.google.android.libraries.ads.mobile.sdk.common.AdLoadCallback
import com.google.android.libraries.ads.mobile.sdk.common.AdRequest
import com.google.android.libraries.ads.mobile.sdk.common.AdValue
import com.google.android.libraries.ads.mobile.sdk.common.FullScreenContentError
import com.google.android.libraries.ads.mobile.sdk.common.LoadAdError
import com.google.android.libraries.ads.mobile.sdk.interstitial.InterstitialAd
import com.google.android.libraries.ads.mobile.sdk.interstitial.InterstitialAdEventCallback
import com.melvenix.fishingpoints.AppClass
import com.melvenix.fishingpoints.purchase.PurchaseManager
import org.joda.time.DateTime
import unnamed.DebugMenuState.LogsState.DebugColors.StatusColor

class InterstitialAdManager(
    private val context: Context,
    private val remoteConfig: RemoteConfigReader,
    private val adUnit: InterstitialAdUnitProvider,
    private val usageStats: AppSettingsStore,
    private val sessions: AppPreferences,
    private val consent: ConsentManager,
    private val adState: AdStateProvider,
    private val premium: PurchaseManager
) {
    /**
     * The iad_ keys are shared-preference keys read by the eligibility rules, while the TR_ names
     * are analytics event and property names.
     */
    companion object {
        private const val LIMIT_SS = "iad_sess"
        private const val LIMIT_SEEN = "iad_seen"
        private const val LIMIT_CLICK = "iad_cl"
        private const val LIMIT_DAY = "iad_day"
        private const val TR_IAD = "iad"
        private const val TR_IAD_CLK = "iad clk"
        private const val TR_IAD_SHOWN = "iad count"
        private const val TR_IAD_CAP = "iad_cap"
        private const val TR_IAD_LOAD = "iad load"
        private const val TR_IAD_FILL = "iad_fill"
    }

    private val prefs: SharedPreferences = PreferenceManager.getDefaultSharedPreferences(context)
    private val mainHandler = Handler(Looper.getMainLooper())
    /**
     * Holds the cached ad only while status is LOADED; it is cleared as soon as the ad starts
     * showing, so one ad is never shown twice.
     */
    private var ad: InterstitialAd? = null
    var status: AdStatus = AdStatus.NONE
        private set
    /**
     * The time the current ad loaded, used by isFetchExpired; reset clears it.
     */
    private var fetchedTime: DateTime? = null
    /**
     * Unlike the other load fields, reset leaves this in place, so the fetch-cap throttle in
     * loadAd still applies after a reset or a failed load.
     */
    private var lastFetchAttempt: DateTime? = null
    /**
     * In-memory copy of the last showing time; getLastSeenMillis falls back to the persisted value
     * when this is still 0 after a restart.
     */
    private var lastSeenMillis: Long = 0
    private var lastLoadError: LoadAdError.ErrorCode? = null

    /**
     * Defaults to -1 when no ad was ever shown, so the sessions-between rule counts from session
     * -1.
     */
    private val seenSession: Int get() = prefs.getInt(LIMIT_SS, -1)
    private val seenCount: Int get() = prefs.getInt(LIMIT_SEEN, 0)
    private val isPremium: Boolean get() = (context.applicationContext as AppClass).isPremium
    private val isAppInForeground: Boolean get() = (context.applicationContext as AppClass).isAppVisible

    /**
     * With obsMinutes 30 and an ad fetched at 10:00, the ad is treated as stale after 10:30. A
     * value of 0 or below, or no fetched ad, never expires.
     */
    private val isFetchExpired: Boolean
        get() {
            val minutes = remoteConfig.obsMinutes()
            val time = fetchedTime ?: return false
            return minutes > 0 && time.plusMinutes(minutes).isBeforeNow()
        }

    private fun recordClick() {
        val clicks = prefs.getInt(LIMIT_CLICK, 0) + 1
        prefs.edit { putInt(LIMIT_CLICK, clicks) }
        Analytics.logCount(context, TR_IAD_CLK, clicks)
    }

    /**
     * The when covers every AdScreen value; a count below 1 means the user has not opened that
     * screen yet.
     */
    private fun hasNoViewsForScreen(screen: AdScreen): Boolean {
        return when (screen) {
            AdScreen.FISH_ACTIVITY -> usageStats.forecastCount < 1
            AdScreen.TIDES -> usageStats.tideCount < 1
            AdScreen.SOLUNAR -> usageStats.sunmoonCount < 1
            AdScreen.WEATHER -> usageStats.weatherCount < 1
            AdScreen.MARINE -> usageStats.marineWeatherCount < 1
        }
    }

    /**
     * Stores the session number and timestamp of this showing, which the sessions-between and
     * frequency-hour rules in eligibility read back.
     */
    private fun recordShown() {
        val shownCount = seenCount + 1
        lastSeenMillis = System.currentTimeMillis()
        prefs.edit {
            putInt(LIMIT_SEEN, shownCount)
            putInt(LIMIT_SS, sessions.sessionCount)
            putLong(LIMIT_DAY, lastSeenMillis)
        }
        Analytics.logCount(context, TR_IAD_SHOWN, shownCount)
        FirebaseEventLogger.setIntegerPropertyWithContext(context, TR_IAD_SHOWN, shownCount)
    }

    /**
     * Runs the block inline when already on the main looper, otherwise posts it. Most state
     * changes go through this so callbacks and public calls do not interleave.
     */
    private fun runOnMain(block: () -> Unit) {
        if (Looper.myLooper() == Looper.getMainLooper()) {
            block()
        } else {
            mainHandler.post { block() }
        }
    }

    private fun setStatus(newStatus: AdStatus) {
        if (status == newStatus) return
        status = newStatus
    }

    /**
     * loadAd passes the negation of this to AdExtras.buildExtras for both the Google extras and
     * the AdMob adapter extras.
     */
    private fun canRequestAds(): Boolean =
        usageStats.isNpaAllowed || usageStats.isNotEuNpa()

    private fun logAdEvent(message: String, color: StatusColor) {
        // Ad event logging is disabled in this build.
    }

    private fun reset() {
        ad = null
        fetchedTime = null
        lastLoadError = null
        setStatus(AdStatus.NONE)
    }

    private fun getLastSeenMillis(): Long {
        return if (lastSeenMillis > 0) lastSeenMillis else prefs.getLong(LIMIT_DAY, 0)
    }

    /**
     * Starts a load only from status NONE. A LOADED, LOADING or presenting state returns early, so
     * repeated calls are harmless.
     */
    fun loadAd() {
        runOnMain {
            if (!adState.isReady()) return@runOnMain
            if (status != AdStatus.NONE) {
                return@runOnMain
            }

            // Throttles attempts: with capMins 5 and the last attempt at 10:00, no new request
            // starts before 10:05, even if that attempt failed.
            val capMins = remoteConfig.fetchCapMinutes()
            val lastFetch = lastFetchAttempt
            if (capMins > 0 && lastFetch != null && lastFetch.plusMinutes(capMins).isAfterNow()) {
                return@runOnMain
            }
            // The premium, remote-switch and debug-override exits also record the iad user
            // property as false. A consent refusal only returns.
            if (isPremium) {
                Analytics.setUserProperty(TR_IAD, false)
                return@runOnMain
            }
            if (!remoteConfig.isIadEnabled()) {
                Analytics.setUserProperty(TR_IAD, false)
                return@runOnMain
            }
            if (DebugFlags.adsOverride.isEnabled) {
                Analytics.setUserProperty(TR_IAD, false)
                return@runOnMain
            }
            if (!consent.canRequestAds()) {
                return@runOnMain
            }

            // Status becomes LOADING before the request, so the listener accepts only the result
            // of a load started while LOADING.
            setStatus(AdStatus.LOADING)
            lastFetchAttempt = DateTime.now()
            lastLoadError = null

            val request = AdRequest.Builder(adUnit.adUnitId())
                .setGoogleExtrasBundle(AdExtras.buildExtras(!canRequestAds()))
                .putAdSourceExtrasBundle(AdMobAdapter::class.java, AdExtras.buildExtras(!canRequestAds()))
                .build()

            InterstitialAd.load(request, AdLoadListener(this))
        }
    }

    /**
     * Returns the state machine to NONE after a showing ends or fails, which allows the next
     * loadAd. A PRESENTING status is left as is until the impression arrives.
     */
    fun checkPresented() {
        runOnMain {
            if (status == AdStatus.PRESENTED || status == AdStatus.FAILED_TO_PRESENT) {
                reset()
            }
        }
    }

    /**
     * Drops a stale LOADED ad so that the following loadAd, which needs status NONE, fetches a
     * fresh one.
     */
    fun refreshAd() {
        runOnMain {
            val reason = eligibility
            if (reason != EligibilityResult.ALLOW) {
                if (reason == EligibilityResult.IS_PREMIUM || reason == EligibilityResult.REMOTE_DISABLED) {
                    Analytics.setUserProperty(TR_IAD, false)
                }
                return@runOnMain
            }

            if (status == AdStatus.LOADED && isFetchExpired) {
                logAdEvent("obsolete (refresh)", StatusColor.SUCCESS)
                reset()
            }
            loadAd()
        }
    }

    /**
     * Sends events only for sessions where isInFirstTwoBuckets holds. A NOT_LOADED_OTHER reason is
     * suffixed with the last load error code's name, joined by an underscore.
     */
    fun logLoadStatus(src: String, reason: EligibilityResult, screen: AdScreen?) {
        if (!sessions.isInFirstTwoBuckets) return

        val reasonValue = when {
            reason == EligibilityResult.NOT_LOADED_OTHER && lastLoadError != null ->
                "${reason.name}_${lastLoadError!!.name}"
            else -> reason.name
        }
        Analytics.logEvent(
            TR_IAD_LOAD,
            Analytics.addParam(
                Analytics.addParam(
                    Analytics.jsonOf("src", src),
                    "reason",
                    reasonValue
                ),
                "screen_type",
                screen?.name
            )
        )
    }

    /**
     * Checks run in a fixed order and the first failing rule is the reason returned. Example: with
     * sessionsBetween 3 and the last ad seen in session 5, sessions 5 to 7 give SESSIONS_BETWEEN
     * and session 8 passes. With no ad ever seen, seenSession is -1, so sessions from 2 pass.
     */
    val eligibility: EligibilityResult
        get() {
            if (isPremium) return EligibilityResult.IS_PREMIUM
            if (!remoteConfig.isIadEnabled()) return EligibilityResult.REMOTE_DISABLED
            val sessionCount = sessions.sessionCount
            if (sessionCount < remoteConfig.minSessions()) return EligibilityResult.MIN_SESSIONS
            val maxSeen = remoteConfig.maxSeen()
            if (maxSeen > 0 && seenCount >= maxSeen) return EligibilityResult.MAX_SEEN
            val maxSessions = remoteConfig.maxSessions()
            if (maxSessions > 0 && sessionCount >= maxSessions) return EligibilityResult.MAX_SESSIONS
            if (sessionCount < seenSession + remoteConfig.sessionsBetween()) return EligibilityResult.SESSIONS_BETWEEN

            // The frequency-hour rule is skipped when capCount is 1. Otherwise, with
            // frequencyHours 4 and the last showing 2 hours ago, the result is FP_FREQ_CAP.
            if (remoteConfig.capCount() != 1L) {
                val hours = remoteConfig.frequencyHours()
                val seenDay = getLastSeenMillis()
                if (hours > 0 && seenDay > 0 && DateTime(seenDay).plusHours(hours.toInt()).isAfterNow()) {
                    return EligibilityResult.FP_FREQ_CAP
                }
            }
            return EligibilityResult.ALLOW
        }

    /**
     * A screen the user has never opened returns FIRST_SCREEN_VIEW before any other rule is
     * checked.
     */
    fun getEligibilityForScreen(screen: AdScreen?): EligibilityResult {
        if (screen != null && hasNoViewsForScreen(screen)) {
            return EligibilityResult.FIRST_SCREEN_VIEW
        }
        return eligibility
    }

    fun showAd(act: Activity, screen: AdScreen?) {
        runOnMain {
            val screenInfo = screen?.name ?: "/"
            val reason = getEligibilityForScreen(screen)
            // The cap property is set both when allowed and when blocked only by the frequency
            // cap.
            if (reason == EligibilityResult.ALLOW || reason == EligibilityResult.FP_FREQ_CAP) {
                Analytics.setUserProperty(TR_IAD_CAP, remoteConfig.capCount())
            }

            if (reason != EligibilityResult.ALLOW) {
                if (reason == EligibilityResult.IS_PREMIUM || reason == EligibilityResult.REMOTE_DISABLED) {
                    Analytics.setUserProperty(TR_IAD, false)
                }
                logLoadStatus("manager", reason, screen)
                return@runOnMain
            }

            // Starts as ALLOW here and is narrowed into the specific not-loaded reason that gets
            // logged.
            var adformatReason = reason
            // A stale ad is discarded rather than shown, and the loadAd at the end then requests a
            // replacement.
            if (status == AdStatus.LOADED && isFetchExpired) {
                logAdEvent("obsolete (show)", StatusColor.SUCCESS)
                reset()
                adformatReason = EligibilityResult.NOT_LOADED_OBSOLETE
            }

            val hasAd = status == AdStatus.LOADED && ad != null
            if (!hasAd) {
                if (adformatReason == EligibilityResult.ALLOW) {
                    adformatReason = when {
                        status == AdStatus.LOADING -> EligibilityResult.NOT_LOADED_STILL_FETCHING
                        lastLoadError == LoadAdError.ErrorCode.NO_FILL -> EligibilityResult.NOT_LOADED_NO_FILL
                        lastLoadError == LoadAdError.ErrorCode.NETWORK_ERROR -> EligibilityResult.NOT_LOADED_NETWORK_ERROR
                        else -> EligibilityResult.NOT_LOADED_OTHER
                    }
                }
                // Background overrides the not-loaded reason only when there is no ad; a loaded ad
                // in the background keeps its ALLOW reason.
                if (!isAppInForeground) adformatReason = EligibilityResult.IN_BACKGROUND
            }
            logLoadStatus("manager", adformatReason, screen)

            if (hasAd && isAppInForeground) {
                logAdEvent("show: showing $screenInfo", StatusColor.SUCCESS)
                ad?.show(act)
            } else {
                // Also reached with a loaded ad while the app is in the background; loadAd then
                // returns early because status is LOADED, so the ad stays cached.
                loadAd()
            }
        }
    }

    /**
     * Acts only for premium users. Status is reset only from LOADED or LOADING, so an ad
     * mid-showing keeps its state for checkPresented.
     */
    fun resetAd() {
        runOnMain {
            if (isPremium) {
                ad = null
                fetchedTime = null
                lastLoadError = null
                if (status == AdStatus.LOADED || status == AdStatus.LOADING) {
                    setStatus(AdStatus.NONE)
                }
                Analytics.setUserProperty(TR_IAD, false)
            }
        }
    }

    /**
     * Builds one multi-line bold row from the live state, the persisted counters and every remote
     * setting the rules use.
     */
    fun getDebugInfo(): List<InfoRow> {
        var text = "Status=$status"
        text = text concatLines "SDK Status=${adState.sdkStatus().value}"
        text = text concatLines "Session Eligibility=${eligibility}"
        text = text concatLines "Fetched Time=${fetchedTime ?: "/"}"
        text = text concatLines "Last Fetch Attempt=${lastFetchAttempt ?: "/"}"
        text = text concatLines "Last Load Error=${lastLoadError ?: "/"}"
        text = text concatLines "Seen Count=$seenCount"
        text = text concatLines "Seen At Session=$seenSession"
        text = text concatLines "Session Count=${sessions.sessionCount}"
        val seenDay = getLastSeenMillis()
        text = text concatLines "Last Seen=${if (seenDay > 0) DateTime(seenDay).toString() else "/"}"
        text = text concatLines "RC iad=${remoteConfig.isIadEnabled()}"
        text = text concatLines "RC iad_sess_min=${remoteConfig.minSessions()}"
        text = text concatLines "RC iad_sess_max=${remoteConfig.maxSessions()}"
        text = text concatLines "RC iad_max=${remoteConfig.maxSeen()}"
        text = text concatLines "RC iad_sess=${remoteConfig.sessionsBetween()}"
        text = text concatLines "RC iad_cap=${remoteConfig.capCount()}"
        text = text concatLines "RC iad_hr=${remoteConfig.frequencyHours()}"
        text = text concatLines "RC iad_obs_mins=${remoteConfig.obsMinutes()}"
        text = text concatLines "RC iad_fetch_cap_mins=${remoteConfig.fetchCapMinutes()}"
        return listOf(InfoRow(text, isBold = true, title = "Interstitial Ads Info"))
    }

    /**
     * Both callbacks hop to the main thread and ignore results once status is no longer LOADING,
     * for example after resetAd moved it to NONE.
     */
    class AdLoadListener(private val manager: InterstitialAdManager) : AdLoadCallback<InterstitialAd> {
        override fun onAdLoaded(loadedAd: InterstitialAd) {
            manager.runOnMain {
                if (manager.status != AdStatus.LOADING) {
                    return@runOnMain
                }

                manager.ad = loadedAd
                manager.fetchedTime = DateTime.now()
                manager.lastLoadError = null
                manager.setStatus(AdStatus.LOADED)
                // Event callbacks are attached only once the ad is accepted, so showing events
                // update this manager.
                manager.registerCallbacks(loadedAd)

                Analytics.setUserProperty(TR_IAD_FILL, true)
                // Load duration in milliseconds, for example an attempt at 1000 ms and a load at
                // 1850 ms give 850.
                val fetchTimeMs = if (manager.lastFetchAttempt != null) {
                    manager.fetchedTime!!.millis - manager.lastFetchAttempt!!.millis
                } else null
                manager.logAdEvent("onAdLoaded${if (fetchTimeMs != null) " ($fetchTimeMs ms)" else ""}", StatusColor.SUCCESS)
            }
        }

        override fun onAdFailedToLoad(error: LoadAdError) {
            manager.runOnMain {
                if (manager.status != AdStatus.LOADING) {
                    return@runOnMain
                }

                manager.ad = null
                manager.fetchedTime = null
                // Kept so showAd can tell a no-fill from a network error, and set back to NONE so
                // a later loadAd may retry, subject to the fetch cap.
                manager.lastLoadError = error.code
                manager.setStatus(AdStatus.NONE)

                Analytics.setUserProperty(TR_IAD_FILL, false)
                val code = error.code
                val message = error.message
                manager.logAdEvent("onAdFailedToLoad - $code $message", StatusColor.ERROR)
            }
        }
    }

    /**
     * Drives status from PRESENTING to PRESENTED, or to FAILED_TO_PRESENT if showing fails. Clicks
     * are counted in preferences.
     */
    private fun registerCallbacks(ad: InterstitialAd) {
        ad.adEventCallback = object : InterstitialAdEventCallback {
            // Clears the cached ad as soon as it appears and counts the showing, so the seen
            // limits apply even if no impression follows.
            override fun onAdShowedFullScreenContent() {
                runOnMain {
                    this@InterstitialAdManager.ad = null
                    fetchedTime = null
                    lastLoadError = null
                    setStatus(AdStatus.PRESENTING)
                    Analytics.setUserProperty(TR_IAD, true)
                    recordShown()
                    logAdEvent("onAdShowedFullScreenContent", StatusColor.SUCCESS)
                }
            }

            override fun onAdImpression() {
                runOnMain {
                    setStatus(AdStatus.PRESENTED)
                }
            }

            override fun onAdDismissedFullScreenContent() {
                // Nothing to do on dismissal.
                runOnMain { }
            }

            // The error is not stored in lastLoadError; checkPresented later resets this state to
            // NONE.
            override fun onAdFailedToShowFullScreenContent(error: FullScreenContentError) {
                runOnMain {
                    this@InterstitialAdManager.ad = null
                    fetchedTime = null
                    setStatus(AdStatus.FAILED_TO_PRESENT)
                    logAdEvent("onAdFailedToShowFullScreenContent - ${error}", StatusColor.ERROR)
                }
            }

            override fun onAdPaid(value: AdValue) {
            }

            override fun onAdClicked() {
                runOnMain {
                    recordClick()
                }
            }
        }
    }
}
