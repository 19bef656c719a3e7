/*
 * Base screen for the forecast activities: each one plugs in its tab reload hooks, floating button
 * and ad views through the abstract members. It holds the forecast type, the pager presenter it is
 * given and a few flags. It turns pager callbacks, lifecycle events and the location picker's
 * result into reloads, title and button updates and analytics calls. onCreate restores the saved
 * flags, creates the connectivity receiver and the banner ad manager, and schedules the location
 * tip; the receiver listens only between onResume and onPause. onStop stamps the stop time, and
 * onStart compares it with now to decide how much to reload.
 */
package unnamed

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.graphics.Point
import android.os.Bundle
import android.os.Handler
import android.view.Menu
import android.view.View
import android.view.ViewTreeObserver
import android.widget.FrameLayout
import android.widget.LinearLayout
import com.facebook.ads.NativeAdLayout
import com.google.android.material.floatingactionbutton.FloatingActionButton
import com.google.android.material.snackbar.Snackbar
import com.melvenix.fishingpoints.AppClass
import com.melvenix.fishingpoints.R
import com.melvenix.fishingpoints.forecasts.location.ui.ForecastsLocationActivity
import com.melvenix.fishingpoints.custom.FP_ForecastMonthView
import com.melvenix.fishingpoints.forecasts.utils.geocoder.FP_Geocoder2 as FP_Geocoder
import com.melvenix.fishingpoints.other.BaseActivity
import com.melvenix.fishingpoints.purchase.PurchaseManager
import events.StickyEvent
import it.sephiroth.android.library.tooltip.Tooltip
import java.util.Date
import javax.inject.Inject
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode
import org.joda.time.DateTime
import org.joda.time.DateTimeZone
import util.AndroidVersion

/**
 * Subclasses set forecastType and call setForecastPresenter. Until they do, the type switches
 * below take their null branch and do nothing, and startLocationActivity throws, because it reads
 * forecastType with !!.
 */
abstract class ForecastBaseActivity : BaseActivity(), ForecastPagerAdapter.ForecastCallbacks, PurchaseManager.Listener {

    @Inject
    lateinit var resourceProvider: DateFormatter
    @Inject
    lateinit var fpTimezoneApiService: ForecastApis.TimezoneApi
    @Inject
    lateinit var fpGeocoder: FP_Geocoder
    @Inject
    lateinit var dateTimeConverter: RelativeDateFormatter
    @Inject
    lateinit var adsManager: AdsInitializer
    @Inject
    lateinit var connectionCheck: NetworkMonitor
    /**
     * Built in onCreate, registered in onResume and unregistered in onPause, so connectivity
     * changes reach the presenter and the ads only while the screen is resumed.
     */
    private var connectivityReceiver: BroadcastReceiver? = null
    protected var forecastType: ForecastType? = null
    /**
     * Assigned only through setForecastPresenter; in onDestroy it is destroyed and its callbacks
     * are cleared.
     */
    private var forecastPresenter: ForecastPagerAdapter<*>? = null
    /**
     * Assigned only in showLocationTooltip. Once a tip has been built, the null check there stops
     * a second one for this activity instance; startLocationActivity only hides it.
     */
    private var locationTooltip: Tooltip.TooltipView? = null
    protected var monthView: FP_ForecastMonthView? = null
    protected var snackbar: Snackbar? = null
    protected var secondSnackbar: Snackbar? = null
    /**
     * Set in onStop and kept in instance state as epoch milliseconds under "ebt". It stays null
     * until the first stop, and while it is null onStart skips all of its reload logic.
     */
    private var lastStopTime: DateTime? = null
    /**
     * Stops a second notification-permission request while one is pending;
     * onRequestPermissionsResult clears it for request code 206. It is not saved, so a recreated
     * activity starts with false.
     */
    private var notificationPermissionRequested = false
    private var bannerAdManager: BannerAdManager? = null
    /**
     * Records whether a forecast location has been loaded. If it is false when the location picker
     * is cancelled, onActivityResult may finish the activity. It is saved under "anyfl".
     */
    private var anyFavoriteLoaded = false
    /**
     * Makes onPresenterTypeChanged open the picker only once. It is saved under "saw_choose_loc",
     * so it survives recreation.
     */
    private var sawChooseLocation = false
    /**
     * Zone used to stamp the stop time and to read "now" in onStart, so both sides of each
     * comparison share one zone.
     */
    private var timeZone = DateTimeZone.getDefault()
    /**
     * The ad manager reads this through the AdHost getter on each access, so a later reassignment
     * is seen without recreating the manager.
     */
    var adSettings = Edge2EdgeInsets()

