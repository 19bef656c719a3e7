/*
 * Shows one catch's summary fields and a six-tab pager of detail fragments. It drives a
 * ForecastCoordinator, which reports weather, tide and marine results back through the
 * ForecastView callbacks. Tabs are wired through child-fragment lifecycle callbacks: injectTab
 * gives each tab its converters before it attaches, and bindTab pushes the catch's data once the
 * tab's view exists, so restored tabs are filled the same way as new ones. refreshView writes the
 * catch into the text views, restarts the forecast and rebinds every live tab. Forecast results
 * are kept in fields so that tabs bound later still see them.
 */
package catchdetails

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.appcompat.app.AlertDialog
import androidx.drawerlayout.widget.DrawerLayout
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import androidx.lifecycle.lifecycleScope
import androidx.preference.PreferenceManager
import androidx.viewpager2.adapter.FragmentStateAdapter
import androidx.viewpager2.widget.ViewPager2
import com.google.android.material.tabs.TabLayout
import com.google.android.material.tabs.TabLayoutMediator
import com.melvenix.fishingpoints.AppClass
import com.melvenix.fishingpoints.R
import com.melvenix.fishingpoints.ShareCatchActivity
import com.melvenix.fishingpoints.catches.details.CatchFishActivityFragment
import com.melvenix.fishingpoints.catches.details.CatchLocationFragment
import com.melvenix.fishingpoints.catches.details.CatchWeatherFragment
import com.melvenix.fishingpoints.catches.details.MarineWavesFragment
import com.melvenix.fishingpoints.catches.details.SunMoonDetailsFragment
import com.melvenix.fishingpoints.catches.details.TideChartFragment
import com.melvenix.fishingpoints.database.FishingDataManager
import com.melvenix.fishingpoints.database.models.FP_Catch
import com.melvenix.fishingpoints.forecasts.fa.models.FP_FishActivityBuilder
import com.melvenix.fishingpoints.forecasts.solunar.models.SunMoonData
import com.melvenix.fishingpoints.forecasts.tides.models.TideData
import com.melvenix.fishingpoints.forecasts.tides.utils.FP_DailyTide
import com.melvenix.fishingpoints.forecasts.weather.models.FP_WeatherDay
import kotlinx.coroutines.launch
import org.joda.time.DateTime
import org.joda.time.DateTimeZone
import unnamed.ApiConfig
import unnamed.AppSettingsStore
import unnamed.BaseDetailsFragment
import unnamed.CatchConverter
import unnamed.DateFormatter
import unnamed.ForecastApis
import unnamed.ForecastCoordinator
import unnamed.ForecastResult
import unnamed.LoggingRepository
import unnamed.RelativeDateFormatter
import unnamed.SpeedUnitsFormatter
import unnamed.TemperatureSettings
import unnamed.TrendCalculator
import unnamed.UnitFormatter
import java.text.DateFormat
import java.util.Date

/**
 * One catch's details: species, date, weight, length, spot and notes, its photos and deleting it,
 * and below them the tabs of the catch's place and forecast (location, weather, tide chart, sun and
 * moon, fish activity, waves),
 * each under its icon. ForecastCoordinator loads the forecast at the catch's time and place and
 * reports here. The catches screen keeps it in its end drawer (attachToDrawer); the catch screen
 * hosts it whole.
 */
class CatchDetailsFragment : Fragment(), ForecastCoordinator.ForecastView, BaseDetailsFragment.DetailsListener {

    /**
     * Can be set directly by newInstance or showCatch. After recreation only the id survives, in
     * the arguments or the saved state, and onCreate reads the catch again.
     */
    private var fpCatch: FP_Catch? = null
    private var source: String = "unknown"
    private var editMode = false
    private var drawerLayout: DrawerLayout? = null
    private var forecastCoordinator: ForecastCoordinator? = null
    /**
     * Set by the coordinator through setTimezone; catchZone prefers it over the catch's stored
     * zone id.
     */
    private var timeZone: DateTimeZone? = null
    /** The marine forecast found the catch's place inland (the waves tab says so). */
    private var marineInland = false
    /** The tides of the catch's place, for the fish activity of its day. */
    private var tideData: TideData? = null
    /** The weather load ended without weather for the catch. */
    private var noWeather = false
    /** Hands the tabs their converters and data while the view exists. */
    private var tabCallbacks: FragmentManager.FragmentLifecycleCallbacks? = null

