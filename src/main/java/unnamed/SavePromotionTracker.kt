/*
 * Prompts users to sign in after particular save counts. Catch and location save events from the
 * default EventBus select a stored counter. When that count is a trigger and TokenManager reports
 * no login, a coroutine on the given scope waits 700 ms and then opens the login screen in Sync
 * mode. Activity lifecycle callbacks track the resumed ContentActivity; if none is usable when the
 * delay ends, the request is parked and replayed on the next ContentActivity resume. Construction
 * alone registers the instance for both.
 */
package unnamed

import android.app.Activity
import android.app.Application
import android.content.Context
import android.os.Bundle
import com.melvenix.fishingpoints.database.models.FP_BaseLocation
import com.melvenix.fishingpoints.login.LoginViewType
import kotlinx.coroutines.CoroutineScope
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

class SavePromotionTracker(
    appContext: Context,
    private val scope: CoroutineScope,
    private val premiumStatus: TokenManager,
    private val saveCounters: AppSettingsStore,
    private val tracker: LoggingRepository,
) : Application.ActivityLifecycleCallbacks {

    /**
     * Set when a ContentActivity resumes and cleared only when that same activity pauses; null
     * means there is nowhere to launch from.
     */
    private var currentActivity: ContentActivity? = null
    /**
     * Holds a single deferred request, so a later one overwrites an earlier one that was never
     * shown.
     */
    private var pendingPromotion: PromotionDetails? = null

    init {
        // The next line casts appContext to Application, which throws ClassCastException for any
        // other Context.
        EventBus.getDefault().register(this)
        (appContext as Application).registerActivityLifecycleCallbacks(this)
    }

    private val catchSavedCount: Int
        get() = saveCounters.catchSaveCount

    private val locationSavedCount: Int
        get() = saveCounters.locationSaveCount

    private val trollingSavedCount: Int
        get() = saveCounters.trolSaveCount

    private val trotlineSavedCount: Int
        get() = saveCounters.trotSaveCount

    /**
     * Reads login state rather than a purchase flag, so any logged-in user never gets the prompt.
     */
    private val isPremium: Boolean
        get() = premiumStatus.isFirebaseLoggedIn()

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onCatchesSaved(event: FilterState) {
        onSaveEvent(event)
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onLocationSaved(event: SortedItemList) {
        onSaveEvent(event)
    }

    private fun showPromotion(count: Int, source: String) {
        val activity = currentActivity
        // A finishing activity is not used; the request is stored and replayed from
        // onActivityResumed.
        if (activity != null && !activity.isFinishing) {
            LoginLauncher.launch(activity, LoginViewType.Sync, source)
            return
        }
        pendingPromotion = PromotionDetails(count, source)
    }

    private fun schedulePromotion(count: Int, source: String) {
        // The trigger is checked with the count read when the event arrives, not when the 700 ms
        // delay ends.
        if (!this.shouldShowPromotion(count)) return
        CoroutineLauncher.launch(scope) {
            CoroutineDelay.delay(700L)
            SavePromotionTracker.showPendingPromotion(this@SavePromotionTracker, count, source)
        }
    }

    /**
     * Events of any type other than FilterState or SortedItemList are ignored.
     */
    fun onSaveEvent(event: Any) {
        if (event is FilterState) {
            // Events whose source is SYNC return before any counter is read or any coroutine
            // starts.
            if (event.source == CatchRecord.CatchSyncStatus.SYNC) return
            this.schedulePromotion(
                count = this.catchSavedCount,
                source = "catch saved",
            )
            return
        }

        if (event !is SortedItemList) return
        if (event.sortOrder == GeoRoutes.SyncTrigger.SYNC) return

        val eventTypes = event.items.map { it.type }
        // Type checks run in order location, trotline, trolling, so a batch holding both a
        // location and a trolling item uses the location counter; a batch matching none returns.
        val (count, source) = when {
            eventTypes.contains(FP_BaseLocation.TypeConstants.typeLocation) ->
                this.locationSavedCount to "location saved"
            eventTypes.contains(FP_BaseLocation.TypeConstants.typeTrotline) ->
                this.trotlineSavedCount to "trotline saved"
            eventTypes.contains(FP_BaseLocation.TypeConstants.typeTrolling) ->
                this.trollingSavedCount to "trolling saved"
            else -> return
        }

        this.schedulePromotion(count, source)
    }

    /**
     * Builds the ordered diagnostic rows for the saved counters and their login conditions.
     */
    fun buildStats(): List<InfoRow> {
        val locationCount = this.locationSavedCount
        val trotlineCount = this.trotlineSavedCount
        val trollingCount = this.trollingSavedCount
        val catchCount = this.catchSavedCount

        return listOf(
            InfoRow(locationCount.toString(), true, null, "Location saved count"),
            InfoRow(
                this.remainderFor(locationCount).toString(),
                true,
                null,
                "Location saved remainder ($FIRST_SAVE_COUNT. save, then every $REPEAT_INTERVAL)",
            ),
            InfoRow(this.isLoginConditionMet(locationCount).toString(), true, null, "Has location count login conditions"),

            InfoRow(trotlineCount.toString(), true, null, "Trotline saved count"),
            InfoRow(
                remainderFor(trotlineCount).toString(),
                true,
                null,
                "Trotline saved remainder ($FIRST_SAVE_COUNT. save, then every $REPEAT_INTERVAL)",
            ),
            InfoRow(this.isLoginConditionMet(trotlineCount).toString(), true, null, "Has trotline count login conditions"),

            InfoRow(trollingCount.toString(), true, null, "Trolling saved count"),
            InfoRow(
                remainderFor(trollingCount).toString(),
                true,
                null,
                "Trolling saved remainder ($FIRST_SAVE_COUNT. save, then every $REPEAT_INTERVAL)",
            ),
            InfoRow(this.isLoginConditionMet(trollingCount).toString(), true, null, "Has trolling count login conditions"),

            InfoRow(catchCount.toString(), true, null, "Catch saved count"),
            InfoRow(
                remainderFor(catchCount).toString(),
                true,
                null,
                "Catch saved remainder ($FIRST_SAVE_COUNT. save, then every $REPEAT_INTERVAL)",
            ),
            InfoRow(this.isLoginConditionMet(catchCount).toString(), true, null, "Has catch count login conditions"),
        )
    }

    /**
     * Saves left before the next trigger: count 1 gives 1, count 2 gives 0, count 4 gives 5 - (2 %
     * 5) = 3, and count 7 gives 5 - 0 = 5, never 0 past the first trigger.
     */
    private fun remainderFor(count: Int): Int {
        if (count <= FIRST_SAVE_COUNT) return FIRST_SAVE_COUNT - count
        return REPEAT_INTERVAL - ((count - FIRST_SAVE_COUNT) % REPEAT_INTERVAL)
    }

    /**
     * Count 2 meets the first clause; after that, counts with remainder 2 mod 5 match, so 7 and 12
     * are true while 5 and 8 are false.
     */
    fun isLoginConditionMet(count: Int): Boolean {
        return count == FIRST_SAVE_COUNT || (
            count > 1 && count % REPEAT_INTERVAL == FIRST_SAVE_COUNT
        )
    }

    fun shouldShowPromotion(count: Int): Boolean {
        return !this.isPremium && this.isLoginConditionMet(count)
    }

    override fun onActivityCreated(activity: Activity, savedInstanceState: Bundle?) = Unit

    override fun onActivityStarted(activity: Activity) = Unit

    override fun onActivityResumed(activity: Activity) {
        if (activity is ContentActivity) {
            currentActivity = activity
            // The pending request is cleared before showing, so showPromotion can park it again if
            // this activity is already finishing.
            val pendingPromotion = pendingPromotion ?: return
            this.pendingPromotion = null
            showPromotion(pendingPromotion.count, pendingPromotion.source)
        }
    }

    override fun onActivityPaused(activity: Activity) {
        // The identity check stops an unrelated activity's pause from clearing a ContentActivity
        // that resumed in its place.
        if (currentActivity === activity) {
            currentActivity = null
        }
    }

    override fun onActivityStopped(activity: Activity) = Unit

    override fun onActivitySaveInstanceState(activity: Activity, outState: Bundle) = Unit

    override fun onActivityDestroyed(activity: Activity) = Unit

    private data class PromotionDetails(
        val count: Int,
        val source: String,
    )

    companion object {
        /**
         * Shared by the trigger check, the remainder calculation and the diagnostic row labels, so
         * changing either number changes all three consistently.
         */
        private const val FIRST_SAVE_COUNT = 2
        private const val REPEAT_INTERVAL = 5

        /**
         * Runs after the delay, so showPromotion uses whichever activity is current then, not at
         * the time of the save.
         */
        private fun showPendingPromotion(se: SavePromotionTracker, count: Int, source: String) {
            se.showPromotion(count = count, source = source)
        }
    }
}