    /**
     * Only a dismissal marks the tip as shown. Showing, hiding or a failure to show records nothing.
     */
    class LocationTooltipListener(private val experiment: FlocTipExperiment) :
        Tooltip.Callback {
        override fun onTooltipShown(tooltip: Tooltip.TooltipView) {}
        override fun onTooltipHidden(tooltip: Tooltip.TooltipView) {}
        override fun onTooltipFailed(tooltip: Tooltip.TooltipView) {}

        // fromUser and containsTouch are ignored, so any close, including one by touch, marks the
        // tip as shown.
        override fun onTooltipClose(
            tooltip: Tooltip.TooltipView,
            fromUser: Boolean,
            containsTouch: Boolean
        ) {
            experiment.markShown()
        }
    }

    /**
     * Runs 1350 ms after the first layout pass, which onCreate schedules. The tip is built only if
     * none exists yet, the experiment is not dismissed, it allows this forecast type and the
     * location menu item view can be found. Example anchor: a 96×96 item at window x=900, y=60
     * gives the point (948, 156), the middle of its bottom edge.
     */
    private fun showLocationTooltip() {
        val experiment = FlocTipExperiment(this)
        if (locationTooltip == null && !experiment.isDismissed() && experiment.shouldShow(forecastType)) {
            // The toolbar item may not be laid out yet; without it there is nothing to anchor to,
            // and no exposure is logged.
            if (window.decorView.findViewById<View>(android.R.id.content)
                    .findViewById<View?>(R.id.menu_location) != null
            ) {
                // Exposure is logged before the group check, so users who qualify are counted even
                // if they do not see the tip.
                experiment.logTipExposure()
                if (experiment.isGroupB() || experiment.wasShown()) {
                    val location = IntArray(2)
                    val v =
                        window.decorView.findViewById<View>(android.R.id.content)
                            .findViewById<View>(R.id.menu_location)
                    v.getLocationInWindow(location)
                    // The tip closes on any touch and consumes it, with no overlay and no delays.
                    // The attached listener marks the tip as shown on close.
                    locationTooltip =
                        Tooltip.make(this, Tooltip.Builder(1).anchor(
                                Point(location[0] + v.width / 2, location[1] + v.height),
                                Tooltip.Gravity.BOTTOM
                            ).closePolicy(Tooltip.ClosePolicy.TOUCH_ANYWHERE_CONSUME, 0L).withOverlay(false).activateDelay(0L)
                            .showDelay(0L).text(
                                this.getString(R.string.string_tips_change_forecast_location)
                            ).fitToScreen(true).maxWidth(
                                    this.getResources()
                                        .getDimension(R.dimen.tooltip_max_width)
                                        .toInt()
                                ).withArrow(
                                true
                            ).floatingAnimation(
                                null
                            ).withStyleId(R.style.WhiteToolTip)
                            .withCallback(
                                LocationTooltipListener(experiment)
                            ).build()
                    )
                    if (locationTooltip != null) {
                        locationTooltip!!.show()
                    }

                    // This super property is set only when the tip was built in this branch.
                    tracker().setSuperProperty("change_forecast_loc_tip", true)
                }
            }
        }
    }

    /**
     * The status is logged on every call. A request goes out only when permission is missing, no
     * rationale is due and no earlier request is still pending. Code 206 is matched in
     * onRequestPermissionsResult.
     */
    private fun requestNotificationPermission() {
        PermissionUtils.logPushPermissionStatus(this)
        if (!PermissionUtils.hasNotificationPermission(this)) {
            if (!PermissionHelper.shouldShowRationale(
                    this,
                    "android.permission.POST_NOTIFICATIONS"
                ) && !notificationPermissionRequested
            ) {
                notificationPermissionRequested = true
                PermissionHelper.requestPermissions(
                    this,
                    arrayOf("android.permission.POST_NOTIFICATIONS"),
                    206
                )
            }
        }
    }

