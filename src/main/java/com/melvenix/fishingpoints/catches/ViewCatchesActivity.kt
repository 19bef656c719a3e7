/*
 * Shows a list of catches, either all of them or only those of one location, depending on whether
 * the launching intent has a LOCID extra. onCreate reports the screen to analytics, sets up the
 * toolbar and restores or creates the list fragment tagged "vcf". It also sizes and fills the
 * end-side drawer that holds the catch-details fragment. That fragment is created either 600 ms
 * later, if the activity is still resumed, or on the first CatchListEvent, whichever comes first.
 * The resumed flag, set in onPostResume and cleared in onPause, gates the delayed path. The theme
 * callbacks recolour the toolbar, the secondary frame and the status bar.
 */
package com.melvenix.fishingpoints.catches

import utils.ApiLevels
import analytics.AnalyticsHelper
import analytics.BundleParams
import tracking.ForecastEventType
import events.CatchListEvent
import events.ScreenEvent
import loaders.CatchesDataLoader
import screens.ScreenInfo.ScreenType
import theme.ThemedScreen
import unnamed.CatchRequestFactory.LocationType
import catchlist.BaseActivity2
import catchdetails.CatchDetailsFragment
import android.content.Context
import android.content.Intent
import android.graphics.Color
import android.os.Bundle
import android.os.Handler
import android.os.PersistableBundle
import android.view.Gravity
import android.view.Menu
import android.view.MenuItem
import android.view.View
import android.view.Window
import android.view.WindowManager
import android.widget.FrameLayout
import android.widget.TextView
import androidx.appcompat.widget.Toolbar
import androidx.drawerlayout.widget.DrawerLayout
import com.google.android.gms.analytics.HitBuilders
import com.melvenix.fishingpoints.AppClass
import com.melvenix.fishingpoints.Maps
import com.melvenix.fishingpoints.R
import com.melvenix.fishingpoints.database.models.FP_BaseLocation
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

class ViewCatchesActivity : CatchesBaseActivity(), ThemedScreen {

    /**
     * This is the list fragment held under the tag "vcf". It is found again in the fragment
     * manager on recreation and otherwise created in onCreate.
     */
    private var catchesFragment: BaseActivity2? = null
    private lateinit var drawerLayout: DrawerLayout
    private lateinit var toolbar: Toolbar
    private lateinit var secondaryFrame: FrameLayout
    /**
     * This details fragment lives in secondaryLayout under the tag "CATCH DETAILS DRAWER FRAGMENT
     * 2". It stays null until the delayed add or a CatchListEvent creates it.
     */
    private var detailsFragment: CatchDetailsFragment? = null
    private lateinit var drawerContainer: FrameLayout
    /**
     * True when the intent has no LOCID extra. It picks the analytics labels, whether a drawer
     * toggle is set up, and whether the home button opens the drawer or finishes.
     */
    private var allCatches = true