    companion object {
        /**
         * Must agree with createTab: positions 0 to 4 each have their own tab, and any other
         * position becomes the waves tab.
         */
        private const val TAB_COUNT = 6

        @JvmStatic
        fun newInstance(fpCatch: FP_Catch?, source: String, fromView: Boolean): CatchDetailsFragment {
            val fragment = CatchDetailsFragment()
            fragment.fpCatch = fpCatch
            fragment.arguments = Bundle().apply {
                putString("CATCHID", fpCatch?.getCatchId())
                putString("SOURCE", source)
                putBoolean("FROMVIEW", fromView)
            }
            return fragment
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        val args = arguments
        if (args != null) {
            source = args.getString("SOURCE") ?: source
            editMode = args.getBoolean("FROMVIEW", false)
        }
        // The catch is looked up again by id after recreation.
        val catchId = savedInstanceState?.getString("CATCHID") ?: args?.getString("CATCHID")
        // The lookup runs only when no catch object is held, so a catch handed in by newInstance
        // is not replaced.
        if (fpCatch == null && catchId != null) fpCatch = FishingDataManager.getInstance(requireContext()).getCatch(catchId)
    }

    override fun onSaveInstanceState(outState: Bundle) {
        super.onSaveInstanceState(outState)
        // onCreate reads saved state before the arguments, so the id of a catch switched in later
        // with showCatch survives recreation.
        fpCatch?.let { outState.putString("CATCHID", it.getCatchId()) }
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View =
        inflater.inflate(R.layout.fragment_catch_details_drawer, container, false)

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        view.findViewById<View>(R.id.menu_details_delete).setOnClickListener { confirmDelete() }
        view.findViewById<View>(R.id.bViewCatches).setOnClickListener { openPhotos() }
        // Each tab gets its converters before it is created and the catch's data once its view is
        // made, also when it is restored.
        val callbacks = object : FragmentManager.FragmentLifecycleCallbacks() {
            override fun onFragmentPreAttached(fm: FragmentManager, f: Fragment, context: Context) = injectTab(f)
            override fun onFragmentViewCreated(fm: FragmentManager, f: Fragment, v: View, savedInstanceState: Bundle?) = bindTab(f)
        }
        tabCallbacks = callbacks
        // Registered without recursion, so only direct children are injected and bound; those
        // include the pager's tabs.
        childFragmentManager.registerFragmentLifecycleCallbacks(callbacks, false)
        val pager = view.findViewById<ViewPager2>(R.id.catchDetailsPager)
        // FragmentStateAdapter(this) makes the tabs children of this fragment's
        // childFragmentManager, which is the manager the callbacks above listen to.
        pager.adapter = object : FragmentStateAdapter(this) {
            override fun getItemCount(): Int = TAB_COUNT
            override fun createFragment(position: Int): Fragment = createTab(position)
        }
        // A new tab is built for each position only to read its icon. These instances are never
        // attached.
        TabLayoutMediator(view.findViewById<TabLayout>(R.id.catchDetailsTabs), pager) { tab, position ->
            tab.setIcon(createTab(position).getIconResId())
        }.attach()
        // Fills the views and starts the first forecast load.
        refreshView()
    }

    override fun onDestroyView() {
        // Unregistering the callbacks and stopping the coordinator here keep late results from
        // reaching tabs after the view is gone.
        tabCallbacks?.let { childFragmentManager.unregisterFragmentLifecycleCallbacks(it) }
        tabCallbacks = null
        forecastCoordinator?.stop()
        forecastCoordinator = null
        super.onDestroyView()
    }

    /**
     * The tabs in their order: the catch's spot, its weather, the tide of its day, its sun and moon
     * the fish activity of its day and its waves.
     */
    private fun createTab(position: Int): BaseDetailsFragment = when (position) {
        0 -> CatchLocationFragment()
        1 -> CatchWeatherFragment()
        2 -> TideChartFragment()
        3 -> SunMoonDetailsFragment()
        4 -> CatchFishActivityFragment()
        else -> MarineWavesFragment()
    }

    /** The tabs made so far whose views exist. */
    private fun tabs(): List<Fragment> = if (isAdded) childFragmentManager.fragments.filter { it.view != null } else emptyList()

    private fun injectTab(tab: Fragment) {
        // The cast requires the hosting application to be AppClass.
        val app = requireActivity().application as AppClass
        // Each listed tab type gets its own converters. On the location tab only share does
        // anything; show, edit and navigate are empty here.
        when (tab) {
            is CatchLocationFragment -> {
                tab.mapTypeManager = app.loaderHolder
                tab.markerIconsCache = app.iconFactory
                tab.setCallback(object : CatchLocationFragment.Callback {
                    override fun onShareClick() {
                        // Opens the share screen for the current catch; with a null catch the id
                        // extra is null.
                        startActivity(Intent(requireContext(), ShareCatchActivity::class.java).putExtra("CATCH_ID", fpCatch?.getCatchId()))
                    }
                    override fun onShowLocationClick() {}
                    override fun onEditClick() {}
                    override fun onNavigateClick() {}
                })
            }
            is CatchWeatherFragment -> {
                tab.speedConverter = SpeedUnitsFormatter(requireContext(), AppSettingsStore(requireContext()),
                    PreferenceManager.getDefaultSharedPreferences(requireContext()))
                tab.pressureConverter = TrendCalculator(requireContext())
            }
            is TideChartFragment -> tab.distanceConverter = UnitFormatter(requireContext())
            is SunMoonDetailsFragment -> tab.distanceConverter = UnitFormatter(requireContext())
            is CatchFishActivityFragment -> tab.dtc = RelativeDateFormatter(requireContext())
            is MarineWavesFragment -> {
                tab.speedConverter = SpeedUnitsFormatter(requireContext(), AppSettingsStore(requireContext()),
                    PreferenceManager.getDefaultSharedPreferences(requireContext()))
                tab.distanceConverter = UnitFormatter(requireContext())
                tab.temperatureConverter = TemperatureSettings(requireContext())
            }
        }
    }

    /** Hands a tab the catch's data known so far. */
    private fun bindTab(tab: Fragment) {
        // Reads the current catch on every call, so a rebind after refreshView or a reenter uses
        // the latest data.
        val item = fpCatch
        val place = item?.let { FishingDataManager.getInstance(requireContext()).findAnyLocation(it.getLocationId()) }
        // The coordinator gives a catch with no position its spot's.
        val latLng = item?.getLatLng()
        when (tab) {
            is CatchLocationFragment -> {
                if (item != null) {
                    // The location tab gets nothing while there is no catch.
                    tab.setLocationData(null, place?.name, latLng, place)
                    tab.setCatchTime(item.getCatchDate()?.let { DateFormat.getDateTimeInstance(DateFormat.MEDIUM, DateFormat.SHORT).format(Date(it)) })
                    tab.setCatchNotes(item.getNotes())
                }
            }
            is CatchWeatherFragment -> {
                tab.setWeatherData(item?.getWeatherDay(), latLng)
                // noWeather carries a finished load that found no weather over to weather tabs
                // bound later.
                if (noWeather) tab.showPlaceholder()
            }
            is TideChartFragment -> item?.getDailyTide()?.let { tab.setTideData(it, catchTime(item), place?.name) }
            is SunMoonDetailsFragment ->
                if (item != null && latLng != null) tab.setSunMoonData(SunMoonData(catchTime(item), catchZone(item), latLng))
            is CatchFishActivityFragment ->
                if (item != null) tab.setCatchData(FP_FishActivityBuilder(catchTime(item), catchZone(item), latLng, tideData), catchTime(item), catchZone(item))
            is MarineWavesFragment ->
                if (item != null) tab.setWeatherData(item.marineDay, marineInland, catchTime(item), place?.name)
        }
    }

    /**
     * The zone reported by the coordinator comes first, then the catch's stored id, then the
     * device default. An invalid id makes forID throw, and runCatching turns that into null.
     */
    private fun catchZone(item: FP_Catch): DateTimeZone =
        timeZone ?: item.getTimezoneId()?.let { runCatching { DateTimeZone.forID(it) }.getOrNull() } ?: DateTimeZone.getDefault()

    /**
     * Falls back to the created date when the catch has no catch date, so every catch has a time
     * for the tabs.
     */
    private fun catchTime(item: FP_Catch): DateTime = DateTime(item.getCatchDate() ?: item.getCreatedDate(), catchZone(item))

    /** Loads the forecast at the catch's time and place (a catch with no position has none). */
    private fun startForecast() {
        // Stops any earlier load and clears its results before starting again, so data from a
        // previous catch is not mixed in.
        forecastCoordinator?.stop()
        forecastCoordinator = null
        noWeather = false
        tideData = null
        marineInland = false
        timeZone = null
        // With no catch, the coordinator stays null and the cleared fields stay cleared.
        val item = fpCatch ?: return
        val context = requireContext()
        val apiConfig = ApiConfig(context)
        val coordinator = ForecastCoordinator(item, context, lifecycleScope, AppSettingsStore(context), apiConfig,
            ForecastApis.fetchForecast(apiConfig).create(ForecastApis.TimezoneApi::class.java),
            FishingDataManager.getInstance(context), LoggingRepository(), DateFormatter(context), this)
        forecastCoordinator = coordinator
        // The coordinator is created even without a position, but loading starts only for a catch
        // with a LatLng.
        if (item.getLatLng() != null) coordinator.resumeForecast()
    }

    // ---- ForecastCoordinator.ForecastView ----

    override fun setTimezone(zone: DateTimeZone) {
        // Only stores the zone; tabs bound after this use it for the catch's time and zone.
        timeZone = zone
    }

    /** Ends the weather load: a catch still without weather shows the no-weather placeholder. */
    override fun setRefreshing(refresh: Boolean) {
        // Acts only when a load has ended (refresh is false) and the catch still has no weather
        // day. A true value, or a catch that has weather, changes nothing.
        if (refresh || fpCatch?.getWeatherDay() != null) return
        noWeather = true
        // Weather tabs that are live show the placeholder now; later ones pick it up from
        // noWeather in bindTab.
        tabs().filterIsInstance<CatchWeatherFragment>().forEach { it.showPlaceholder() }
    }

    override fun showLoading() {}

    override fun showMarineLoading() {}

    override fun showMarineError() {}

    override fun showForecast() {}

    override fun showWeatherLoading() {}

    override fun showTideLoading() {}

    override fun showDailyTide(daily: FP_DailyTide, data: TideData, catchRecord: FP_Catch) {
        val place = FishingDataManager.getInstance(requireContext()).findAnyLocation(catchRecord.getLocationId())
        // The tide tab gets the daily tide directly. The raw TideData is stored for the fish
        // activity tab, which builds FP_FishActivityBuilder from it.
        tabs().filterIsInstance<TideChartFragment>().forEach { it.setTideData(daily, catchTime(catchRecord), place?.name) }
        // tideData must be set before the rebind on the next line, or the fish activity tab would
        // be built without tides.
        tideData = data
        tabs().filterIsInstance<CatchFishActivityFragment>().forEach { bindTab(it) }
    }

    override fun showWeatherDay(weatherDay: FP_WeatherDay, catchRecord: FP_Catch) {
        // Only live tabs receive this result. A weather tab created later reads the catch's own
        // weather day in bindTab.
        tabs().filterIsInstance<CatchWeatherFragment>().forEach { it.setWeatherData(weatherDay, catchRecord.getLatLng()) }
    }

    override fun showMarineDay(forecast: ForecastResult, catchRecord: FP_Catch) {
        // Only the inland flag is kept. The waves tab is rebound and reads the marine day from the
        // catch itself.
        marineInland = forecast.isInland
        tabs().filterIsInstance<MarineWavesFragment>().forEach { bindTab(it) }
    }

    override fun setMarineVisible(visible: Boolean) {}

    override fun setTideVisible(visible: Boolean) {}

    override fun setWeatherVisible(visible: Boolean) {}

    override fun showTideError(showing: Boolean, required: Boolean) {
        // Any tide error clears the tide tab with nulls, whatever the two flags say.
        tabs().filterIsInstance<TideChartFragment>().forEach { it.setTideData(null, null, null) }
    }

    // ---- BaseDetailsFragment.DetailsListener ----

    override fun setSelectedWaveType(waveType: Int) {}

    /** Where the details were opened from, and whether they open for editing. */
    fun setSource(source: String, editMode: Boolean) {
        this.source = source
        this.editMode = editMode
    }

    fun showCatch(fpCatch: FP_Catch?) {
        // Only stores the catch; refreshView must follow to show it and restart the forecast.
        this.fpCatch = fpCatch
    }

    fun refreshView() {
        // Before onViewCreated or after the view is gone, nothing happens, and the forecast is not
        // started.
        val root = view ?: return
        val item = fpCatch
        val converter = CatchConverter(requireContext(), AppSettingsStore(requireContext()))
        root.findViewById<TextView>(R.id.tvCatchName).text =
            item?.getName()?.takeIf { it.isNotEmpty() } ?: getString(R.string.catch_list_no_species)
        root.findViewById<TextView>(R.id.tvCatchDate).text =
            item?.getCatchDate()?.let { DateFormat.getDateTimeInstance(DateFormat.MEDIUM, DateFormat.SHORT).format(Date(it)) } ?: ""
        // Weights and lengths of zero or less show as empty text.
        root.findViewById<TextView>(R.id.tvCatchWeight).text =
            if (item != null && item.getWeight() > 0) converter.formatWeightFromGrams(item.getWeight()) else ""
        root.findViewById<TextView>(R.id.tvCatchLength).text =
            if (item != null && item.getLength() > 0) converter.formatLengthFromTenths(item.getLength()) else ""
        root.findViewById<TextView>(R.id.tvCatchLocation).text =
            item?.let { FishingDataManager.getInstance(requireContext()).findAnyLocation(it.getLocationId())?.name } ?: ""
        root.findViewById<TextView>(R.id.tvCatchNotes).text = item?.getNotes() ?: ""
        // Each refresh restarts the forecast from scratch and then rebinds every live tab with
        // what is known so far.
        startForecast()
        tabs().forEach { bindTab(it) }
    }

    // ---- the drawer of the catches screen ----

    fun attachToDrawer(drawerLayout: DrawerLayout) {
        this.drawerLayout = drawerLayout
    }

    val isDrawerOpen: Boolean
        get() = drawerLayout?.isDrawerOpen(Gravity.END) == true

    fun showDrawer() {
        // Unlocks before opening, because closeDrawer leaves the end drawer locked closed.
        drawerLayout?.let {
            it.setDrawerLockMode(DrawerLayout.LOCK_MODE_UNLOCKED, Gravity.END)
            it.openDrawer(Gravity.END)
        }
    }

    fun closeDrawer() {
        drawerLayout?.let {
            it.closeDrawer(Gravity.END)
            // Locking after closing keeps the end drawer from being swiped open until showDrawer
            // unlocks it.
            it.setDrawerLockMode(DrawerLayout.LOCK_MODE_LOCKED_CLOSED, Gravity.END)
        }
    }

    /** Back from the photo screen: the catch is read again (photos may have been removed). */
    fun handleReenter(resultCode: Int, data: Intent?) {
        // If the catch can no longer be found, the old object is kept.
        fpCatch?.let { fpCatch = FishingDataManager.getInstance(requireContext()).getCatch(it.getCatchId()) ?: it }
        refreshView()
    }

    fun onActivityReenter(resultCode: Int, data: Intent?) = handleReenter(resultCode, data)

    /** On the catch screen back closes the screen; in the drawer it closes the drawer. */
    fun onBackPressed() {
        // Without a drawer, the fragment is taken to fill the whole screen, so the activity
        // finishes.
        if (drawerLayout != null) closeDrawer() else activity?.finish()
    }

    private fun openPhotos() {
        val item = fpCatch ?: return
        // The photo screen is addressed by class name, and the catch id goes in the CATCHID extra.
        val intent = Intent().setClassName(requireContext(), "com.melvenix.fishingpoints.ViewCatchPhotosActivity")
        intent.putExtra("CATCHID", item.getCatchId())
        startActivity(intent)
    }

    private fun confirmDelete() {
        // Without a catch, no dialog is shown.
        val item = fpCatch ?: return
        AlertDialog.Builder(requireContext())
            .setMessage(R.string.catch_details_delete_confirm)
            .setPositiveButton(R.string.catch_details_delete) { _, _ -> delete(item) }
            .setNegativeButton(R.string.catch_details_cancel, null)
            .show()
    }

    private fun delete(item: FP_Catch) {
        val manager = FishingDataManager.getInstance(requireContext())
        // The work runs in the fragment's lifecycleScope. After the delete, the catch is cleared
        // and either the drawer closes or the activity finishes.
        lifecycleScope.launch {
            manager.deleteCatches(listOf(item.getCatchId()))
            fpCatch = null
            if (drawerLayout != null) closeDrawer() else activity?.finish()
        }
    }
}
