package com.melvenix.fishingpoints.catches

import android.content.Intent
import android.view.Gravity
import androidx.appcompat.app.ActionBarDrawerToggle
import androidx.drawerlayout.widget.DrawerLayout
import com.melvenix.fishingpoints.AppClass
import com.melvenix.fishingpoints.BaseActivity
import com.melvenix.fishingpoints.R
import com.melvenix.fishingpoints.database.FishingDataManager
import com.melvenix.fishingpoints.ui_fragments.NavigationDrawerFragment2
import unnamed.AnalyticsManager

/**
 * Base of the catch list screen: the app's navigation drawer (all-catches mode only), the event
 * logger, the places and catches (BaseActivity registers the screen on the EventBus while it is started).
 */
abstract class CatchesBaseActivity : BaseActivity(), NavigationDrawerFragment2.NavigationDrawerCallbacks {

    private var allCatchesMode = true
    private var drawerToggle: ActionBarDrawerToggle? = null

    /** Opened from the main map's drawer: Maps starts the screen without a "source" extra. */
    val isLaunchedFromMaps: Boolean
        get() = intent?.hasExtra("source") != true

    /** All catches (the app's drawer can open) or one place's catches (the drawer stays locked). */
    fun setAllCatchesMode(allCatches: Boolean) {
        allCatchesMode = allCatches
        navigationDrawerLayout()?.setDrawerLockMode(if (allCatches) DrawerLayout.LOCK_MODE_UNLOCKED else DrawerLayout.LOCK_MODE_LOCKED_CLOSED, Gravity.START)
    }

    fun forecastLogger(): AnalyticsManager = (application as AppClass).eventLogger

    fun locationRepository(): FishingDataManager = FishingDataManager.getInstance(this)

    private fun navigationDrawerLayout(): DrawerLayout? = findViewById(R.id.drawerLayout)

    /** The home button's drawer toggle and the app's navigation drawer at the start edge. */
    fun setupDrawerToggle() {
        val drawer = navigationDrawerLayout() ?: return
        if (supportFragmentManager.findFragmentById(R.id.navigation_drawer) == null) {
            supportFragmentManager.beginTransaction()
                .replace(R.id.navigation_drawer, NavigationDrawerFragment2())
                .commit()
        }
        val toggle = ActionBarDrawerToggle(this, drawer, R.string.app_name, R.string.app_name)
        drawer.addDrawerListener(toggle)
        drawer.setDrawerLockMode(if (allCatchesMode) DrawerLayout.LOCK_MODE_UNLOCKED else DrawerLayout.LOCK_MODE_LOCKED_CLOSED, Gravity.START)
        toggle.syncState()
        drawerToggle = toggle
    }

    fun openDrawer() {
        if (!allCatchesMode) return
        navigationDrawerLayout()?.openDrawer(Gravity.START)
    }

    /** The drawer's sections, numbered as in Maps; the catches section is this screen. */
    override fun onSectionSelected(section: Int, subSection: Int) {
        val screen = SECTION_SCREENS.getOrNull(section) ?: return
        startActivity(Intent().setClassName(this, screen))
        finish()
    }

    override fun onPremiumClicked(type: String?) {
        startActivity(Intent().setClassName(this, "com.melvenix.fishingpoints.PurchaseActivity").putExtra("SOURCE", "drawer"))
    }

    override fun onMenuOpened() {}

    override fun onMenuClosed() {}

    companion object {
        private val SECTION_SCREENS = listOf(
            "com.melvenix.fishingpoints.locations.ViewLocationsActivity",
            null,
            "com.melvenix.fishingpoints.ForecastActivity",
            "com.melvenix.fishingpoints.MarineWeatherActivity",
            "com.melvenix.fishingpoints.TidesActivity",
            "com.melvenix.fishingpoints.WeatherActivity",
            "com.melvenix.fishingpoints.SunMoonActivity",
            "com.melvenix.fishingpoints.SettingsActivity2",
            "com.melvenix.fishingpoints.AboutActivity"
        )
    }
}
