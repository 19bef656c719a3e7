package com.melvenix.fishingpoints.locations

import android.os.Bundle
import android.view.Gravity
import androidx.appcompat.app.AppCompatActivity
import androidx.drawerlayout.widget.DrawerLayout
import androidx.lifecycle.ViewModelProvider
import analytics.Analytics
import com.melvenix.fishingpoints.AppClass
import com.melvenix.fishingpoints.R
import com.melvenix.fishingpoints.database.FishingDataManager
import dq.LocationsListCallbacks
import screens.ScreenInfo
import settings.AppSettings
import tracking.ForecastEventType
import unnamed.ListViewModelFactory

/**
 * Base of the saved-places screen: the app's settings, the places database, screen analytics, the
 * start-side navigation drawer and the hub through which the list pages report to the screen.
 */
abstract class BaseLocationsActivity : AppCompatActivity() {

    private var settingsStore: AppSettings? = null
    private val screenAnalytics = ScreenAnalytics()
    private val tracker = EventTracker()
    private val hub = ListenerHub()
    private var drawer: DrawerLayout? = null

    abstract fun getScreenType(): ScreenInfo.ScreenType

    /** Called by initBase once the settings and database are at hand. */
    open fun onBaseInit() {}

    fun initBase() {
        settingsStore = AppSettings(this)
        onBaseInit()
    }

    fun settings(): AppSettings? = settingsStore

    fun database(): FishingDataManager = FishingDataManager.getInstance(this)

    fun analytics(): ScreenAnalytics? = screenAnalytics

    fun eventTracker(): EventTracker? = tracker

    fun listenerHub(): ListenerHub = hub

    /** The list's view models get their dependencies from the app (the list pages use this factory too). */
    override val defaultViewModelProviderFactory: ViewModelProvider.Factory by lazy { ListViewModelFactory(application) }

    fun isPremium(): Boolean = (application as AppClass).isPremium()

    /** True when the screen was started for a result or the manifest names its parent. */
    fun hasParentActivity(): Boolean = callingActivity != null || parentActivityIntent != null

    /** The start-side drawer of the layout (drawer_layout), closed. */
    fun initNavigation() {
        drawer = findViewById(R.id.drawer_layout)
        drawer?.closeDrawer(Gravity.START, false)
    }

    fun lockNavigation() {
        drawer?.setDrawerLockMode(DrawerLayout.LOCK_MODE_LOCKED_CLOSED, Gravity.START)
    }

    fun unlockNavigation() {
        drawer?.setDrawerLockMode(DrawerLayout.LOCK_MODE_UNLOCKED, Gravity.START)
    }

    /** The toolbar's home (up) button leaves the screen. */
    fun onHomeSelected() {
        finish()
    }

    /** Screen views, written to the app's analytics. */
    class ScreenAnalytics {
        private var currentScreen: String? = null

        fun setCurrentScreen(name: String) {
            currentScreen = name
        }

        fun logScreen(name: String, params: Bundle?) {
            val b = params ?: Bundle()
            b.putString("screen_name", name)
            Analytics.logEvent("screen_view", b)
        }
    }

    /** Named app events. */
    class EventTracker {
        fun track(type: ForecastEventType) {
            Analytics.logEvent(type.eventName, null as Bundle?)
        }
    }

    /** The screens and pages told of the list's state (selection, refresh, sync). */
    class ListenerHub {
        private val listeners = ArrayList<LocationsListCallbacks>()

        fun addListener(listener: LocationsListCallbacks) {
            if (!listeners.contains(listener)) listeners.add(listener)
        }

        fun removeListener(listener: LocationsListCallbacks) {
            listeners.remove(listener)
        }

        /** Tells the listeners the sync state: the app keeps its places on the device only. */
        fun start() {
            for (l in ArrayList(listeners)) l.onSyncStateChanged(false)
        }
    }
}
