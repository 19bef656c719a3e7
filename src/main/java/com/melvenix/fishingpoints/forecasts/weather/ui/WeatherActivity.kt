/*
 * Shows a swipeable day-by-day weather forecast, with a calendar tab strip bound to the pager, on
 * top of the shared forecast activity base. onCreate sets the forecast type, builds the pager
 * adapter, the toolbar and an initial seven-day calendar helper, then waits for the first layout
 * before binding the tab strip and perhaps showing a radar tooltip. Base-class callbacks for page
 * data, position resets and lost connectivity drive the snackbars, and rebuild the tab helper once
 * the adapter knows its day count. Main-thread EventBus subscribers handle premium, refresh,
 * alerts and radar requests, and the radar screen gets its coordinates from the adapter's hourly
 * weather.
 */
package com.melvenix.fishingpoints.forecasts.weather.ui

import android.content.Intent
import android.graphics.Point
import android.os.Bundle
import android.os.Handler
import android.util.TypedValue
import android.view.Menu
import android.view.MenuItem
import android.view.View
import android.view.ViewTreeObserver
import android.widget.LinearLayout
import androidx.viewpager.widget.ViewPager
import com.facebook.ads.NativeAdLayout
import com.google.android.material.floatingactionbutton.FloatingActionButton
import com.google.android.material.snackbar.Snackbar
import com.melvenix.fishingpoints.R
import com.melvenix.fishingpoints.custom.other.CustomLayoutManager
import com.melvenix.fishingpoints.forecasts.calendartablayout.WeatherTabAdapter
import com.melvenix.fishingpoints.forecasts.weather.alerts.WeatherAlertsActivity
import com.melvenix.fishingpoints.forecasts.weather.radar.ui.RadarActivity
import com.melvenix.fishingpoints.Maps
import com.melvenix.fishingpoints.purchase.PremiumFeatures
import it.sephiroth.android.library.tooltip.Tooltip
import javax.inject.Inject
import org.greenrobot.eventbus.ThreadMode
import unnamed.ActivityWeatherBinding
import unnamed.AppScreen
import unnamed.ForecastPagerAdapter
import unnamed.ForecastScreens
import unnamed.MainActivityState
import events.OpenRadarEvent
import unnamed.PremiumInfoDialog
import unnamed.PremiumScreenNavigator
import com.melvenix.fishingpoints.purchase.PurchaseManager
import unnamed.RadarRepository
import unnamed.ScreenLogger
import core.ScreenTracker
import unnamed.ShowPremiumEvent
import unnamed.SystemInsets
import unnamed.WeatherAlertsEvent
import unnamed.WeatherAlertsManager
import unnamed.WeatherPageSelectedEvent
import unnamed.WeatherPagerAdapter
import unnamed.WeatherRefreshEvent
import unnamed.WindowInsetsUtils
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.EventBus