    /**
     * The title changes only when a presenter exists and reports a forecast as available; with a
     * null type, the current title stays.
     */
    private fun updateTitle(isVisible: Boolean) {
        forecastPresenter?.let { presenter ->
            if (presenter.isForecastAvailable()) {
                val titleText = when (forecastType) {
                    ForecastType.FISHACTIVITY -> this.getString(R.string.title_activity_forecast)
                    ForecastType.MARINEWEATHER -> this.getString(R.string.title_activity_marine_weather)
                    ForecastType.TIDES -> this.getString(R.string.title_activity_tides)
                    ForecastType.WEATHER -> this.getString(R.string.title_activity_weather)
                    ForecastType.SOLUNAR -> this.getString(R.string.title_activity_sun_moon)
                    null -> null
                }
                if (titleText != null) {
                    title = titleText
                }
            }
        }
    }

    /**
     * Does nothing before onCreate has created the banner manager.
     */
    fun attachToAdLayout(container: FrameLayout, listener: () -> Unit) {
        bannerAdManager?.onInlineSlotRegistered(container, listener)
    }

    abstract fun onTab()
    abstract fun onFishActivityTab()
    abstract fun onSolunarTab()
    abstract fun getFloatingButton(): FloatingActionButton?
    abstract fun onAdsRefresh()
    abstract fun getNativeAdLayout(): NativeAdLayout
    abstract fun getAdLinearLayout(): LinearLayout

    /**
     * Falls back to UNKNOWN when no forecast type has been set.
     */
    override fun getAnalyticsScreen(): DrawerItemState.ItemType {
        forecastType?.let { type ->
            return when (type) {
                ForecastType.WEATHER -> DrawerItemState.ItemType.WEATHER
                ForecastType.TIDES -> DrawerItemState.ItemType.TIDES
                ForecastType.MARINEWEATHER -> DrawerItemState.ItemType.MARINE
                ForecastType.FISHACTIVITY -> DrawerItemState.ItemType.FISH_ACTIVITY
                ForecastType.SOLUNAR -> DrawerItemState.ItemType.SOLUNAR
            }
        }

        return DrawerItemState.ItemType.UNKNOWN
    }

    /**
     * With shouldCount, this raises the per-type counter in settings and logs a bare count event.
     * Either way it then logs the stored total, read after the increment call. The app-wide view
     * counter grows only when counting with a known type.
     */
    fun trackViewCount(shouldCount: Boolean) {
        when (forecastType) {
            ForecastType.WEATHER -> {
                if (shouldCount) {
                    getSettings().incrementWeatherViewCount()
                    tracker().logCount("weather view count")
                }
                tracker().logCount("weather view count", getSettings().getWeatherCount())
            }
            ForecastType.TIDES -> {
                if (shouldCount) {
                    getSettings().incrementTideViewCount()
                    tracker().logCount("tide view count")
                }
                tracker().logCount("tide view count", getSettings().getTideCount())
            }
            ForecastType.MARINEWEATHER -> {
                if (shouldCount) {
                    getSettings().incrementMarineWeatherViewCount()
                    tracker().logCount("marine weather view count")
                }
                tracker().logCount("marine weather view count", getSettings().getMarineWeatherCount())
            }
            ForecastType.FISHACTIVITY -> {
                if (shouldCount) {
                    getSettings().incrementFishActivityViewCount()
                    tracker().logCount("fish activity view count")
                }
                tracker().logCount("fish activity view count", getSettings().getFishActivityCount())
            }
            ForecastType.SOLUNAR -> {
                if (shouldCount) {
                    getSettings().incrementSolunarViewCount()
                    tracker().logCount("solunar view count")
                }
                tracker().logCount("solunar view count", getSettings().getSolunarCount())
            }
            null -> {}
        }

        if (shouldCount && forecastType != null) {
            (this.application as AppClass).forecastViewCounter.increment()
        }
    }

