/*
 * Shows the saved locations in a three-page pager and turns the floating add button into the add
 * action of whichever page is selected. Page 0 opens the add-location screen, and pages 1 and 2
 * open the map in a trotline or trolling recording mode. On creation it asks GPS for one fix, with
 * a 25-second timeout, and hands it to the pages through the pager adapter and a
 * UserLocationEvent. Between onStart and onStop it reacts to EventBus events for saves, deletions
 * and catches, showing snackbars, and the saved and deleted snackbars lift the add button while
 * they are visible. A page's selection mode greys the toolbar, tabs and status bar and tucks the
 * add button away. Tapping a location opens a details drawer fragment, which is created on demand.
 */
package com.melvenix.fishingpoints.locations

import android.Manifest
import android.animation.Animator
import android.animation.ObjectAnimator
import android.app.Activity
import android.app.AlertDialog
import android.content.Context
import android.content.Intent
import android.content.pm.PackageManager
import android.graphics.Color
import android.location.Location
import android.location.LocationListener
import android.location.LocationManager
import android.os.Bundle
import android.os.Handler
import android.provider.Settings
import android.util.TypedValue
import android.view.Gravity
import android.view.Menu
import android.view.MenuItem
import android.view.MotionEvent
import android.view.View
import android.view.ViewTreeObserver
import android.view.WindowManager
import android.view.animation.AccelerateInterpolator
import android.view.animation.DecelerateInterpolator
import android.widget.FrameLayout
import android.widget.RelativeLayout
import androidx.appcompat.view.ActionMode
import androidx.appcompat.widget.Toolbar
import androidx.core.app.ActivityCompat
import androidx.drawerlayout.widget.DrawerLayout
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProvider
import androidx.viewpager2.widget.ViewPager2
import com.google.android.material.floatingactionbutton.FloatingActionButton
import com.google.android.material.snackbar.Snackbar
import com.google.android.material.tabs.TabLayout
import com.google.android.material.tabs.TabLayoutMediator
import com.melvenix.fishingpoints.R
import com.melvenix.fishingpoints.CatchDetailsActivity
import com.melvenix.fishingpoints.database.models.FP_BaseLocation
import com.melvenix.fishingpoints.database.models.FP_Catch
import com.melvenix.fishingpoints.database.models.FP_Location
import com.melvenix.fishingpoints.ImportLocations
import com.melvenix.fishingpoints.locations.add.AddLocation
import com.melvenix.fishingpoints.locations.ui.LocationDetailsFragment
import com.melvenix.fishingpoints.locations.ui.LocationsPagerAdapter
import com.melvenix.fishingpoints.locations.utils.LocationEventType
import com.melvenix.fishingpoints.Maps
import com.melvenix.fishingpoints.purchase.PurchaseDialogs
import unnamed.CatchRequestFactory
import events.LocationSavedEvent
import events.LocationsDeletedEvent
import events.CatchAddedEvent
import cm.CatchDialogs
import offers.OfferType
import unnamed.LocationSelectionListener
import dq.LocationsListCallbacks
import eu.SortManager
import unnamed.PermissionUtils
import unnamed.FishingLocationsViewModel
import jn.DialogCallbacks
import unnamed.ShareDialog
import jq.CatchPromptDialog
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import tracking.ForecastEventType
import screens.ScreenInfo
import events.NavigationEvent
import events.PageChangedEvent
import events.StopLocationEvent
import events.LocationStatusEvent
import events.SortChangedEvent
import events.UserLocationEvent
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode
import settings.CurrentLocationChecker
import utils.ViewPaddingUtils
import insets.InsetsPadding
import tr.SnackbarInsets
import insets.WindowEdgeHelper
import unnamed.RatePromptManager
import os.PurchaseLauncher
import rt.VibrationHelper
import unnamed.PremiumDialogFragment
import unnamed.PremiumInfoEvent
import unnamed.PaywallPresenter
import com.melvenix.fishingpoints.AppClass

/**
 * The activity is its own click, touch and location listener and also the callback for lists and
 * dialogs. It is added to listenerHub in onCreate and removed from it in onDestroy.
 */