class WeatherActivity : BaseForecastActivity(), ForecastPagerAdapter.Listener,
    CustomLayoutManager.ScrollListener {

    @Inject
    lateinit var weatherAlertsManager: WeatherAlertsManager

    private lateinit var binding: ActivityWeatherBinding
    /**
     * Nullable and replaced wholesale: created with seven days in onCreate, then swapped for a
     * helper sized to the adapter's day count in onPageDataChanged.
     */
    private var calendarTabHelper: WeatherTabAdapter? = null

    @Inject
    lateinit var radarRepository: RadarRepository
    /**
     * Kept after the tooltip is shown; it is assigned only in displayRadarTooltip.
     */
    private var radarTooltip: Tooltip.TooltipView? = null

    override fun finish() {
        super.finish()

        // Runs after super.finish. When this screen was not opened from the map and the main
        // activity state reports finished, the Maps screen is started.
        if (!isOpenedFromMaps() && MainActivityState.isFinished()) {
            val intent = Intent(this@WeatherActivity, Maps::class.java)
            startActivity(intent)
        }
    }

    override fun onScrolled(xScroll: Int, dx: Int) {
        binding.pager.s(xScroll)
    }

    override fun onAdsRefresh() {
    }

    /**
     * The base refresh runs first, then the pager adapter refreshes the ads on its own pages.
     */
    override fun refreshAds() {
        super.refreshAds()

        if (getForecastAdapter() != null)
            getForecastAdapter()!!.refreshAds()
    }

    override fun refreshPager() {
        binding.pager.q()
    }

    override fun resetPager() {
        binding.pager.e()
    }

    override fun notifyDataChanged() {
        super.notifyDataChanged()

        val s = getNoInternetSnackbar()
        s?.A()
    }

    override fun onPagesChanged() {
        super.onPagesChanged()

        // A no-internet snackbar is created only when none is visible, so repeated page changes do
        // not stack copies; LENGTH_LONG lets it dismiss itself.
        val alreadyShown = getNoInternetSnackbar() != null && getNoInternetSnackbar()!!.isShown

        if (!alreadyShown) {
            setNoInternetSnackbar(Snackbar.make(binding.coordinatorLayout, getString(R.string.string_weather_refreshing_no_internet), Snackbar.LENGTH_LONG))
            val s = getNoInternetSnackbar()
            s!!.show()
        }
    }

    override fun onBackgroundTabReady() {
    }

    override fun onSolunarTab() {}

    override fun onPageDataChanged() {
        super.onPageDataChanged()

        // Only rebuilds when a helper already exists. An IllegalStateException is swallowed,
        // leaving the previous tab strip in place.
        try {
            if (getForecastAdapter() != null && calendarTabHelper != null) {
                val adapter = getForecastAdapter() as WeatherPagerAdapter
                val tabNum = adapter.getDaysCount()
                // Without a known day count the calendar falls back to a week
                val dayCount: Int =
                        if (tabNum == 0) 7
                        else tabNum
                val resources = resources
                // A fresh helper is bound to the pager and fed the adapter's hourly weather, then
                // the tab layout is re-bound to it.
                calendarTabHelper = WeatherTabAdapter(resources, binding.pager, dayCount, false)
                calendarTabHelper?.setWeatherData(adapter.hourlyWeather)
                binding.calendarTabLayout.setUpWithAdapter(calendarTabHelper)
            }
        }
        catch (ignored: IllegalStateException){}
    }

    /**
     * This screen has no floating button.
     */
    override fun getFloatingButton(): FloatingActionButton? = null

    override fun getNativeAdLayout(): NativeAdLayout?
    {
        return binding.nativeAdLayout
    }

    override fun getAdLinearLayout(): LinearLayout?
    {
        return binding.adContainer
    }

    /**
     * Ends the refreshing state by dismissing the indefinite snackbar shown in onPositionReset.
     */
    override fun onTodayReset() {
        super.onTodayReset()
        val snackbar = getRefreshingSnackbar()
        snackbar?.dismiss()
    }

    override fun onPositionReset() {
        super.onPositionReset()

        val alreadyShown = getRefreshingSnackbar() != null && getRefreshingSnackbar()!!.isShown
        if(!alreadyShown) {
            // LENGTH_INDEFINITE keeps it up until onTodayReset dismisses it. The isShown check
            // stops a second copy from appearing.
            setRefreshingSnackbar(Snackbar.make(binding.coordinatorLayout, getString(R.string.string_weather_refreshing), Snackbar.LENGTH_INDEFINITE))
            val snackbar = getRefreshingSnackbar()
            snackbar!!.show()
        }
    }

    /**
     * The base position is updated before the pager moves, so the adapter state is already current
     * when the pager's page listener fires.
     */
    override fun moveToPosition(position: Int) {
        super.moveToPosition(position)
        binding.pager.currentItem = position
    }

    override fun onTabReady() {
        if (getForecastAdapter() != null) {
            // Jumps to the adapter's today page, which is also the start page in onCreate.
            binding.pager.currentItem = getForecastAdapter()!!.getTodayPosition()
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        setForecastType(ForecastScreens.Type.WEATHER)
        super.onCreate(savedInstanceState)

        binding = ActivityWeatherBinding.inflate(layoutInflater)
        setContentView(binding.root)

        // The callback gives insets in the order left, bottom, right, top; onCalendarLayout
        // reorders them for SystemInsets.
        WindowInsetsUtils.doOnApplyWindowInsets(binding.rootLayout, emptyList(), false) { left, bottom, right, top ->
            onCalendarLayout(this@WeatherActivity, left, bottom, right, top)
        }

        initBaseLayout()

        setToolbarEnabled(true)
        setSupportActionBar(binding.toolbar)
        val actionbar = supportActionBar!!

        actionbar.setDisplayHomeAsUpEnabled(true)
        actionbar.setDisplayShowHomeEnabled(true)
        actionbar.setHomeButtonEnabled(true)
        setupToolbar()

        // The adapter gets the base class's providers and formatters, plus this activity as its
        // last argument.
        setForecastAdapter(WeatherPagerAdapter(this, getSettingsProvider(), getTimeFormatter(), getForecastRepository(), getLocationProvider(), getForecastListener(), getGeocoder(), getUnitFormatter(), getAnalytics(), getPremiumChecker(), supportFragmentManager, this))

        // 4 dp converted to pixels and truncated; at density 2.0 this is 8 px, at 2.625 it is 10
        // px.
        val pageMargin = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 4f, resources.displayMetrics).toInt()

        binding.pager.adapter = getForecastAdapter()
        binding.pager.setPageMargin(pageMargin)
        // ViewPager raises limits below 1 to 1, so neighbouring pages are still kept.
        binding.pager.offscreenPageLimit = 0

        val resources = resources
        calendarTabHelper = WeatherTabAdapter(resources, binding.pager, 7, false)
        // No weather data exists yet; the real data arrives through onPageDataChanged.
        calendarTabHelper?.setWeatherData(null)

        // Pages must exist before the today position is read, and the adapter is then told which
        // page is selected so both agree.
        getForecastAdapter()!!.initPages()
        binding.pager.currentItem = getForecastAdapter()!!.getTodayPosition()
        getForecastAdapter()!!.setSelectedPosition(binding.pager.currentItem)

        // The tab strip is bound only after the first layout pass, when it has a size. The
        // listener removes itself, so this runs once, and the isDestroyed check skips a late pass
        // after teardown.
        binding.calendarTabLayout.viewTreeObserver.addOnGlobalLayoutListener(object : ViewTreeObserver.OnGlobalLayoutListener {
            override fun onGlobalLayout() {
                if (isDestroyed) return
                binding.calendarTabLayout.viewTreeObserver.removeOnGlobalLayoutListener(this)
                binding.calendarTabLayout.setUpWithAdapter(calendarTabHelper)
                // 150 ms later the strip jumps, without animation, to the pager's current page.
                Handler().postDelayed({
                    binding.calendarTabLayout.scrollToPosition(binding.pager.currentItem, false)
                  }, 150)
            }
        })

        binding.pager.setOnPageChangeListener(object : ViewPager.OnPageChangeListener {
            override fun onPageScrollStateChanged(state: Int) {
                when (state) {
                    // The adapter is told of the settled page only when scrolling stops, not on
                    // every drag frame.
                    ViewPager.SCROLL_STATE_IDLE -> getForecastAdapter()?.onPageSettled(binding.pager.currentItem)
                }
            }

            override fun onPageScrolled(position: Int, positionOffset: Float, positionOffsetPixels: Int) {}

            override fun onPageSelected(position: Int) {
                // Other subscribers learn of the selection before the adapter handles it.
                EventBus.getDefault().post(WeatherPageSelectedEvent(position))
                getForecastAdapter()?.onPageSelected(position)
            }
        })

        val root = findViewById<View>(android.R.id.content)
        root?.let { content ->
            val observer: ViewTreeObserver? = content.viewTreeObserver
            // A second one-shot layout listener, on the content root. It schedules the radar
            // tooltip check 1350 ms after the first layout.
            observer?.addOnGlobalLayoutListener(object : ViewTreeObserver.OnGlobalLayoutListener {
                override fun onGlobalLayout() {
                    if (isDestroyed) return
                    findViewById<View>(android.R.id.content)
                        .viewTreeObserver.removeOnGlobalLayoutListener(this)

                    val handler = Handler()
                    handler.postDelayed({
                        // The intent extra forces the tooltip even if it was shown before, but
                        // only when the radar item view can be found.
                        if (shouldShowRadarTooltip() ||
                            intent.getBooleanExtra("should_show_tooltip", false)) {

                            displayRadarTooltip()
                        }
                    }, 1350)
                }
            })
        }

        // The source defaults to "drawer" and is later passed to screen tracking and to the
        // premium screen.
        if (intent != null && intent.hasExtra("source")) {
            val s = intent.getStringExtra("source")
            setSource(s)
        } else
            setSource("drawer")

        ScreenTracker(this).track(this, "Weather", AppScreen.WEATHER, getSource())
        ScreenLogger(this).logScreen(this, "Weather", AppScreen.WEATHER, getSource())

        setupAds()
    }

    override fun onCreateOptionsMenu(menu: Menu): Boolean {
        val inflater = menuInflater
        inflater.inflate(R.menu.menu_forecasts, menu)
        return true
    }

    override fun onDestroy() {
        super.onDestroy()
        getEventBus().unregister(this)

        // Detaches this activity from the adapter so the adapter no longer calls back into a
        // destroyed screen.
        getForecastAdapter()!!.setListener(null)
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onEvent(event: ShowPremiumEvent?) {
        // Purchases are reloaded on each event before premium or trial is checked.
        val purchaseManager = PurchaseManager(this)
        purchaseManager.loadPurchases()

        val shouldShowDialog = purchaseManager.hasPremium() || purchaseManager.hasTrial()

        // Users without premium or a trial go to the premium screen with a fade. Others get the
        // info dialog, and the fragment tag lookup prevents a duplicate dialog.
        if (!shouldShowDialog) {
            PremiumScreenNavigator.open(getSource(), this, "Weather", null, PremiumFeatures.Feature.Weather, null, false, null, null, null)
            overridePendingTransition(R.anim.fade_in, R.anim.fade_out)
        } else {
            if (supportFragmentManager.findFragmentByTag(PremiumInfoDialog.getFragmentTag()) as PremiumInfoDialog? == null) {
                val alertDialog = PremiumInfoDialog.newInstance("Weather", null, PremiumFeatures.Feature.Weather)
                alertDialog.show(supportFragmentManager, PremiumInfoDialog.getFragmentTag())
            }
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onEvent(event: WeatherRefreshEvent?) = super.refreshForecast(false)

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onEvent(event: WeatherAlertsEvent) {
        // Alerts are stored even when null; the alerts screen opens only for non-null alerts.
        weatherAlertsManager.setAlerts(event.alerts)
        if (event.alerts != null) {
            val intent = Intent(this@WeatherActivity, WeatherAlertsActivity::class.java)
            startActivity(intent)
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onEvent(event: OpenRadarEvent) {
        openRadarWithSource(event.source)
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        when (item.itemId) {
            R.id.menu_location -> super.changeLocation(false, false)
            android.R.id.home -> navigateBack()
            R.id.navigateToRadar -> openRadarWithSource("weather")
        }
        // Every branch falls through to the base handler, whose result is returned.
        return super.onOptionsItemSelected(item)
    }

    override fun onPrepareOptionsMenu(menu: Menu?): Boolean {
        menu?.let {
            // The radar item is only switched on here, and only with full access.
            if (hasFullAccess()) {
                val itemRadar = it.findItem(R.id.navigateToRadar)
                itemRadar?.isVisible = true
            }
        }

        return super.onPrepareOptionsMenu(menu)
    }

    private fun openRadarWithSource(source: String) {
        val adapter = getForecastAdapter()
        // Only a WeatherPagerAdapter supplies coordinates. Latitude and longitude are null when
        // there is no hourly weather or location yet.
        if (adapter is WeatherPagerAdapter) {
            val weatherAdapter = adapter
            val hour = weatherAdapter.hourlyWeather
            val latitude = hour?.latLng?.latitude
            val longitude = hour?.latLng?.longitude

            val intent = RadarActivity.createIntent(this, latitude, longitude, source)
            // Intent.FLAG_ACTIVITY_SINGLE_TOP
            intent.addFlags(536870912)
            startActivity(intent)
        }
    }

    private fun shouldShowRadarTooltip(): Boolean {
        // The tooltip is shown once per repository flag, and only to users with full access.
        return hasFullAccess() && !radarRepository.isTooltipShown()
    }

    private fun hasFullAccess(): Boolean = getFeatureAccess().hasAccess()

    private fun displayRadarTooltip() {
        // The radar menu item's position in window coordinates is written into this array.
        val location = intArrayOf(0, 0)

        findViewById<View>(android.R.id.content)
            ?.findViewById<View>(R.id.navigateToRadar)
            ?.let { view ->
                view.getLocationInWindow(location)
                val builder = Tooltip.Builder(300)
                    .anchor(Point(location[0] + view.width / 2, location[1] + view.height), Tooltip.Gravity.BOTTOM)
                    .closePolicy(Tooltip.ClosePolicy.TOUCH_ANYWHERE_CONSUME, 0)
                    .withOverlay(false)
                    .activateDelay(0)
                    .showDelay(0)
                    .f(false)
                    .text(getString(R.string.string_weather_radar_tip))
                    .fitToScreen(true)
                    .maxWidth(resources.getDimension(R.dimen.tooltip_max_width).toInt())
                    .withArrow(true)
                    .floatingAnimation(null)
                    .withStyleId(R.style.WhiteToolTip)
                radarTooltip = Tooltip.make(this, builder.build())
                radarTooltip?.show()
                // The flag is set only after the tooltip is shown. If the item view is missing,
                // nothing is marked and a later check can try again.
                radarRepository.markTooltipShown()
                // Clears the forcing extra so a later check of this same intent does not show the
                // tooltip again.
                intent.putExtra("should_show_tooltip", false)
            }
    }

    companion object {

        /**
         * Stores the full insets on the base, then pads the toolbar on the left, top and right.
         * The tab strip and the optional month label get only the top and right, and the pager
         * gets zero on all sides, so the bottom inset is only recorded in SystemInsets.
         * onInsetsApplied runs last.
         */
        private fun onCalendarLayout(
            activity: WeatherActivity,
            left: Int,
            bottom: Int, right: Int,
            top: Int) {

            activity.setSystemInsets(SystemInsets(left, top, right, bottom))
            WindowInsetsUtils.applyInsets(activity.binding.toolbar, false, left, top, right, 0)
            WindowInsetsUtils.applyInsets(activity.binding.calendarTabLayout, false, 0, top, right, 0)
            WindowInsetsUtils.applyOptionalInsets(activity.findViewById(R.id.tvMonth), asMargins = false, left = 0, top = top, right = right, bottom = 0)
            WindowInsetsUtils.applyInsets(activity.findViewById(R.id.pager), false, 0, 0, 0, 0)
            activity.onInsetsApplied()
        }
    }
}