    companion object {

        /**
         * Builds the intent for one location's catches; an intent without the LOCID extra selects
         * all-catches mode instead.
         */
        fun createIntent(mContext: Context, locationID: String): Intent {

            val intent = Intent(mContext, ViewCatchesActivity::class.java)
            intent.putExtra("LOCID", locationID)
            return intent
        }

        /**
         * Gives DrawerWidthListener access to the private drawerLayout, which is only usable after
         * onCreate has assigned it.
         */
        fun getDrawerLayout(activity: ViewCatchesActivity): DrawerLayout {
            return activity.drawerLayout
        }

        @JvmStatic
        private fun addDetailsFragmentDelayed(activity: ViewCatchesActivity) {
            // Does nothing if the activity was paused before the delay ran out, or if a
            // CatchListEvent already created the fragment in the meantime.
            if (activity.resumed && activity.detailsFragment == null) {
                val detailsFragment = CatchDetailsFragment()
                activity.detailsFragment = detailsFragment
                detailsFragment.setSource("catch list", false)
                detailsFragment.attachToDrawer(activity.drawerLayout)
                activity.supportFragmentManager.beginTransaction()
                    .replace(R.id.secondaryLayout, detailsFragment, "CATCH DETAILS DRAWER FRAGMENT 2")
                    .commit()
            }
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        requestWindowFeature(Window.FEATURE_CONTENT_TRANSITIONS)
        requestWindowFeature(Window.FEATURE_ACTIVITY_TRANSITIONS)
        super.onCreate(savedInstanceState)

        setContentView(R.layout.activity_view_catches)

        // For example, an intent carrying LOCID gives false, and an intent without it gives true.
        allCatches = !(intent != null && intent.hasExtra("LOCID"))
        setAllCatchesMode(allCatches)

        // The screen is reported four ways: a tracker screen view, a JSON event and a Bundle event
        // under the same name, and a forecast log entry.
        val mTracker = (application as AppClass).getTracker(AppClass.TrackerId.APP_TRACKER)
        mTracker.setScreenName(if (!intent.hasExtra("LOCID")) "View All Catches" else "View Location Catches")
        mTracker.send(HitBuilders.ScreenViewBuilder().build())
        val jsonParams = AnalyticsHelper
            .createJsonParams("type", if (allCatches) "all catches" else "location catches")
        val bundleParams = BundleParams
            .createBundleParams("type", if (allCatches) "all catches" else "location catches")
        analytics().logEvent("Catch List view", jsonParams)
        analytics().logEventWithBundle("Catch List view", bundleParams)

        forecastLogger().logType(ForecastEventType.OTHER_CATCH_LIST_VIEW)

        drawerLayout = findViewById(R.id.drawerLayout)
        drawerContainer = findViewById(R.id.flMain)

        // The end-side drawer stays locked closed, so a swipe cannot open it; it is shown only
        // through calls on the details fragment.
        drawerLayout.setDrawerLockMode(DrawerLayout.LOCK_MODE_LOCKED_CLOSED, Gravity.END)
        toolbar = findViewById(R.id.tToolBar)
        setSupportActionBar(toolbar)

        val actionBar = supportActionBar!!
        actionBar.setDisplayHomeAsUpEnabled(true)
        actionBar.setDisplayShowHomeEnabled(true)
        actionBar.setHomeButtonEnabled(true)
        // Only all-catches mode gets a drawer toggle, which matches the home button opening the
        // drawer in onOptionsItemSelected.
        if (allCatches) setupDrawerToggle()

        secondaryFrame = findViewById(R.id.flSecondary)
        if (!ApiLevels.hasSecondaryFrame()) {
            secondaryFrame.visibility = View.GONE
        }

        // On recreation the fragment manager has already restored the list fragment, so a new one
        // is made only when the tag lookup finds nothing.
        catchesFragment = supportFragmentManager.findFragmentByTag("vcf") as BaseActivity2?
        val locationID = intent.getStringExtra("LOCID")
        // Without a LOCID extra, location stays null and the toolbar subtitle below is skipped.
        val location: FP_BaseLocation? =
            if (locationID != null) locationRepository().getLocation(locationID) else null
        if (catchesFragment == null) {
            catchesFragment = BaseActivity2.newInstance(location)
            catchesFragment!!.setHasOptionsMenu(true)
            // Now, not later: the launching intent is handed to the fragment at the end of onCreate.
            supportFragmentManager.beginTransaction().replace(R.id.flMain, catchesFragment!!, "vcf").commitNow()
        }

        val frameLayout = findViewById<FrameLayout>(R.id.secondaryLayout)
        // The details frame width is set once the first layout pass has measured the drawer.
        frameLayout.viewTreeObserver.addOnGlobalLayoutListener(DrawerWidthListener(frameLayout, this))

        detailsFragment =
            supportFragmentManager.findFragmentByTag("CATCH DETAILS DRAWER FRAGMENT 2") as CatchDetailsFragment?

        if (location != null) {
            val locationName: String
            // For example, a TROTLINE location named "Bend" gets the trotline string followed by
            // ": Bend"; any other kind gets just ": Bend".
            if (location.kind == LocationType.LOCATION) locationName = getString(R.string.location)
            else if (location.kind == LocationType.TROTLINE)
                locationName = getString(R.string.trotline)
            else if (location.kind == LocationType.TROLLING)
                locationName = getString(R.string.trolling)
            else locationName = ""

            toolbar.setSubtitle(locationName + ": " + location.name)
        }

        styleToolbarTextViews()

        CatchesDataLoader(this).load()
        if (detailsFragment == null) {
            // If no details fragment was restored, it is added 600 ms later through
            // addDetailsFragmentDelayed, which checks the resumed state and null again first. A
            // restored fragment only needs reattaching to this instance's drawerLayout.
            Handler().postDelayed({ addDetailsFragmentDelayed(this@ViewCatchesActivity) }, 600)
        } else {
            detailsFragment!!.attachToDrawer(drawerLayout)
        }

        // Runs only on a fresh start, since later intents reach the fragment through onNewIntent.
        if (savedInstanceState == null) catchesFragment?.processIntent(intent)
    }

    /**
     * Reaches the toolbar's private title and subtitle TextViews by reflection and sets them to
     * 17sp and 12sp. If the title field cannot be read, the subtitle is left as it is. Returns the
     * title view, or null.
     */
    private fun styleToolbarTextViews(): TextView? {
        var view: TextView? = null
        var styledView: TextView? = view
        try {
            val f = toolbar.javaClass.getDeclaredField("mTitleTextView")
            f.setAccessible(true)
            view = f.get(toolbar) as? TextView
            view?.textSize = 17f
            styledView = view
        } catch (e: NoSuchFieldException) {
            return styledView
        } catch (e: IllegalAccessException) {
            return styledView
        }

        try {
            val f = toolbar.javaClass.getDeclaredField("mSubtitleTextView")
            f.setAccessible(true)
            styledView = f.get(toolbar) as? TextView
            styledView?.textSize = 12f
        } catch (e: NoSuchFieldException) {

        } catch (e: IllegalAccessException) {

        }

        return view
    }

    override fun onNewIntent(intent: Intent) {
        super.onNewIntent(intent)
        catchesFragment?.processIntent(intent)
    }

    /**
     * Returns true without adding items itself; the list fragment adds its menu because
     * setHasOptionsMenu(true) was set on it.
     */
    override fun onCreateOptionsMenu(menu: Menu?): Boolean {
        return true
    }

    override fun onPrepareOptionsMenu(menu: Menu?): Boolean {
        return super.onPrepareOptionsMenu(menu)
    }

    /**
     * Forwards the return from a launched activity's transition to the details fragment, if one
     * exists.
     */
    override fun onActivityReenter(resultCode: Int, data: Intent?) {
        super.onActivityReenter(resultCode, data)
        detailsFragment?.handleReenter(resultCode, data)
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        when (item.itemId) {
            // Home opens the navigation drawer in all-catches mode and closes the screen for a
            // single location; the super call still runs afterwards.
            android.R.id.home ->
                if (allCatches) openDrawer()
                else finish()
        }
        return super.onOptionsItemSelected(item)
    }

    override fun finish() {
        super.finish()
        // When this screen is alone in its task and was not started from Maps, Maps is started so
        // the user lands there instead of leaving the task.
        if (!isLaunchedFromMaps && isTaskRoot) {
            val intentMaps = Intent(this, Maps::class.java)
            startActivity(intentMaps)
        }
    }

    override fun onBackPressed() {
        // The fragment is looked up by tag instead of trusting the field. An open details drawer
        // is closed, and the screen stays.
        detailsFragment =
            supportFragmentManager.findFragmentByTag("CATCH DETAILS DRAWER FRAGMENT 2") as CatchDetailsFragment?
        if (detailsFragment != null && detailsFragment!!.isDrawerOpen) {
            detailsFragment!!.closeDrawer()
            return
        }
        super.onBackPressed()
    }

    /**
     * Gates the delayed details-fragment add, so that its commit never runs while the activity is
     * paused.
     */
    private var resumed = false

    override fun onPause() {
        super.onPause()
        resumed = false
    }

    override fun onPostResume() {
        super.onPostResume()
        resumed = true
    }

    override fun onRestoreInstanceState(savedInstanceState: Bundle?, persistentState: PersistableBundle?) {
        super.onRestoreInstanceState(savedInstanceState, persistentState)
        // Reattaches a restored details fragment to this instance's drawerLayout.
        detailsFragment =
            supportFragmentManager.findFragmentByTag("CATCH DETAILS DRAWER FRAGMENT 2") as CatchDetailsFragment?
        if (detailsFragment != null) {
            detailsFragment!!.attachToDrawer(drawerLayout)
        }
    }

    /**
     * Shows a tapped catch. On first use it creates and attaches the details fragment and runs the
     * transaction at once, so the fragment is added before it is filled and shown.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onEvent(event: CatchListEvent) {
        if (detailsFragment == null) {
            detailsFragment = CatchDetailsFragment()
            detailsFragment!!.attachToDrawer(drawerLayout)
            supportFragmentManager.beginTransaction()
                .replace(R.id.secondaryLayout, detailsFragment!!, "CATCH DETAILS DRAWER FRAGMENT 2")
                .commit()
            supportFragmentManager.executePendingTransactions()
        }
        // The source and the catch are set before refreshView redraws the fragment and showDrawer
        // reveals it.
        detailsFragment!!.setSource("catch list", event.sourceFlag)
        detailsFragment!!.showCatch(event.catchItem)
        detailsFragment!!.refreshView()
        detailsFragment!!.showDrawer()
    }

    /**
     * As a sticky subscription it also receives a ScreenEvent posted before registration, and
     * resends the screen view with exception reporting turned on.
     */
    @Subscribe(sticky = true, threadMode = ThreadMode.MAIN)
    fun onEvent(event: ScreenEvent) {
        if (intent == null) return
        val app = application as AppClass
        val tracker = app.getTracker(AppClass.TrackerId.APP_TRACKER)
        tracker.setScreenName(if (!intent.hasExtra("LOCID")) "View All Catches" else "View Location Catches")
        tracker.enableExceptionReporting(true)
        tracker.send(HitBuilders.ScreenViewBuilder().build())
    }

    override fun getScreenType() = ScreenType.CATCH_LIST

    @Suppress("DEPRECATION")
    override fun applyDarkTheme() {
        toolbar.setBackgroundColor(Color.GRAY)
        secondaryFrame.setBackgroundColor(Color.DKGRAY)
        if (ApiLevels.isAtLeastLollipop()) {
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS)
            window.statusBarColor = Color.DKGRAY
        }
    }

    @Suppress("DEPRECATION")
    override fun applyLightTheme() {
        toolbar.setBackgroundColor(resources.getColor(R.color.fpColorMain))
        secondaryFrame.setBackgroundColor(resources.getColor(R.color.fpColorMain))
        if (ApiLevels.isAtLeastLollipop()) {
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS)
            window.statusBarColor = resources.getColor(R.color.fpColorMainDark)
        }
    }


}
