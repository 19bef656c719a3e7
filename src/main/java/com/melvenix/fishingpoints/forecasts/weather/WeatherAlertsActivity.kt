/*
 * Shows the user's weather alerts in a toolbar-topped container, choosing the screen from how many
 * alerts the injected repository holds. Exactly one alert opens its details fragment directly; any
 * other count shows the list fragment, reused by tag when one already exists. The toolbar is
 * padded clear of the system bars, and when the back stack empties with the list visible, its
 * colour returns to the primary colour. The up button pops a back stack entry if there is one, and
 * otherwise finishes with a slide that mirrors the opening slide.
 */
package com.melvenix.fishingpoints.forecasts.weather

import android.os.Bundle
import android.view.MenuItem
import android.view.View
import androidx.appcompat.widget.Toolbar
import com.melvenix.fishingpoints.R
import insets.applySystemInsets
import insets.setOnSystemInsetsListener
import ui.EdgeToEdge
import unnamed.WeatherAlertDetailsFragment
import unnamed.WeatherAlertRepository
import unnamed.WeatherAlertsActivityInjector
import unnamed.WeatherAlertsFragment

class WeatherAlertsActivity : BaseWeatherActivity() {

    /**
     * Read in onCreate to pick the first screen, so it has to be injected through
     * injectDependencies before that point.
     */
    lateinit var weatherAlertsManager: WeatherAlertRepository
    lateinit var toolbar: Toolbar

    /**
     * Stays null in the single-alert case, so the back stack listener then never recolours the
     * toolbar.
     */
    private var alertsFragment: WeatherAlertsFragment? = null
    private var weatherAlertFragment: WeatherAlertDetailsFragment? = null

    /** The bar the details of an alert colour in the alert's severity colour. */
    fun getHeaderView(): View = toolbar

    override fun injectDependencies() {
        (generatedComponent() as WeatherAlertsActivityInjector).injectWeatherAlertsActivity(this)
    }

    /**
     * Plays the reverse of the slide set in onCreate, so leaving mirrors entering.
     */
    override fun finish() {
        super.finish()
        overridePendingTransition(R.anim.slide_in_left, R.anim.slide_out_right)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        EdgeToEdge.styleOver(this, window)
        super.onCreate(savedInstanceState)
        overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_left)
        setContentView(R.layout.activity_weather_alerts)

        // Keep the toolbar clear of the system bars
        setOnSystemInsetsListener<View>(
            findViewById(R.id.coordinatorLayout),
            emptyList(),
            false,
        ) { systemTop: Int,
            systemRight: Int,
            systemBottom: Int,
            systemLeft: Int,
            ->
            this.toolbar.applySystemInsets(
                false,
                systemTop,
                systemLeft,
                systemBottom,
            )
        }

        toolbar = findViewById<View>(R.id.toolbar) as Toolbar
        setSupportActionBar(toolbar)
        val actionBar = supportActionBar!!
        actionBar.setDisplayHomeAsUpEnabled(true)
        actionBar.setDisplayShowHomeEnabled(true)
        actionBar.setHomeButtonEnabled(true)
        toolbar.title = getString(R.string.string_weather_alerts_title)
        // One alert skips the list: 1 alert opens its details, while 0 or 3 alerts both show the
        // list.
        if (weatherAlertsManager.alerts.size == 1) {
            weatherAlertFragment = WeatherAlertDetailsFragment.newInstance(weatherAlertsManager.alerts.first().id)
            // Not added to the back stack, so the count stays 0 and the up button finishes the
            // activity.
            supportFragmentManager.beginTransaction()
                    .setCustomAnimations(R.anim.slide_in_right, R.anim.slide_out_left, R.anim.slide_in_left, R.anim.slide_out_right)
                    .replace(R.id.container, weatherAlertFragment!!, "wadf_alerts").commit()
        } else {
            // After recreation the list fragment is found again by tag, which avoids creating a
            // second copy.
            alertsFragment = supportFragmentManager.findFragmentByTag("waa_alerts") as WeatherAlertsFragment?
            if (alertsFragment == null) {
                alertsFragment = WeatherAlertsFragment()

                supportFragmentManager.beginTransaction()
                        .setCustomAnimations(R.anim.slide_in_right, R.anim.slide_out_left, R.anim.slide_in_left, R.anim.slide_out_right)
                        .replace(R.id.container, alertsFragment!!, "waa_alerts").commit()
            }
        }

        // Undoes the severity colour the details put on the header view once the user is back at
        // the list.
        supportFragmentManager.addOnBackStackChangedListener {
            if (supportFragmentManager.backStackEntryCount == 0) { //back to alerts list
                if (alertsFragment != null) {
                    if (alertsFragment!!.isVisible) toolbar.setBackgroundColor(resources.getColor(R.color.primaryColor))
                }
            }
        }
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        if (item.itemId == android.R.id.home) {
            // With details pushed over the list the count is 1, so up pops back to the list; at 0
            // it leaves the activity.
            if (supportFragmentManager.backStackEntryCount == 0) finish() else supportFragmentManager.popBackStack()
            return true
        } else {
            return super.onOptionsItemSelected(item)
        }
    }
}
