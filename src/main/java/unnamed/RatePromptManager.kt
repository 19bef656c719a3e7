/*
 * Decides whether to ask the user for a rating and shows the request either as an in-app dialog or
 * as the Play in-app review flow. Callers record a trigger through requestRate, which calls
 * tryShowRatePrompt. That method checks eligibility in shouldShowRatePrompt, using usage counters
 * stored in the default SharedPreferences and thresholds read from rateConfig. It then saves the
 * trigger and uses canRate to choose between the dialog and the review flow. The last-shown time,
 * the last trigger and a separate pending-rate flag with its timestamp are kept in the same
 * preferences. getInstance keeps one instance per process.
 */
package unnamed

import android.app.Activity
import android.content.Context
import android.content.SharedPreferences
import androidx.fragment.app.FragmentManager
import androidx.preference.PreferenceManager
import com.google.android.gms.tasks.Task
import com.google.android.play.core.review.ReviewManagerFactory
import com.melvenix.fishingpoints.AppClass
import com.melvenix.fishingpoints.database.FishingDataManager
import org.joda.time.DateTime
import org.joda.time.DateTimeZone
import org.joda.time.Days

class RatePromptManager private constructor(private val context: Context) {

    /**
     * saveTrigger stores each constant by its ordinal and getLastTrigger reads it back, so
     * reordering these constants changes what values already in storage mean.
     */
    enum class RateTrigger {

        LOCATION_SAVED, CATCH_SAVED, ANY_FORECAST_VIEW, SESSION_START, UNKNOWN;


        /**
         * The label is what gets written to the EventLogger events for the trigger.
         */
        fun getLabel() : String{
            return when (this) {

                LOCATION_SAVED -> "location saved"
                CATCH_SAVED -> "catch saved"
                ANY_FORECAST_VIEW -> "any forecast view"
                SESSION_START -> "session start"
                UNKNOWN -> "unknwon"

            }
        }
    }



    private val prefs : SharedPreferences = PreferenceManager.getDefaultSharedPreferences(context)

    private val lastShownKey = "user_rate_last_shown"
    private val shouldRateKey = "user_rate_should_rate"
    private val shouldRateTimeKey = "user_rate_should_rate_time"
    private val lastTriggerKey = "user_rate_last_trigger"

    /**
     * pendingTrigger lives only in memory and is replaced by each requestRate call;
     * promptRequested is set once a dialog or review request starts.
     */
    private var enabled = false
    private var promptRequested = false
    private var pendingTrigger: RateTrigger? = null

    /**
     * If this checker is null, hasConnectivity treats the device as offline, which blocks every
     * prompt.
     */
    private var connectivity : ConnectivityChecker? = ConnectivityChecker(context)

    private val rateConfig: AppSettings2 = GsonJsonConverter()



    /**
     * Re-checks eligibility with no FragmentManager or Activity. An eligible state still saves and
     * logs the trigger, but showRateDialog and requestReviewFlow both return early on null, so
     * nothing is shown.
     */
    fun setEnabled(enabled: Boolean) {
        this.enabled = enabled
        tryShowRatePrompt(null, null)
    }

    /**
     * Returns true only after a full day has passed since markShouldRate. For example, a flag set
     * at 10:00 on one day starts counting after 10:00 on the next day.
     */
    fun isRatePending(): Boolean {
        val shouldRate = prefs.getBoolean(shouldRateKey, false)
        val shouldRateTime = prefs.getLong(shouldRateTimeKey, 0)
        if (shouldRate && shouldRateTime > 0) {
            val date = DateTime(shouldRateTime)
            return date.plusDays(1).isBeforeNow()
        }

        return false
    }

    fun markShouldRate() {
        prefs.edit().putBoolean(shouldRateKey, true).apply()
        prefs.edit().putLong(shouldRateTimeKey, System.currentTimeMillis()).apply()
    }

    fun clearPendingRate() {
        prefs.edit().remove(shouldRateKey).apply()
        prefs.edit().remove(shouldRateTimeKey).apply()
    }

    fun requestRate(trigger: RateTrigger, fragmentManager: FragmentManager?, activity: Activity?) {
        pendingTrigger = trigger
        tryShowRatePrompt(fragmentManager, activity)
    }