    /**
     * The link flag and referrer go only into the event object, not into the bundle, and only when
     * the launching intent carried an action. The referrer is read only on API 22 and up.
     */
    fun trackScreenView(from: String?) {
        var `object` = EventLogger.createSingleObject("source", from)
        var bundle = EventLogger.tracker.createBundle("source", from)
        val intent = this.intent
        val action = intent?.action
        val data = intent?.data
        val referrer =
            if (AndroidVersion.isAtLeastApi22()) this.referrer else null
        if (intent != null && action != null) {
            `object` = EventLogger.putValue(`object`, "link", true)
            if (referrer != null) {
                `object` = EventLogger.putValue(`object`, "referrer", referrer)
            }
        }

        // The action and data are cleared so that a later call, such as the "reopen" one from
        // onStart, does not report the same link again.
        this.intent.action = null
        this.intent.data = null
        when (forecastType) {
            ForecastType.WEATHER -> {
                tracker().logEvent("Weather view", `object`)
                tracker().logBundle("Weather view", bundle)
                tracker().logTrackedEvent(TrackedEvent.EVENT_WEATHER_VIEW, from)
                tracker().trackScreen(AnalyticsEvent2.OTHER_WEATHER_VIEW)
            }
            ForecastType.TIDES -> {
                // Only the tides event also records whether the overview or the daily view is
                // shown.
                `object` =
                    EventLogger.putValue(`object`, "view type", if (getSettings().isTidesOverview()) "overview" else "daily")
                tracker().logEvent("Tides view", `object`)
                tracker().logBundle("Tides view", bundle)
                tracker().logTrackedEvent(TrackedEvent.EVENT_TIDES_VIEW, from)
                tracker().trackScreen(AnalyticsEvent2.OTHER_TIDES_VIEW)
            }
            ForecastType.MARINEWEATHER -> {
                tracker().logEvent("Marine Weather view", `object`)
                tracker().logBundle("Marine Weather view", bundle)
                tracker().logTrackedEvent(TrackedEvent.EVENT_MARINE_WEATHER_VIEW, from)
                tracker().trackScreen(AnalyticsEvent2.OTHER_MARINE_WEATHER_VIEW)
            }
            ForecastType.FISHACTIVITY -> {
                tracker().logEvent("Fish Activity view", `object`)
                tracker().logBundle("Fish Activity view", bundle)
                tracker().logTrackedEvent(TrackedEvent.EVENT_FISH_ACTIVITY_VIEW, from)
                tracker().trackScreen(AnalyticsEvent2.OTHER_FISH_ACTIVITY_VIEW)
            }
            ForecastType.SOLUNAR -> {
                tracker().logEvent("Solunar view", `object`)
                tracker().logBundle("Solunar view", bundle)
                tracker().logTrackedEvent(TrackedEvent.EVENT_SOLUNAR_VIEW, from)
                tracker().trackScreen(AnalyticsEvent2.OTHER_SOLUNAR_VIEW)
            }
            null -> {}
        }
    }

    fun setForecastPresenter(presenter: ForecastPagerAdapter<*>) {
        forecastPresenter = presenter
        // Resets the flag from the new presenter instead of keeping the previous value.
        anyFavoriteLoaded = presenter.hasLocation()
    }

    override fun onPresenterVisibility(isVisible: Boolean) {
    }

    override fun notifyDataChanged() {
    }

    override fun onPagesChanged() {
    }

    override fun onPagesRefreshed() {
        // After any refresh, a cancelled picker can no longer close the activity.
        anyFavoriteLoaded = true
    }

    override fun onTodayReset() {
    }

    override fun onFragmentStart() {
        super.onFragmentStart()
        forecastPresenter?.updateFragments()
    }

    /**
     * The first type change opens the picker with the no-location warning. Later changes do
     * nothing, even after recreation, because the flag is saved.
     */
    override fun onPresenterTypeChanged(type: String?) {
        if (!sawChooseLocation) {
            sawChooseLocation = true
            openLocationPicker(true)
        }
    }

    override fun onPresenterNoData() {
    }

    fun getForecastPresenter() = forecastPresenter

    fun tracker(): AnalyticsManager = (application as AppClass).getAnalyticsManager()