class ViewLocationsActivity : BaseLocationsActivity(), PurchaseDialogs.Listener, View.OnTouchListener,
    View.OnClickListener, LocationSelectionListener, DialogCallbacks.Callback, LocationListener,
    LocationsListCallbacks, CatchPromptDialog.Listener {

    /**
     * True while the add button is scaled away or is shrinking. onClick ignores taps while it is
     * set, so a second tap during the shrink cannot start a second add flow. Only animateAddButton
     * and onClick write it.
     */
    private var fabHidden = false
    /**
     * Holds only the permission snackbars, so the insets callback can pad the one currently shown.
     * The saved, deleted and catch snackbars are local values.
     */
    private var snackbar: Snackbar? = null

    private var rootLayout: RelativeLayout? = null
    private var tabLayout: TabLayout? = null
    private var viewPager: ViewPager2? = null
    private var pagerAdapter: LocationsPagerAdapter? = null
    private var drawerLayout: DrawerLayout? = null
    private var detailsFrame: FrameLayout? = null
    private var detailsFragment: LocationDetailsFragment? = null
    private var toolbar: Toolbar? = null
    private var addButton: FloatingActionButton? = null


    /**
     * Null until onCreate, and every location method checks it before use.
     */
    private var locationManager: LocationManager? = null
    /**
     * Cached state of the GPS provider, updated by checkGpsEnabled and by the provider enabled and
     * disabled callbacks. When it is false, startLocationUpdates does not ask for the permission.
     */
    private var gpsEnabled = false
    /**
     * Guards startLocationUpdates from registering for updates twice. Every path that stops
     * updates, times out or receives a fix clears it.
     */
    private var requestingLocation = false
    /**
     * startLocationTimeout replaces both of these on each call, so only the latest runnable can be
     * removed.
     */
    private var timeoutHandler: Handler? = null
    private var timeoutRunnable: Runnable? = null

    /**
     * Mirrors the sort order kept in settings. onPrepareOptionsMenu reloads it each time, so the
     * menu checkmark follows the stored value.
     */
    private var sortManager: SortManager? = null
    /**
     * True while a selection action mode is shown. It is restored from the saved state and stops
     * the add button from popping back in during onCreate and onResume.
     */
    private var actionModeActive = false
    private var paused = false
    /**
     * True from onPostResume until onPause. The delayed creation of the details fragment in
     * onCreate only commits while this is true.
     */
    private var resumed = false
    /**
     * "USER" is only the provider label of this Location. onCreate seeds its coordinates, and each
     * GPS fix replaces the whole object.
     */
    private var userLocation: Location = Location("USER")
    /**
     * Latest window insets, built from the callback's values in the order left, bottom, right,
     * top. Every snackbar created here is padded with it.
     */
    private var insets: InsetsPadding = InsetsPadding()

    override fun onDialogDismissed() {

    }

    override fun onDialogCancelled() {

    }

    override fun getScreenType(): ScreenInfo.ScreenType {
        return ScreenInfo.ScreenType.LOCATION_LIST
    }

    override fun onSyncStateChanged(syncing: Boolean) {
    }

    /**
     * Opens the add-catch dialog for the location in its FIRST_CONGRATS form.
     */
    override fun showAddCatchDialog(location: FP_Location) {
        val addCatchDialog =
            CatchDialogs.newAddCatchDialog(location, null, CatchDialogs.Type.FIRST_CONGRATS, "congrats")

        addCatchDialog.show(supportFragmentManager, "ADD CATCH DIALOG")
    }

    /**
     * Reversed step by step in onActionModeEnded. The add button shrinks right away with no delay,
     * the bars turn grey, and navigation is locked until the mode ends.
     */
    override fun onActionModeStarted() {

        animateAddButton(true, false)

        actionModeActive = true

        toolbar!!.setBackgroundColor(Color.GRAY)
        tabLayout!!.setBackgroundColor(Color.GRAY)
        rootLayout?.setBackgroundColor(Color.GRAY)
        val window = window
        // Windows only apply statusBarColor when this flag is set, so it is added before the color
        // is changed.
        window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS)
        window.statusBarColor = Color.DKGRAY

        lockNavigation()
    }

    /**
     * Non-null only while a selection mode is on screen. onDestroyActionMode clears it, so the
     * title, enable and finish helpers below do nothing once the mode has ended.
     */
    private var selectionActionMode: ActionMode? = null

    /**
     * A list page's selection mode, shown in the toolbar with the page's menu; the page handles
     * the item clicks. Starting and ending it tell this screen through onActionModeStarted and
     * onActionModeEnded.
     */
    fun startSelectionActionMode(title: String, menuRes: Int, onItemClicked: (MenuItem) -> Boolean) {
        selectionActionMode = startSupportActionMode(object : ActionMode.Callback {
            override fun onCreateActionMode(mode: ActionMode, menu: Menu): Boolean {
                mode.menuInflater.inflate(menuRes, menu)
                mode.title = title
                // The screen-wide changes run here, so they happen only after the mode has been
                // created and its menu inflated.
                onActionModeStarted()
                return true
            }

            // Returning false tells the action mode the menu was not changed here. Item state is
            // changed directly through setActionModeItemsEnabled.
            override fun onPrepareActionMode(mode: ActionMode, menu: Menu): Boolean = false

            override fun onActionItemClicked(mode: ActionMode, item: MenuItem): Boolean = onItemClicked(item)

            override fun onDestroyActionMode(mode: ActionMode) {
                selectionActionMode = null
                // Runs whether the page finishes the mode or the user dismisses it, so the chrome
                // and the add button are always restored.
                onActionModeEnded()
            }
        })
    }

    /**
     * Does nothing when no selection mode is showing.
     */
    fun setActionModeTitle(title: String) {
        selectionActionMode?.title = title
    }

    /** Delete and share act on the selection, so they are enabled only while it holds something. */
    fun setActionModeItemsEnabled(enabled: Boolean) {
        selectionActionMode?.menu?.let { menu ->
            menu.findItem(R.id.context_action_view_delete)?.isEnabled = enabled
            menu.findItem(R.id.context_action_view_share)?.isEnabled = enabled
        }
    }

    /**
     * Finishing goes through onDestroyActionMode, which clears the field and calls
     * onActionModeEnded.
     */
    fun finishActionMode() {
        selectionActionMode?.finish()
    }

    override fun onBaseInit() {
        super.onBaseInit()

    }

    override fun onSelectionChanged(selected: Boolean) {

    }

    /**
     * Restores the primary colors and navigation. The add button scales back in with no start
     * delay.
     */
    override fun onActionModeEnded() {
        animateAddButton(false, false)

        actionModeActive = false

        val res = resources
        toolbar!!.setBackgroundColor(res.getColor(R.color.primaryColor))
        tabLayout!!.setBackgroundColor(res.getColor(R.color.primaryColor))
        rootLayout?.setBackgroundColor(res.getColor(R.color.primaryColor))
        val window = window
        window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS)
        window.statusBarColor = res.getColor(R.color.primaryDark)
        unlockNavigation()
    }

    /**
     * When this activity is the task root and hasParentActivity() is false, leaving it would empty
     * the task. It starts the map screen instead, so the user lands on the map.
     */
    override fun finish() {
        super.finish()

        if (!hasParentActivity() && isTaskRoot) {
            val i = Intent(this@ViewLocationsActivity, Maps::class.java)
            startActivity(i)
        }
    }

    override fun onRefreshChanged(refreshing: Boolean) {

    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Request code 20 is the add-location launch from startAddAction. A result code of 1 from
        // it asks RatePromptManager for a rate prompt with the LOCATION_SAVED trigger, and every
        // other result is ignored.
        if (requestCode == 20) {
            if (resultCode == 1) {
                RatePromptManager.getInstance(applicationContext)
                    .requestRate(
                        RatePromptManager.RateTrigger.LOCATION_SAVED,
                        supportFragmentManager,
                        this
                    )
            }
        }

    }

    override fun onBackPressed() {


        // The fragment is looked up again by tag, because the field can be stale after recreation.
        // Back first closes an open drawer, and only a second back leaves the screen.
        detailsFragment = supportFragmentManager.findFragmentByTag("LOCATION DETAILS DRAWER FRAGMENT") as LocationDetailsFragment?
        if (detailsFragment != null) {
            if (detailsFragment!!.isDrawerOpen())
                detailsFragment!!.closeDrawer()
            else
                super.onBackPressed()
        } else
            super.onBackPressed()
    }

    /**
     * Raises the add button by the fab_dy_if_snackbar dimension while a snackbar shows and returns
     * it to 0 when it is dismissed. Each move takes 300ms, decelerating on the way up and
     * accelerating on the way down. Only the saved and deleted snackbars use this callback.
     */
    private val snackbarCallback = object : Snackbar.Callback() {
        override fun onDismissed(snackbar: Snackbar, event: Int) {
            super.onDismissed(snackbar, event)

            val objectAnimator = ObjectAnimator.ofFloat(addButton, "translationY", 0f)
            objectAnimator.duration = 300
            objectAnimator.interpolator = AccelerateInterpolator(1.5f)
            objectAnimator.start()
        }

        override fun onShown(snackbar: Snackbar) {
            super.onShown(snackbar)

            val objectAnimator = ObjectAnimator.ofFloat(
                addButton, "translationY",
                -resources.getDimension(R.dimen.fab_dy_if_snackbar)
            )
            objectAnimator.duration = 300
            objectAnimator.interpolator = DecelerateInterpolator(1.5f)
            objectAnimator.start()
        }
    }

    override fun onClick(v: View) {
        when (v.id) {
            R.id.fabAddNew -> {
                // A tap while the button is hidden or shrinking is dropped.
                if (fabHidden) return

                // A non-premium user who cannot add another item of the current page's type gets
                // the premium dialog for that page instead of the add flow.
                if (!isPremium() && !isCurrentTabAllowed) {
                    showPremiumDialog(viewPager!!.currentItem)
                    return
                }

                // The flag is set before the 200ms shrink starts, and the add flow begins only
                // when the animation ends. The button stays at scale 0 until onResume pops it back
                // in.
                fabHidden = true
                addButton!!.animate().scaleX(0f).scaleY(0f).setDuration(200)
                    .setInterpolator(DecelerateInterpolator())
                    .setListener(object : Animator.AnimatorListener {
                        override fun onAnimationStart(animation: Animator) {}
                        override fun onAnimationEnd(animation: Animator) {
                            startAddFromPage(viewPager!!.currentItem)
                        }

                        override fun onAnimationCancel(animation: Animator) {}
                        override fun onAnimationRepeat(animation: Animator) {}
                    }).start()
            }
        }
    }

    /**
     * Page-driven entry to the add flow, always with fromShortcut set to false.
     */
    fun startAddFromPage(pageIndex: Int) {
        startAddAction(pageIndex, false)
    }

    /**
     * Page 0 opens AddLocation for result 20, with a SOURCE extra of "shortcut" or "location
     * list". Pages 1 and 2 open Maps in a recording mode. Any other index does nothing.
     */
    private fun startAddAction(pageIndex: Int, fromShortcut: Boolean) {
        when (pageIndex) {
            0 -> {
                val i = Intent(this, AddLocation::class.java)
                i.putExtra("SOURCE", if (fromShortcut) "shortcut" else "location list")

                val locationChecker = CurrentLocationChecker(this)
                // The CURRENT LOCATION extra is added when the current location is the default,
                // when quick save is on, or when the add came from the shortcut. Both branches
                // launch with request 20 so onActivityResult can react.
                if (locationChecker.isCurrentLocationDefault() || locationChecker.isQuickSaveEnabled() || fromShortcut) {
                    i.putExtra("CURRENT LOCATION", true)
                    startActivityForResult(i, 20)
                } else
                    startActivityForResult(i, 20)
            }

            1 -> {
                val intent = Intent(this, Maps::class.java)
                // CLEAR_TOP with SINGLE_TOP brings back an existing Maps instance from the back
                // stack instead of stacking a new one on top.
                intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP or Intent.FLAG_ACTIVITY_SINGLE_TOP)
                intent.putExtra("RECORD", true)
                intent.putExtra("RECORDING TYPE", Maps.RECORDING_TYPE_TROTLINE)
                startActivity(intent)
            }

            2 -> {
                val intent = Intent(this, Maps::class.java)
                intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP or Intent.FLAG_ACTIVITY_SINGLE_TOP)
                intent.putExtra("RECORD", true)
                intent.putExtra("RECORDING TYPE", Maps.RECORDING_TYPE_TROLLING)
                startActivity(intent)
            }
        }
    }

    /**
     * The first-catch prompt appears at most once, because the shown flag is stored before the
     * dialog opens. It also needs at most one location, a stored catch count of 0 and no catches
     * in the database. For example, a first saved location with no catches gives a count of 1 and
     * 0 catches, so the prompt shows. The tag "FLCDF" lets onCreate reattach the listener after
     * recreation.
     */
    private fun showCatchPrompt(location: FP_Location) {
        val showCatchPrompt =
            !settings()!!.isDialogShown() && settings()!!.getLocationsCount() <= 1 && settings()!!.getCatchCount() <= 0 && !database().hasCatches()

        if (showCatchPrompt) {
            settings()!!.markDialogShown()

            val catchPromptDialog = CatchPromptDialog.newInstance(location)
            catchPromptDialog.setListener(this)
            catchPromptDialog.show(supportFragmentManager, "FLCDF")
        }
    }

    /**
     * Refreshes gpsEnabled from the provider, or keeps the cached value when there is no manager.
     * When GPS is off it cancels the pending timeout, which also posts StopLocationEvent, and
     * removes the updates.
     */
    private fun checkGpsEnabled(): Boolean {
        if (locationManager != null)
            gpsEnabled = locationManager!!.isProviderEnabled(LocationManager.GPS_PROVIDER)

        if (!gpsEnabled) {
            requestingLocation = false
            stopLocationTimeout()
            stopLocationUpdates()
        }

        return gpsEnabled
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        // The window edge setup runs before super.onCreate.
        WindowEdgeHelper.setup(this, window)
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_view_locations2)

        // initBase runs before any settings(), database(), analytics() or eventTracker() call
        // below.
        initBase()
        sortManager = SortManager()
        sortManager!!.setSort(settings()!!.getSortOrder())
        locationManager = applicationContext.getSystemService(Context.LOCATION_SERVICE) as LocationManager

        drawerLayout = findViewById(R.id.drawer_layout)
        detailsFrame = findViewById(R.id.detailsLayout)
        // The details drawer starts locked closed, so a swipe from the end edge cannot open it.
        drawerLayout!!.setDrawerLockMode(DrawerLayout.LOCK_MODE_LOCKED_CLOSED, Gravity.END)

        analytics()!!.setCurrentScreen("Locations List view")
        analytics()!!.logScreen("Locations List view", null)
        eventTracker()!!.track(ForecastEventType.OTHER_LOCATIONS_LIST_VIEW)

        // Runs on the IO dispatcher. Nothing later in onCreate waits for it to finish.
        CoroutineScope(Dispatchers.IO).launch {
            database().initialize()
        }


        // A restored true value keeps the add button from popping in while the page starts its
        // selection mode again.
        if (savedInstanceState != null) {
            if (savedInstanceState.containsKey("ACTIONMODE"))
                actionModeActive = savedInstanceState.getBoolean("ACTIONMODE")
        }

        // Index 0 is latitude and 1 is longitude. This seeds the distance origin before any fix
        // arrives. Later fixes replace userLocation with a new object and reach the open pages through
        // UserLocationEvent, and the pages made later through the pager adapter.
        val latlng = settings()!!.getLastKnownCoords()
        userLocation.setLatitude(latlng[0].toDouble())
        userLocation.setLongitude(latlng[1].toDouble())

        // Checking first means a disabled GPS does not open the enable-GPS dialog on launch.
        // startLocationUpdates, which shows that dialog, runs only when GPS is already on.
        if (checkGpsEnabled())
            startLocationUpdates()

        toolbar = findViewById(R.id.toolbar)
        setSupportActionBar(toolbar)
        val actionBar = supportActionBar
        actionBar!!.setDisplayHomeAsUpEnabled(true)
        actionBar.setDisplayShowHomeEnabled(true)
        actionBar.setHomeButtonEnabled(true)
        // The listener returns false, so the toolbar still handles its own touches.
        toolbar!!.setOnTouchListener(this)

        initNavigation()

        // Each insets change pads the toolbar, sets the add button's margins from r and t plus
        // 16dp, and re-pads any held permission snackbar. For example, at density 2 with r = 0,
        // the first margin is 32px.
        ViewPaddingUtils.doOnInsets(
            findViewById(R.id.drawer_layout),
            emptyList(),
            false
        ) { l, t, r, b ->
            insets = InsetsPadding(l, b, r, t)
            toolbar?.let { ViewPaddingUtils.applyPadding(it, false, l, b, r) }
            val margin = TypedValue.applyDimension(
                TypedValue.COMPLEX_UNIT_DIP,
                16f,
                resources.displayMetrics
            ).toInt()
            addButton?.let { ViewPaddingUtils.applyMargins(it, false, false, null, null, r + margin, t + margin) }
            snackbar?.let { SnackbarInsets.applyInsets(it, insets) }
        }


        val mTabsElevation = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 4f, resources.displayMetrics)
        pagerAdapter = LocationsPagerAdapter(this)
        // Pages created before the first fix still get the location seeded from settings as their
        // distance origin.
        pagerAdapter!!.setUserLocation(userLocation)

        viewPager = findViewById(R.id.pager)
        viewPager!!.adapter = pagerAdapter
        viewPager!!.setOnTouchListener(this)

        tabLayout = findViewById(R.id.tlTabs)
        // Tab titles come from the adapter by position. The mediator is attached after the adapter
        // is set on the pager.
        TabLayoutMediator(tabLayout!!, viewPager!!) { tab, position ->
            tab.setText(pagerAdapter!!.getTabTitle(position))
        }.attach()

        viewPager!!.registerOnPageChangeCallback(object : ViewPager2.OnPageChangeCallback() {

            // Sets the action bar title and tells the pages about the switch through
            // PageChangedEvent. It also swaps the add icon for page 0, 1 or 2, and any other
            // position keeps the previous icon.
            override fun onPageSelected(position: Int) {
                super.onPageSelected(position)

                supportActionBar!!.setTitle(pagerAdapter!!.getTabTitle(position))
                EventBus.getDefault().post(PageChangedEvent(position))

                when (position) {
                    0 -> addButton?.setImageResource(R.drawable.ic_map_marker_plus_white_24dp)
                    1 -> addButton?.setImageResource(R.drawable.ic_menu_trotline_plus_white2)
                    2 -> addButton?.setImageResource(R.drawable.ic_menu_trolling_plus_white2)
                }
            }
        })

        // The insets callback reaches addButton through ?.let, so a callback that runs before this
        // assignment just leaves the button out.
        addButton = findViewById(R.id.fabAddNew)
        addButton?.let {
            it.setOnClickListener(this)

            // The button starts at scale 0 and pops in after the first layout, with a 400ms delay.
            // The listener removes itself so it runs only once, and it skips the pop-in when a
            // selection mode was restored.
            it.scaleY = 0f
            it.scaleX = 0f
            it.visibility = View.VISIBLE

            it.viewTreeObserver.addOnGlobalLayoutListener(object :
                ViewTreeObserver.OnGlobalLayoutListener {
                override fun onGlobalLayout() {
                    it.viewTreeObserver.removeOnGlobalLayoutListener(this)
                    if (!actionModeActive) animateAddButton(false, true)
                }
            })
        }

        detailsFrame?.let { details ->
            details.viewTreeObserver.addOnGlobalLayoutListener(object :
                ViewTreeObserver.OnGlobalLayoutListener {
                override fun onGlobalLayout() {
                    details.viewTreeObserver.removeOnGlobalLayoutListener(this)

                    // Dividing by density turns the pixel dimension back into dp. For example,
                    // 1050px at density 2.625 is 400dp, so the width from the resource is kept.
                    var baseDimension = resources.getDimension(R.dimen.location_details_drawer_width)
                    baseDimension /= resources.displayMetrics.density

                    // Without a fixed 400dp or 500dp drawer width, the details drawer spans the whole screen
                    if (baseDimension != 500f && baseDimension != 400f) {
                        val widthDp = drawerLayout!!.width

                        val params = details.layoutParams as DrawerLayout.LayoutParams
                        params.width = widthDp
                        details.layoutParams = params
                    }
                }
            })
        }

        listenerHub().addListener(this)
        listenerHub().start()

        // A prompt restored by the fragment manager gets this new activity instance as its
        // listener again.
        var catchPromptDialog = supportFragmentManager.findFragmentByTag("FLCDF") as CatchPromptDialog?
        if (catchPromptDialog != null)
            catchPromptDialog.setListener(this)

        // Only a fresh start handles the shortcut, so a rotation does not start the add flow a
        // second time.
        if (savedInstanceState == null) handleShortcutIntent(intent)

        // When no details fragment was restored, one is created after 500ms. If the screen is not
        // resumed by then, creation is skipped and showDetailsFor creates the fragment when it is
        // first needed.
        detailsFragment = supportFragmentManager.findFragmentByTag("LOCATION DETAILS DRAWER FRAGMENT") as LocationDetailsFragment?
        if (detailsFragment == null) {
            val handler = Handler()
            handler.postDelayed({
                if (resumed) {
                    detailsFragment = LocationDetailsFragment()
                    detailsFragment!!.setDrawerLayout(drawerLayout)

                    supportFragmentManager
                        .beginTransaction()
                        .replace(
                            R.id.detailsLayout,
                            detailsFragment!!,
                            "LOCATION DETAILS DRAWER FRAGMENT"
                        )
                        .commit()
                }
            }, 500)

        }

        val vm = ViewModelProvider(this).get(FishingLocationsViewModel::class.java)
        // Each non-null selected location from the view model opens in the details drawer. Null
        // values are ignored.
        vm.getSelectedLocation().observe(this, Observer { loc ->
            if (loc != null) showDetailsFor(loc, false)
        })
    }

    /**
     * Whether the free limit still allows adding the type shown on the current page.
     */
    private val isCurrentTabAllowed: Boolean
        get() = canAddOfType(pagerAdapter!!.getItemType(viewPager!!.currentItem))

    private fun canAddOfType(type: CatchRequestFactory.LocationType): Boolean {
        // UNKNOWN is always refused. For any other type the database decides.
        if (type == CatchRequestFactory.LocationType.UNKNOWN) return false
        return database().canAddLocation(type)
    }

    /**
     * When no fragment exists yet, one is created and executePendingTransactions attaches it at
     * once, so setLocation reaches an attached fragment. fromSavedView records whether the request
     * came from the saved snackbar.
     */
    private fun showDetailsFor(location: FP_BaseLocation, fromSnackbar: Boolean) {
        if (detailsFragment == null) {
            detailsFragment = LocationDetailsFragment()
            detailsFragment!!.setDrawerLayout(drawerLayout)

            supportFragmentManager
                .beginTransaction()
                .replace(R.id.detailsLayout, detailsFragment!!, "LOCATION DETAILS DRAWER FRAGMENT")
                .commit()

            supportFragmentManager.executePendingTransactions()
        }

        detailsFragment!!.setLocation(location)
        detailsFragment!!.fromSavedView = fromSnackbar
        detailsFragment!!.trackViewEvent()
    }

    override fun onCreateOptionsMenu(menu: Menu): Boolean {
        // Inflate the menu; this adds items to the action bar if it is present.
        menuInflater.inflate(R.menu.menu_view_locations, menu)
        return true
    }

    override fun onDestroy() {
        // The timeout and the GPS updates are cancelled before super.onDestroy, so neither can
        // call back into a destroyed activity.
        if (timeoutHandler != null && timeoutRunnable != null)
            timeoutHandler!!.removeCallbacks(timeoutRunnable!!)

        stopLocationUpdates()

        super.onDestroy()

        listenerHub().removeListener(this)
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onEvent(navigationEvent: NavigationEvent) {
        // Opens the purchase offer for the event's destination with a Location offer kind, then
        // fades between screens.
        PurchaseLauncher.open(eventTracker(), this, "Location list", navigationEvent.destination, OfferType.OfferKind.Location, null, false, null, null, null)
        overridePendingTransition(R.anim.fade_in, R.anim.fade_out)
    }

    /** The free-limit dialog's Premium button opens the purchase offer, as the add screen's does. */
    @Subscribe(sticky = true, threadMode = ThreadMode.MAIN)
    fun onEvent(event: PremiumInfoEvent) {
        // The sticky event is removed first, so it is handled once and not delivered again at the
        // next register in onStart.
        EventBus.getDefault().removeStickyEvent(event)
        PaywallPresenter.presentPurchaseScreen((application as AppClass).paywallManager, this, "Location list - " + event.source, sourceReasonType = OfferType.OfferKind.Location)
        overridePendingTransition(R.anim.fade_in, R.anim.fade_out)
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onEvent(locationSavedEvent: LocationSavedEvent) {
        // Only a single-location save that did not come from sync is announced. Batch saves and
        // sync saves show nothing.
        if (locationSavedEvent.getLocations().size == 1 && locationSavedEvent.getType() !== LocationEventType.Kind.SYNC) {
            val loc = locationSavedEvent.getLocations()[0] as FP_BaseLocation

            // Only plain locations, as opposed to trotlines or trollings, can trigger the
            // first-catch prompt.
            if (loc.isTypeLocation()) showCatchPrompt(loc as FP_Location)

            val message: String
            message = getString(R.string.string_add_location_successful_saving);

            showSavedSnackbar(message, loc)
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onEvent(locationDeletedEvent: LocationsDeletedEvent) {
        // The text is the name when one location was deleted, or the count when several were. For
        // example, 3 deletions read as "3" followed by the deleted string. An empty list shows
        // nothing.
        val locs = locationDeletedEvent.getLocations()

        var totalDeleted: Int
        var lastLocationName: String? = null

        totalDeleted = 0
        for (loc in locs) {
            totalDeleted++
            if (totalDeleted == 1) lastLocationName = loc.name
        }

        if (totalDeleted > 1) lastLocationName = totalDeleted.toString()

        if (totalDeleted > 0) {
            val snackbar = Snackbar.make(
                drawerLayout!!,
                lastLocationName + " " + getString(R.string.string_dialog_deleted),
                Snackbar.LENGTH_SHORT
            )
                .setActionTextColor(resources.getColor(R.color.white_FA))
                .setCallback(snackbarCallback)
            SnackbarInsets.applyInsets(snackbar, insets)
            snackbar.show()
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onEvent(catchAddedEvent: CatchAddedEvent) {
        val catches = catchAddedEvent.getCatches()
        // Only a single added catch whose location still exists gets a snackbar. Its action opens
        // that catch's details.
        if (catches.size == 1) {
            val fpc = catches[0] as FP_Catch
            val location = database().getLocation(fpc.getLocationId()) ?: return

            val message: String
            message = getString(R.string.string_catch_added);

            // This snackbar is anchored on the content view and has no snackbarCallback, so the
            // add button does not move for it.
            val snackbar = Snackbar.make(
                window.decorView.findViewById(android.R.id.content),
                message, Snackbar.LENGTH_SHORT
            )
                .setAction(resources.getText(R.string.string_view_saved_action)) {
                    val intent = CatchDetailsActivity.createIntent(
                        this@ViewLocationsActivity,
                        "location list",
                        fpc.getCatchId(),
                        location.locationId
                    )
                    startActivityForResult(intent, 100)
                }
                .setActionTextColor(resources.getColor(R.color.white_FA))
            SnackbarInsets.applyInsets(snackbar, insets)
            snackbar.show()
        }
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        // Each sort item stores its order in both the sort manager and settings: 0 name, 1
        // distance, 2 create date, 3 catch count. It then posts SortChangedEvent so the pages
        // re-sort. Every item also falls through to super.
        when (item.itemId) {
            android.R.id.home -> {
                onHomeSelected()
            }

            R.id.menu_sort_name -> {
                if (item.isChecked) item.setChecked(false) else item.setChecked(true)
                sortManager!!.setSort(0)
                settings()!!.setSortOrder(0)
                EventBus.getDefault().post(SortChangedEvent(sortManager!!.getSort(), -1))
            }

            R.id.menu_sort_distance -> {
                if (item.isChecked) item.setChecked(false) else item.setChecked(true)
                sortManager!!.setSort(1)
                settings()!!.setSortOrder(1)
                EventBus.getDefault().post(SortChangedEvent(sortManager!!.getSort(), -1))
            }

            R.id.menu_sort_create_date -> {
                if (item.isChecked) item.setChecked(false) else item.setChecked(true)
                sortManager!!.setSort(2)
                settings()!!.setSortOrder(2)
                EventBus.getDefault().post(SortChangedEvent(sortManager!!.getSort(), -1))
            }

            R.id.menu_sort_catch_count -> {
                if (item.isChecked) item.setChecked(false) else item.setChecked(true)
                sortManager!!.setSort(3)
                settings()!!.setSortOrder(3)
                EventBus.getDefault().post(SortChangedEvent(sortManager!!.getSort(), -1))
            }

            R.id.menu_import -> {
                val i = Intent(this, ImportLocations::class.java)
                startActivity(i)
            }
        }
        return super.onOptionsItemSelected(item)
    }

    override fun onPause() {
        super.onPause()
        paused = true
        resumed = false
    }

    /**
     * onPostResume runs after onResume has finished, so the delayed fragment commit only proceeds
     * once the activity is fully resumed.
     */
    override fun onPostResume() {
        super.onPostResume()
        resumed = true
    }

    override fun onPrepareOptionsMenu(menu: Menu): Boolean {
        // The order is reloaded from settings, so only the stored order's item is checked here.
        sortManager!!.setSort(settings()!!.getSortOrder())

        val sortName = menu.findItem(R.id.menu_sort_name)
        if (sortManager!!.getSort() == 0) sortName.setChecked(true)

        val sortDist = menu.findItem(R.id.menu_sort_distance)
        if (sortManager!!.getSort() == 1) sortDist.setChecked(true)

        val createDate = menu.findItem(R.id.menu_sort_create_date)
        if (sortManager!!.getSort() == 2) createDate.setChecked(true)

        val catchCount = menu.findItem(R.id.menu_sort_catch_count)
        if (sortManager!!.getSort() == 3) catchCount.setChecked(true)

        return super.onPrepareOptionsMenu(menu)
    }

    override fun onRequestPermissionsResult(
        requestCode: Int,
        permissions: Array<String>,
        grantResults: IntArray
    ) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults)

        // LOCATION
        if (requestCode == 203) {
            if (grantResults.size > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                startLocationUpdates()
            } else {
                if (ActivityCompat.shouldShowRequestPermissionRationale(
                        this,
                        Manifest.permission.ACCESS_FINE_LOCATION
                    )
                ) {
                    snackbar = PermissionUtils.showRetrySnackbar(
                        this,
                        window.decorView.findViewById(android.R.id.content),
                        PermissionUtils.PermissionType.LOCATION, 203, insets
                    )
                } else {
                    snackbar = PermissionUtils.showSettingsSnackbar(
                        this,
                        window.decorView.findViewById(android.R.id.content),
                        PermissionUtils.PermissionType.LOCATION, insets
                    )
                }
            }
        }

        // A granted permission for request 107 is forwarded to an open ShareDialog, if there is
        // one.
        if (requestCode == 107) {
            if (grantResults.size > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                val shareDialog =
                    supportFragmentManager.findFragmentByTag(ShareDialog.tag) as ShareDialog?
                shareDialog?.onPermissionGranted()
            }
        }
    }

    /**
     * Only an ACTION_VIEW intent whose source extra equals "shortcut", ignoring case, counts. It
     * applies the same free-limit check as the add button, using the LOCATION type and page 0.
     */
    private fun handleShortcutIntent(mIntent: Intent?) {
        mIntent?.let {
            if (Intent.ACTION_VIEW == it.action) {
                if (it.hasExtra("source")) {
                    if (it.getStringExtra("source").equals("shortcut", true)) {
                        if (!isPremium() && !canAddOfType(CatchRequestFactory.LocationType.LOCATION))
                            showPremiumDialog(0)
                        else
                            startAddAction(0, true)

                        return
                    }
                }
            }
        }
    }

    override fun onRestoreInstanceState(savedInstanceState: Bundle) {
        super.onRestoreInstanceState(savedInstanceState)

        // A details fragment restored after recreation gets this instance's drawerLayout.
        detailsFragment = supportFragmentManager.findFragmentByTag("LOCATION DETAILS DRAWER FRAGMENT") as LocationDetailsFragment?
        if (detailsFragment != null) detailsFragment!!.setDrawerLayout(drawerLayout)
    }

    /**
     * The add button is still at scale 0 after the add flow tucked it away. It pops back in here
     * with the 400ms delay unless a selection mode is active.
     */
    override fun onResume() {
        super.onResume()
        paused = false

        addButton?.let {
            if (it.scaleX == 0f && it.scaleY == 0f) {
                if (!actionModeActive)
                    animateAddButton(false, true)
            }
        }



    }

    /**
     * Anchored on drawerLayout. Its action opens the saved location in the details drawer with
     * fromSnackbar set to true.
     */
    private fun showSavedSnackbar(message: String, location: FP_BaseLocation) {
        val snackbar = Snackbar.make(drawerLayout!!, message, Snackbar.LENGTH_SHORT)
            .setActionTextColor(resources.getColor(R.color.white_FA))
            .setAction(resources.getText(R.string.string_view_saved_action)) {
                showDetailsFor(
                    location,
                    true
                )
            }
            .setCallback(snackbarCallback)

        SnackbarInsets.applyInsets(snackbar, insets)
        snackbar.show()
    }

    override fun onSaveInstanceState(savedInstanceState: Bundle) {
        // Only a configuration change keeps the selection (its view model), which starts the
        // action mode again; otherwise the add button must come back.
        savedInstanceState.putBoolean("ACTIONMODE", actionModeActive && isChangingConfigurations)
        super.onSaveInstanceState(savedInstanceState)
    }

    /**
     * One fix is enough. The location is stored, handed to the adapter and to the pages through
     * UserLocationEvent, and saved to settings. Then the timeout is cancelled directly, without
     * StopLocationEvent, and the updates are removed.
     */
    override fun onLocationChanged(location: Location) {
        requestingLocation = false
        userLocation = location
        pagerAdapter?.setUserLocation(location)
        postLocationEvent()

        updateMapLocation(location)

        if (timeoutHandler != null && timeoutRunnable != null)
            timeoutHandler!!.removeCallbacks(timeoutRunnable!!)

        stopLocationUpdates()
    }

    /**
     * The coordinates are stored as floats, so settings keeps less precision than the Location
     * itself holds.
     */
    private fun updateMapLocation(location: Location?) {
        if (location != null)
            if (settings() != null)
                settings()!!.setCoordinates(location.latitude.toFloat(), location.longitude.toFloat())
    }

    override fun onStatusChanged(provider: String?, status: Int, extras: Bundle?) {}
    /**
     * requestingLocation is cleared first so startLocationUpdates does not skip the new request.
     */
    override fun onProviderEnabled(provider: String) {
        if (provider == LocationManager.GPS_PROVIDER) {
            gpsEnabled = true

            requestingLocation = false
            startLocationUpdates()
        }
    }

    /**
     * Turning GPS off drops any pending request and its timeout.
     */
    override fun onProviderDisabled(provider: String) {
        if (provider == LocationManager.GPS_PROVIDER) {
            gpsEnabled = false

            requestingLocation = false
            stopLocationUpdates()
            stopLocationTimeout()
        }
    }

    /**
     * Registers for GPS updates with a minimum time of 0 and a minimum distance of 0, then starts
     * the 25s timeout. The first fix ends the updates in onLocationChanged. Without permission, it
     * shows a rationale snackbar or makes the system request 203, but only while gpsEnabled is
     * true. When GPS is off, it prompts the user to enable it.
     */
    private fun startLocationUpdates() {
        if (locationManager != null) {
            val provider = LocationManager.GPS_PROVIDER

            if (locationManager!!.isProviderEnabled(provider)) {
                if (!requestingLocation) {
                    if (PermissionUtils.hasLocationPermission(this)) {
                        locationManager!!.requestLocationUpdates(provider, 0, 0f, this)
                        requestingLocation = true
                        EventBus.getDefault().post(LocationStatusEvent(-1))
                        startLocationTimeout()
                    } else {
                        requestingLocation = false
                        stopLocationTimeout()

                        if (gpsEnabled) {
                            if (ActivityCompat.shouldShowRequestPermissionRationale(
                                    this,
                                    Manifest.permission.ACCESS_FINE_LOCATION
                                )
                            ) {
                                snackbar = PermissionUtils.showRationaleSnackbar(
                                    this,
                                    window.decorView.findViewById(android.R.id.content),
                                    PermissionUtils.PermissionType.LOCATION, true, insets
                                )
                            } else {
                                ActivityCompat.requestPermissions(
                                    this,
                                    arrayOf(Manifest.permission.ACCESS_FINE_LOCATION),
                                    203
                                )
                            }
                        }
                    }
                }
            } else {
                promptEnableGps()
                stopLocationTimeout()
                stopLocationUpdates()
            }
        }
    }

    private fun promptEnableGps() {
        showGpsDialog(this)
    }

    /**
     * OK opens the system location settings. Cancel also stops the timeout, which posts
     * StopLocationEvent. The button colors are set after show(), because AlertDialog returns its
     * buttons only once the dialog is shown.
     */
    private fun showGpsDialog(activity: Activity) {
        val strMsg = activity.getString(R.string.string_add_location_gps_disabled_message)

        val dialog = AlertDialog.Builder(activity)
            .setMessage(strMsg)
            .setPositiveButton(activity.getString(R.string.string_dialog_ok)) { dialog, id ->
                activity.startActivity(Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS))
                dialog.dismiss()
            }
            .setNegativeButton(activity.getString(R.string.string_dialog_cancel)) { dialog, id ->
                dialog.cancel()
                stopLocationTimeout()
            }
            .show()

        dialog.getButton(AlertDialog.BUTTON_POSITIVE).setTextColor(resources.getColor(R.color.primaryColor))
        dialog.getButton(AlertDialog.BUTTON_NEGATIVE).setTextColor(resources.getColor(R.color.primaryColor))
    }

    /**
     * Updates are removed only while the permission is held. The request flag is cleared whether
     * or not that happens.
     */
    private fun stopLocationUpdates() {
        if (locationManager != null) {
            if (PermissionUtils.hasLocationPermission(this))
                locationManager!!.removeUpdates(this)

            requestingLocation = false
        }
    }

    /**
     * A new handler and runnable replace the old ones on each call. After 25000ms, which is 25
     * seconds, with no fix, the request ends.
     */
    private fun startLocationTimeout() {
        timeoutHandler = Handler()
        timeoutRunnable = Runnable {
            requestingLocation = false

            stopLocationTimeout()
            stopLocationUpdates()
        }

        timeoutHandler!!.postDelayed(timeoutRunnable!!, 25000)
    }

    /**
     * StopLocationEvent is posted on every call, even when no timeout is pending.
     */
    private fun stopLocationTimeout() {
        EventBus.getDefault().post(StopLocationEvent())

        if (timeoutHandler != null && timeoutRunnable != null) timeoutHandler!!.removeCallbacks(
            timeoutRunnable!!
        )
    }

    override fun onStart() {
        super.onStart()
        // Events posted between onStop and the next onStart are missed, except sticky ones such as
        // PremiumInfoEvent.
        EventBus.getDefault().register(this)
    }

    private fun postLocationEvent() {
        EventBus.getDefault().post(UserLocationEvent(userLocation))
    }

    override fun onStop() {
        EventBus.getDefault().unregister(this)
        super.onStop()
    }

    /**
     * Returning false lets the pager and toolbar keep their own touch handling.
     */
    override fun onTouch(v: View, event: MotionEvent): Boolean {

        return false
    }

    /**
     * Wraps the single selected location in a list and saves it through the database.
     */
    override fun onLocationSelected(location: FP_BaseLocation) {
        val locations: MutableList<FP_BaseLocation> = ArrayList()
        locations.add(location)
        saveLocations(locations)
    }

    private fun saveLocations(locations: List<FP_BaseLocation>) {
        database().saveLocations(locations)
    }

    /**
     * Shows the saving-limit premium dialog for the given page and vibrates for 100ms.
     */
    private fun showPremiumDialog(pageIndex: Int) {
        val purchaseDialog = PremiumDialogFragment.newInstance(PremiumDialogFragment.PremiumType.PREMIUM_SAVING_EXCEEDED, pageIndex)
        purchaseDialog.showsDialog = true
        purchaseDialog.show(supportFragmentManager, "PI")
        VibrationHelper(this).vibrate(100)
    }

    /**
     * Reloads the locations only when refresh is true.
     */
    override fun onRefreshRequested(refresh: Boolean) {
        if (refresh) database().refreshLocations()
    }

    override fun onVisibilityChanged(visible: Boolean) {

    }

    /**
     * ViewPropertyAnimator keeps its listener and start delay between runs. Clearing the listener
     * stops onClick's end listener from starting the add flow again after this animation. The
     * start delay is also reset to 0 unless onResume is set. fabHidden changes at the start of the
     * animation, not at its end.
     */
    private fun animateAddButton(tuckAway: Boolean, onResume: Boolean) {
        addButton!!.animate()
            .setListener(null)
            .setInterpolator(DecelerateInterpolator())
            .setStartDelay(if (onResume) 400L else 0L)
            .setDuration(300)
            .scaleX(if (tuckAway) 0.0f else 1.0f).scaleY(if (tuckAway) 0.0f else 1.0f).start()
        fabHidden = tuckAway
    }
}