    /**
     * If no trigger is pending, the persisted last trigger is used. On success the pending flag is
     * cleared, the last-shown time is recorded and the review flow is launched. On failure only an
     * error event is logged, so the last-shown time does not move.
     */
    fun requestReviewFlow(activity: Activity?, triggerDelayChecked: Boolean) {

        if (activity == null)
            return

        if (!hasConnectivity()) {
            return
        }

        // This is set before the asynchronous request finishes, so it stays true even when the
        // request fails.
        promptRequested = true

        val trigger = pendingTrigger ?: getLastTrigger()
        val manager = ReviewManagerFactory.create(context)
        val requestFlow = manager.requestReviewFlow()
        requestFlow.addOnCompleteListener { task ->
            if (task.isSuccessful) {

                // We got the ReviewInfo object
                val reviewInfo = task.result
                clearPendingRate()
                recordLastShown()
                EventLogger.setObject("Rate prompt view",
                        EventLogger.createSingleObject("trigger", trigger?.getLabel())
                                .let { EventLogger.putValue(it, "delayed", triggerDelayChecked) })
                EventLogger.setBoolean("rate prompt", true)

                val flow = manager.launchReviewFlow(activity, reviewInfo)
                flow.addOnCompleteListener { checkTask(it) }

            } else {
                // The request failed; log it.
                EventLogger.setObject("Rate prompt view",
                        EventLogger.createSingleObject("trigger", trigger?.getLabel())
                                .let { EventLogger.putValue(it, "delayed", triggerDelayChecked) }
                                .let { EventLogger.putValue(it, "error", true) })

            }
        }
    }

    /**
     * The last-shown time is written before the dialog is shown, which starts the
     * days-since-last-prompt wait right away.
     */
    fun showRateDialog(fragmentManager: FragmentManager?) {
        if (fragmentManager == null)
            return

        promptRequested = true

        recordLastShownTime()

        val dialogFragment = RateDialogFragment.newInstance(pendingTrigger)
        dialogFragment.show(fragmentManager, RateDialogFragment.currentTag())
    }

    /**
     * The !! uses below cannot fail, because shouldShowRatePrompt returns true only after it has
     * confirmed that pendingTrigger is non-null.
     */
    fun tryShowRatePrompt(fragmentManager: FragmentManager?, activity: Activity?) {
        val isEligible = shouldShowRatePrompt()
        EventLogger.setBoolean("rate eligible", isEligible)
        if (isEligible) {
            saveTrigger(pendingTrigger!!)
            EventLogger.setString("rate trigger", pendingTrigger!!.getLabel())
            // When the config turns on the pre-prompt, the app's own dialog comes first; otherwise
            // the review flow is requested directly with delayed set to false.
            if (canRate()) {
                showRateDialog(fragmentManager)
            } else {
                requestReviewFlow(activity, false)
            }
        }
    }

    val isEnabled: Boolean
        get() = enabled

    val pendingTrigger1: RateTrigger?
        get() = pendingTrigger

    /**
     * The result is the premium status reported by the application class.
     */
    private fun isAppRatingEnabled(): Boolean {
        return (context.applicationContext as AppClass).isPremium()
    }


    private fun canRate(): Boolean {
        return rateConfig.isRatePrePrompt()
    }

    private val sessionStartThreshold: Int
    private get()
    {
         return rateConfig.getRate2SessStart().toInt()
    }

    private val catchThreshold: Int
        private get()
    {
        return rateConfig.getRateCatSaved().toInt()
    }

    private val locationSaveThreshold: Int
        private get()
    {
        return rateConfig.getRate2LocSaved().toInt()
    }

    private val forecastThreshold: Int
        private get()
    {
        return rateConfig.getRateForViewed().toInt()
    }

    /**
     * This value is compared against whole days since the first session, not against a session
     * count.
     */
    private val sessionThreshold: Int
        private get()
    {
        return rateConfig.getRateInstDays().toInt()
    }

    private val daysThreshold: Int
        private get()
    {
        return rateConfig.getRateSinceLast().toInt()
    }

    private val locationThreshold: Int
        private get()
    {
        return rateConfig.getLocationRateLeft().toInt()
    }

    private val requiresExtraCheck: Boolean
        private get()
    {
        return rateConfig.isExtraCheckRequired()
    }

    private fun hasConnectivity(): Boolean {
        return connectivity?.isConnected() ?: false
    }

    /**
     * Checks run cheapest first: the enabled flag, the trigger, the config switch and
     * connectivity. Then the counter for the trigger must reach its threshold (equal is enough),
     * and UNKNOWN is always rejected. After that, the global day, location, extra and cooldown
     * conditions must all hold.
     */
    private fun shouldShowRatePrompt(): Boolean {
        if (!enabled)
            return false

        val rateTrigger = pendingTrigger ?: return false

        if (!rateConfig.isRate2Enabled())
            return false

        if (!hasConnectivity())
            return false

        when (rateTrigger) {
            RateTrigger.LOCATION_SAVED -> if (getLocationSaveCount() < locationSaveThreshold)
                return false
            RateTrigger.CATCH_SAVED -> if (getCatchSavedCount() < catchThreshold)
                return false
            RateTrigger.ANY_FORECAST_VIEW -> if (getForecastViewCount() < forecastThreshold)
                return false
            RateTrigger.SESSION_START -> if (getSessionCount() < sessionStartThreshold)
                return false
            RateTrigger.UNKNOWN -> return false
        }

        val meetsSessionThreshold = getSessionDays() >= sessionThreshold
        // The comparison is strict: 3 remaining locations against a threshold of 3 fails.
        val meetsLocationThreshold = getLocationCount() > locationThreshold
        var meetsExtraThreshold = true
        if (requiresExtraCheck) {
            meetsExtraThreshold = isAppEligible()
        }
        val lastShown = getLastShownTime()
        // Passes if no prompt was ever shown. With a threshold of 30 and a prompt 10 days ago, 10
        // < 30 gives false.
        val meetsDaysSinceLastPrompt = !(lastShown != null && getDaysSince(lastShown) < daysThreshold)

        return meetsSessionThreshold && meetsLocationThreshold && meetsExtraThreshold && meetsDaysSinceLastPrompt
    }