    fun isPremium(): Boolean = (application as AppClass).isPremium()

    private fun purchaseManager(): PurchaseManager = (application as AppClass).getPurchaseManager()

    override fun moveToPosition(page: Int) {
    }

    fun setTimeZone(tz: DateTimeZone?) {
        // A null zone falls back to the device default.
        if (tz == null) timeZone = DateTimeZone.getDefault() else timeZone = tz
    }

    override fun onTimeZoneSet(timeZone: DateTimeZone?) {
        setTimeZone(timeZone)
        // The button's visibility is recomputed after the zone is set.
        updateFabVisibility()
    }

    override fun showDateLabel(label: String) {
    }

    /**
     * Non-premium users lose the button when the presenter's position is after today. Premium
     * users, and any position up to today, see it. Nothing changes while the presenter is missing
     * or not initialized.
     */
    fun updateFabVisibility() {
        getForecastPresenter()?.let { presenter ->
            if (presenter.isInitialized()) {
                getFloatingButton()?.let { button ->
                    button.visibility =
                        if (presenter.isPositionAfterToday() && !isPremium()) View.GONE else View.VISIBLE
                }
            }
        }
    }

    override fun onPageDataChanged() {
    }

    /**
     * Only non-premium users get an ad refresh; the banner manager is told of the premium state in
     * both cases.
     */
    override fun onForecastRefresh(isRefresh: Boolean) {
        if (!isPremium()) {
            adController().refresh()
        }
        bannerAdManager?.onPremiumChanged()
    }

    override fun onPresenterToggle(isMarineWeatherOrFishActivity: Boolean) {
    }

    override fun onPresenterToggleAlt(isMarineWeatherOrFishActivity: Boolean) {
    }

    override fun onConnectionChanged(isConnected: Boolean) {
    }

    /**
     * Reads the injected monitor each time, with no caching.
     */
    fun isInternetAvailable() = connectionCheck.isConnected()

    override fun onPositionReset() {
    }

    fun destroyAds() {
        // Forwards to the banner manager; it does nothing before onCreate.
        bannerAdManager?.applyBannerInsets()
    }

    open fun refreshAds() {
        bannerAdManager?.onConnectivityRestored()
    }

    fun attachToAdContainer(container: FrameLayout) {
        bannerAdManager?.onInlineSlotLost(container)
    }

    fun releaseAdContainer(container: FrameLayout) {
        bannerAdManager?.onInlineSlotReleased(container)
    }

    /**
     * Asks the rate prompt manager to consider a prompt for the any-forecast-view trigger.
     */
    fun showForecastPicker() {
        RatePromptManager.Companion.getInstance(applicationContext)
            .requestRate(RatePromptManager.RateTrigger.ANY_FORECAST_VIEW, supportFragmentManager, this)
    }

    fun openLocationPicker(noLocationWarning: Boolean) {
        // Never forces the older picker, so the location2 screen opens.
        startLocationActivity(noLocationWarning, false)
    }

    /**
     * forceLegacy picks the older forecasts.location screen; otherwise the location2 screen opens.
     * Request code 80 ties this launch to onActivityResult. The tip is hidden and marked as shown,
     * so opening the picker also stops later tips.
     */
    fun startLocationActivity(noLocationWarning: Boolean, forceLegacy: Boolean) {
        val intent = Intent(
            this,
            if (forceLegacy) {
                ForecastsLocationActivity::class.java
            } else {
                com.melvenix.fishingpoints.forecasts.location2.ui.ForecastsLocationActivity::class.java
            }
        )

        // Throws when forecastType is still null.
        intent.putExtra("FROM", forecastType!!)
        intent.putExtra("NO_LOC", noLocationWarning)
        startActivityForResult(intent, 80)
        locationTooltip?.hide()
        FlocTipExperiment(this).markShown()
    }