    private fun isAppEligible(): Boolean {
        // The app flag is read, but the check always passes.
        val isEnabled = isAppRatingEnabled()
        return true
    }

    /**
     * If the first-session key is missing, 0 is read, which is the epoch and yields a very large
     * day count. abs means the argument order does not matter: first session 5 days ago gives -5,
     * which becomes 5.
     */
    private fun getSessionDays(): Int {
        val firstSessionTimestamp = prefs.getLong("settings_session_first", 0L)
        val firstDay = DateTime(firstSessionTimestamp, DateTimeZone.getDefault())
        return Math.abs(Days.daysBetween(DateTime.now(DateTimeZone.getDefault()), firstDay).days)
    }

    private fun getDaysSince(dateTime: DateTime): Int {
        return Math.abs(Days.daysBetween(DateTime.now(DateTimeZone.getDefault()), dateTime).days)
    }

    /**
     * A stored 0 or a missing key means no prompt has been shown yet.
     */
    private fun getLastShownTime(): DateTime? {
        val timestamp = prefs.getLong(lastShownKey, 0)
        return if (timestamp > 0) {
            DateTime(timestamp, DateTimeZone.getDefault())
        } else null
    }

    /**
     * Out-of-range indexes and UNKNOWN both map to null, so requestReviewFlow logs a null trigger
     * label.
     */
    private fun getLastTrigger(): RateTrigger? {
        val idx = prefs.getInt(lastTriggerKey, -1)
        if (idx >= 0 && idx < RateTrigger.values().size) {
            val trigger = RateTrigger.values()[idx]
            if (trigger != RateTrigger.UNKNOWN)
                return trigger
        }
        return null
    }

    private fun saveTrigger(trigger: RateTrigger?) {
        if (trigger != null) {
            prefs.edit().putInt(lastTriggerKey, trigger.ordinal).apply()
        } else {
            prefs.edit().remove(lastTriggerKey).apply()
        }
    }

    private fun recordLastShown() {
        val now = System.currentTimeMillis()
        prefs.edit().putLong(lastShownKey, now).apply()
    }

    /**
     * Writes the same key as recordLastShown, so both paths share one cooldown.
     */
    private fun recordLastShownTime() {
        val now = System.currentTimeMillis()
        prefs.edit().putLong(lastShownKey, now).apply()
    }

    /**
     * Before data is loaded this returns 0, which fails the strict location check for any
     * threshold of 0 or more.
     */
    private fun getLocationCount(): Int {
        val fishingDataManager = FishingDataManager.Companion.getInstance(context)
        if (!fishingDataManager.isDataLoaded()) {
            return 0
        }

        return fishingDataManager.getRemainingCount(CatchRequestFactory.LocationType.LOCATION)
    }

    private fun getSessionCount(): Int {
        return prefs.getInt("settings_session_count", 0)
    }

    private fun getLocationSaveCount(): Int {
        return prefs.getInt("settings_loc_totsave_cnt", 0)
    }

    private fun getCatchSavedCount(): Int {
        return prefs.getInt("settings_catch_totsave_cnt", 0)
    }

    /**
     * Views of the five screens are summed into one counter; any missing key counts as 0.
     */
    private fun getForecastViewCount(): Int {
        return prefs.getInt("settings_forecast_count", 0) + prefs.getInt("settings_tide_count", 0) +
                prefs.getInt("settings_marineweather_count", 0) + prefs.getInt("settings_weather_count", 0) +
                prefs.getInt("settings_sunmoon_count", 0)
    }



    companion object {
        @Volatile private var instance : RatePromptManager? = null

        private fun create(context:Context) = RatePromptManager(context)

        /**
         * Double-checked locking: the volatile read skips locking once an instance exists. Only
         * the first caller's context is kept, and later contexts are ignored.
         */
        fun getInstance(context : Context) : RatePromptManager{

            instance?.let { return it }

            synchronized(this){
                var result = instance
                if (result == null) {
                    result = create(context)
                    instance = result
                }
                return result!!
            }

        }

        private fun checkTask(task: Task<*>) {
            // The outcome of the review flow is not used.
        }
    }

}