    /**
     * On RESULT_OK the presenter reloads its location, is paused and updates the loaded flag. On
     * any other result, with no presenter or no presenter location, the activity finishes only if
     * nothing was ever loaded and both stored location values are 0f. Example: on the first run
     * the user backs out of the picker, the settings hold [0f, 0f] and the screen closes.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        if (requestCode == 80){
            val presenter = forecastPresenter
            if (resultCode == RESULT_OK){
                if (presenter!= null){
                    presenter.refreshForecastLocation()
                    presenter.pausePresenter()
                    anyFavoriteLoaded = presenter.hasLocation()
                }
            } else if (presenter == null || !presenter.hasLocation()){
                if (!this.anyFavoriteLoaded) {
                    val fs = getSettings().getForecastLocation()
                    if (fs.get(0) == 0f && fs.get(1) == 0f) {
                        this.finish()
                    }
                }
            }
        }
    }
    /**
     * Edge-to-edge is set up before super.onCreate. The receiver is only created here; onResume
     * registers it.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        WindowHelper.enableEdgeToEdge(this, this.window)
        super.onCreate(savedInstanceState)
        if (savedInstanceState != null) {
            if (savedInstanceState.containsKey("ebt")) {
                // The saved millis become a DateTime in the default zone, not in timeZone.
                lastStopTime = DateTime(Date(savedInstanceState.getLong("ebt")))
            }
            anyFavoriteLoaded = savedInstanceState.getBoolean("anyfl", false)
            sawChooseLocation = savedInstanceState.getBoolean("saw_choose_loc", false)
        }
        findViewById<View>(android.R.id.content).viewTreeObserver.addOnGlobalLayoutListener(object :
                ViewTreeObserver.OnGlobalLayoutListener {
                override fun onGlobalLayout() {
                    // The listener removes itself, so the tip is scheduled once per creation. It
                    // is skipped if the activity was already destroyed when layout ran.
                    if (!isDestroyed) {
                        findViewById<View>(android.R.id.content).viewTreeObserver
                            .removeOnGlobalLayoutListener(this)
                        // Handler() binds to the current thread's looper, which is the main thread
                        // during onCreate.
                        Handler().postDelayed({ showLocationTooltip() }, 1350L)
                    }
                }
        })
        tracker().setSuperProperty("internet available", connectionCheck.isConnected())
        tracker().setUserProperty("internet available", connectionCheck.isConnected())
        ExpLocationIconProvider(this).logExposure()
        requestNotificationPermission()
        connectivityReceiver = object : BroadcastReceiver() {
            override fun onReceive(context: Context?, intent: Intent?) {
                forecastPresenter?.onConnectivityChanged()
                refreshAds()
                tracker().setSuperProperty("internet available", isInternetAvailable())
                tracker().setUserProperty("internet available", isInternetAvailable())
            }
        }
        // The AdHost getters read the activity's fields on each access, so a forecastType or ad
        // views set after this point are still seen.
        bannerAdManager =
            adsManager.createInterstitialLoader(this, object : BannerAdManager.AdHost {
                    override val layoutInsets: Edge2EdgeInsets
                        get() = this@ForecastBaseActivity.adSettings
                    override val adPlacement: ForecastType?
                        get() = this@ForecastBaseActivity.forecastType
                    override val bannerContainer: LinearLayout
                        get() = this@ForecastBaseActivity.getAdLinearLayout()
                    override val nativeContainer: NativeAdLayout
                        get() = this@ForecastBaseActivity.getNativeAdLayout()
                    override fun onRequestFinished() {
                        onAdsRefresh()
                    }
            })
    }

    override fun onDestroy() {
        super.onDestroy()
        // This pairs with addPurchaseListener in onPostCreate.
        purchaseManager().removePurchaseListener(this)
        forecastPresenter?.let {
            it.destroy()
            it.setCallbacks(null)
        }
        bannerAdManager?.destroy()
    }

    @Subscribe(sticky = true, threadMode = ThreadMode.MAIN)
    fun onEvent(event: StickyEvent?) {
        // The sticky copy is removed on receipt, so this event is handled only once before the ad
        // manager hears of the consent change.
        EventBus.getDefault().removeStickyEvent(event)
        bannerAdManager?.onConsentChanged()
    }

    override fun onPause() {
        super.onPause()
        // Pairs with the registration in onResume.
        connectivityReceiver?.let { unregisterReceiver(it) }
    }

    override fun onPostCreate(savedInstanceState: Bundle?) {
        super.onPostCreate(savedInstanceState)
        // Registered after onCreate and removed in onDestroy; the refresh asks for the current
        // purchase state at once.
        purchaseManager().addPurchaseListener(this)
        purchaseManager().refresh()
    }

    override fun onPrepareOptionsMenu(menu: Menu?): Boolean {
        // The icon comes from the experiment provider each time the menu is prepared.
        menu?.findItem(R.id.menu_location)?.setIcon(
            ExpLocationIconProvider(this).getIcon()
        )
        return super.onPrepareOptionsMenu(menu)
    }

    override fun onRequestPermissionsResult(
        requestCode: Int,
        permissions: Array<String>,
        grantResults: IntArray
    ) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults)
        // The pending flag is cleared and the status is logged whatever the user chose.
        if (requestCode == 206) {
            notificationPermissionRequested = false
            if (grantResults.isNotEmpty()) {
                grantResults[0]
            }
            PermissionUtils.logPushPermissionStatus(this)
        }
    }

    override fun onResume() {
        super.onResume()
        // Registered on every resume, to match the unregister in onPause.
        registerReceiver(connectivityReceiver, IntentFilter("android.net.conn.CONNECTIVITY_CHANGE"))
        bannerAdManager?.onResume()
    }

    override fun onSaveInstanceState(outState: Bundle) {
        super.onSaveInstanceState(outState)
        // Without a recorded stop time nothing is written, so a restore leaves lastStopTime null.
        if (lastStopTime != null) {
            outState.putLong("ebt", lastStopTime!!.toDate().time)
        }
        outState.putBoolean("anyfl", anyFavoriteLoaded)
        outState.putBoolean("saw_choose_loc", sawChooseLocation)
    }

    /**
     * Reload logic runs only after an earlier stop with a known type. The first switch either
     * returns early, for weather or marine weather while the presenter is fetching, or calls
     * onFishActivityTab for the other types.
     */
    override fun onStart() {
        super.onStart()
        if (lastStopTime != null) {
            if (forecastType != null) {
                when (forecastType) {
                    ForecastType.WEATHER -> {
                        val presenter = forecastPresenter
                        // A running fetch is reloaded right away instead of refreshed
                        if (presenter is WeatherPager && presenter.isFetching) {
                            onTab()
                            // This early return also skips the session check and the title update
                            // below.
                            return
                        }
                    }
                    ForecastType.TIDES -> onFishActivityTab()
                    ForecastType.MARINEWEATHER -> {
                        val presenter = forecastPresenter
                        if (presenter is MarineWeatherPager && presenter.isFetching) {
                            onTab()
                            return
                        }
                    }
                    ForecastType.FISHACTIVITY -> onFishActivityTab()
                    ForecastType.SOLUNAR -> onFishActivityTab()
                    null -> {}
                }

                // A reload happens when more than 15 minutes have passed. Example: stopped at
                // 10:00 and started at 10:16, then 10:15 is before 10:16, so the view reloads and
                // is counted as a "reopen". Started at 10:14, nothing happens.
                if (lastStopTime!!.plusMinutes(15).isBefore(DateTime.now(timeZone))) {
                    // A widget launch marker is removed, so it is not seen again on later starts.
                    if (intent != null && intent.hasExtra("from") && intent
                            .getStringExtra("from") == "widget"
                    ) {
                        intent.removeExtra("from")
                    }
                    onTab()
                    trackViewCount(true)
                    trackScreenView("reopen")
                }

                // Compares calendar days in timeZone. Example: stopped at 23:50 and started at
                // 00:05 the next day calls onSolunarTab, while the 15-minute check above stays
                // false, since 00:05 is not before 00:05.
                if (lastStopTime!!.withTimeAtStartOfDay().isBefore(DateTime.now(timeZone).withTimeAtStartOfDay())) {
                    onSolunarTab()
                }
            }
        }
        (this.application as AppClass).checkSession()
        updateTitle(true)
    }

    override fun onStop() {
        super.onStop()
        // Stamped in timeZone so that onStart compares like with like.
        lastStopTime = DateTime.now(timeZone)
        updateTitle(false)
    }
}
