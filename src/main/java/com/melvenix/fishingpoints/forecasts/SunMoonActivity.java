/*
 * Shows the solunar (sun and moon) forecast as a pager of months, with a calendar tab strip, a
 * month title and a floating button that opens a date-picker dialog. onCreate wires the views,
 * builds a MonthPagerAdapter (kept by the base class), attaches the tab adapter and a page
 * listener, registers on the event bus and creates a connectivity receiver. The adapter and the
 * dialog call back into this activity through selectDate, moveToPosition, updateTitle,
 * updateMarkers and resetToToday to move the pager and refresh the title and tabs. The button's
 * visibility follows the adapter's shouldHideFab and the premium flag. The receiver is registered
 * in onResume and unregistered in onPause.
 */
package com.melvenix.fishingpoints.forecasts;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.os.Bundle;
import android.util.TypedValue;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewTreeObserver;
import android.view.animation.DecelerateInterpolator;
import android.widget.RelativeLayout;

import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.FragmentManager;
import androidx.viewpager.widget.ViewPager;

import ads.AdUtils;

import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.google.android.material.snackbar.Snackbar;
import com.melvenix.fishingpoints.AppClass;
import com.melvenix.fishingpoints.R;
import com.melvenix.fishingpoints.custom.FP_FixViewPager;
import com.melvenix.fishingpoints.forecasts.calendartablayout.CalendarTabAdapter;
import com.melvenix.fishingpoints.forecasts.calendartablayout.CalendarTabLayout;
import com.melvenix.fishingpoints.Maps;
import com.melvenix.fishingpoints.purchase.PurchaseManager;

import pager.MonthPagerAdapter;

import org.greenrobot.eventbus.Subscribe;

import java.util.Collections;
import java.util.HashMap;

import org.greenrobot.eventbus.ThreadMode;

import insets.LayoutUtils;

import unnamed.CalendarDialogFragment;

import events.DataUpdateEvent;
import events.SettingsChangedEvent;
import events.PremiumPromptEvent;
import events.LocationChangeEvent;

import dialogs.ForecastDialogFragment;

import analytics.PrefsHelper;
import analytics.AnalyticsTracker;
import analytics.AnalyticsLogger;

import unnamed.EventLogger;

/**
 * Acts as the listener for purchases, for the month adapter (passed as its last constructor
 * argument) and for the calendar dialog (passed through setListener).
 */
public class SunMoonActivity extends ForecastBaseActivity implements PurchaseManager.PurchaseListener, MonthPagerAdapter.MonthPagerListener, CalendarDialogFragment.CalendarDialogListener
{
    Toolbar toolbar;
    private RelativeLayout rlContent;
    /**
     * Created in onCreate but only registered while resumed; each connectivity broadcast is
     * forwarded to the month adapter.
     */
    BroadcastReceiver omgConnection;

    CalendarTabLayout calendarTab;
    CalendarTabAdapter calendarTabAdapter;
    FP_FixViewPager vpMonth;
    FloatingActionButton fabCalendar;
    CalendarDialogFragment calendarDialog;

    /**
     * Set to true by every data-update callback and by onPremiumChanged.
     */
    boolean bDataChanged;

    /**
     * Set to true when the first DataUpdateEvent arrives.
     */
    boolean bEvent;
    /**
     * True when the launching intent has extra "from" equal to "widget", or when restored from
     * saved state; it makes the source "widget" and skips screen tracking in onCreate, and
     * onLocationReset clears it.
     */
    boolean bFromWidget;


    public SunMoonActivity()
    {
        bDataChanged = false;
        bEvent = false;
        bFromWidget = false;
    }

    //region app
    private boolean isPurchased()
    {
        // The premium flag comes from the application object, so it is read fresh on every call.
        return ((AppClass) getApplication()).isPremium();
    }
    //endregion

    //region animate FAB
    private void animateFab(boolean hide, boolean delayed)
    {
        // Scales the button to 0 (hide) or 1 (show) over 300 ms, optionally after a 400 ms delay;
        // setListener(null) drops any listener left on the shared view animator by an earlier
        // animation.
        fabCalendar.animate()
                .setListener(null)
                .setInterpolator(new DecelerateInterpolator())
                .setStartDelay(delayed ? 400 : 0)
                .setDuration(300)
                .scaleX(hide ? 0 : 1)
                .scaleY(hide ? 0 : 1)
                .start();

    }
    //endregion

    //region override
    @Override
    public void onSectionChanged(String sSection)
    {
        super.onSectionChanged(sSection);
        // Marks navigation item 3 with flag true; the menu handler and the location event select
        // the same item with false.
        super.selectNavItem(3, true);
    }

    @Override
    public void onRefresh()
    {
        super.onRefresh();
        // Returns early while a refresh is already running, so a second snackbar and request are
        // not started.
        if (getRefresher() != null)
            if (getRefresher().isRefreshing())
                return;

        // LENGTH_INDEFINITE keeps this snackbar from timing out by itself, unlike the LENGTH_LONG
        // no-internet snackbar.
        showRefreshSnackbar(Snackbar.make(rlContent, getString(R.string.string_weather_refreshing), Snackbar.LENGTH_INDEFINITE));
        if (getRefresher() != null)
            getRefresher().requestRefresh();

    }

    @Override
    public void refreshCurrentForecast()
    {
        super.refreshCurrentForecast();
        if (getRefresher() != null)
            getRefresher().reloadForecast();
    }

    @Override
    public void updateFabVisibility()
    {
        if(fabCalendar != null && getMonthPagerAdapter() != null)
        {
            // The button is hidden only when the adapter asks for it and the user is not premium;
            // for example shouldHideFab true with premium false gives GONE, while premium true
            // always gives VISIBLE.
            boolean bHide = getMonthPagerAdapter().shouldHideFab() && !isPurchased();
            if(bHide)
                fabCalendar.setVisibility(View.GONE);
            else
                fabCalendar.setVisibility(View.VISIBLE);
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        // The screen type is set before super.onCreate, so it is already in place when the base
        // class's onCreate runs.
        setScreenType(ForecastScreen.ForecastScreenType.SOLUNAR);

        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_sun_moon);

        final SunMoonActivity spot = this;
        // offset toolbar, tabs, month title and FAB by the window insets
        LayoutUtils.doOnApplyInsets(findViewById(R.id.idCoordinatorLayout), Collections.<View>emptyList(), false, (left, bottom, right, top) -> {
            LayoutUtils.updatePadding(spot.toolbar, false, left, top, right, spot.toolbar.getPaddingBottom());

            int fabAdd = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 8f, getResources().getDisplayMetrics());

            LayoutUtils.updateMargins(spot.calendarTab, false, false, 0, top, right, 0);
            LayoutUtils.updateMargins(findViewById(R.id.tvMonth), false, false, 0, top, right, 0);
            LayoutUtils.updateMargins(spot.fabCalendar, false, false, 0, 0, right + (fabAdd * 2), bottom + (fabAdd * 2));
            return null;
        });

        initBaseViews();

        toolbar = findViewById(R.id.toolbar);
        rlContent = findViewById(R.id.rlContent);
        // Only the large layout variant contains vLarge; that choice sets 11 or 7 visible tabs in
        // the tab adapter below.
        boolean bLarge = findViewById(R.id.vLarge) != null;

        setToolbarEnabled(true);
        setSupportActionBar(toolbar);
        androidx.appcompat.app.ActionBar ab = getSupportActionBar();

        // No null check is needed because setSupportActionBar was just given the toolbar.
        ab.setDisplayHomeAsUpEnabled(true);
        ab.setDisplayShowHomeEnabled(true);
        ab.setHomeButtonEnabled(true);
        setupNavigation();

        vpMonth = (FP_FixViewPager) findViewById(R.id.pager);
        calendarTab = (CalendarTabLayout) findViewById(R.id.crtlTabs);
        // The adapter gets the base class's pageMode, startDate and pagerCallback, and this
        // activity as its listener.
        setMonthPagerAdapter(new MonthPagerAdapter(this, pageMode, startDate, pagerCallback, getSupportFragmentManager(), this));

        // calendar FAB
        fabCalendar = (FloatingActionButton) findViewById(R.id.fabCalendar);
        fabCalendar.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View view)
            {
                showCalendarDialog();
            }
        });

        // Restores the widget flag under the same "from_widg" key that onSaveInstanceState writes.
        if (savedInstanceState != null)
        {
            bFromWidget = savedInstanceState.getBoolean("from_widg");
        }

        int margin = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 4, getResources().getDisplayMetrics());
        // The button starts at scale zero and is grown by the delayed entrance animation after the
        // first layout.
        fabCalendar.setScaleY(0);
        fabCalendar.setScaleX(0);
        fabCalendar.setVisibility(View.VISIBLE);

        final FloatingActionButton fabFinal = fabCalendar;
        final SunMoonActivity sunMoonActivity = this;
        ViewTreeObserver vto = fabFinal.getViewTreeObserver();
        // One-shot listener: on the first layout pass it removes itself and animates the button
        // in, unless the activity has already been destroyed.
        vto.addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener()
        {
            @Override
            public void onGlobalLayout()
            {
                if (sunMoonActivity.isDestroyed())
                    return;

                fabFinal.getViewTreeObserver().removeOnGlobalLayoutListener(this);

                animateFab(false, true);
            }
        });

        vpMonth.setAdapter(getMonthPagerAdapter());
        vpMonth.setPageMargin(margin);
        // Keeps one month on each side of the current page alive.
        vpMonth.setOffscreenPageLimit(1);

        calendarTabAdapter = new CalendarTabAdapter(this, vpMonth, bLarge ? 11 : 7);
        // No markers until the adapter supplies them through updateMarkers.
        calendarTabAdapter.setMarkers(null);

        // Pages are built before the tab strip attaches and before the pager jumps to today's
        // position.
        getMonthPagerAdapter().setupPages();
        calendarTab.setUpWithAdapter(calendarTabAdapter);

        vpMonth.setCurrentItem(getMonthPagerAdapter().getTodayPosition());
        // Syncs the adapter's selection with the pager's real current item.
        getMonthPagerAdapter().setSelectedPosition(vpMonth.getCurrentItem());
        vpMonth.d(new ViewPager.OnPageChangeListener()
        {
            @Override
            public void onPageScrollStateChanged(int state)
            {
                // State 0 is ViewPager.SCROLL_STATE_IDLE; the adapter learns the settled page only
                // after scrolling stops.
                if (state == 0)
                    if (getMonthPagerAdapter() != null)
                        getMonthPagerAdapter().onScrollIdle(vpMonth.getCurrentItem());


            }

            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels)
            {

            }

            @Override
            public void onPageSelected(int position)
            {
                if (getMonthPagerAdapter() != null)
                {
                    // Besides notifying the adapter, re-applies the same hide rule as
                    // updateFabVisibility, since shouldHideFab can differ per page.
                    getMonthPagerAdapter().onPageChanged(position);

                    if(fabCalendar != null)
                    {
                        boolean bHide = getMonthPagerAdapter().shouldHideFab() && !isPurchased();
                        if(bHide)
                            fabCalendar.setVisibility(View.GONE);
                        else
                            fabCalendar.setVisibility(View.VISIBLE);
                    }
                }
            }
        });

        // The SettingsChangedEvent subscriber is sticky, so an event posted earlier can be
        // delivered as soon as this registration happens.
        eventBus.register(this);
        eventBus.startUp();

        omgConnection = new BroadcastReceiver()
        {
            @Override
            public void onReceive(Context context, Intent intent)
            {
                if (getMonthPagerAdapter() != null)
                    getMonthPagerAdapter().onConnectivityChanged();
            }
        };

        setMonthView((FP_ForecastMonthView) findViewById(R.id.tvMonth));
        // Title text is the adapter's title for the page the pager currently shows.
        getMonthView().setText(getMonthPagerAdapter().getTitleAt(vpMonth.getCurrentItem()));
        getMonthView().applyBlueStyle();

        // rotation
        calendarDialog = (CalendarDialogFragment) getSupportFragmentManager().findFragmentByTag("CALENDAR DIALOG");
        if (calendarDialog != null)
        {
            calendarDialog.setListener(this);
            if (getMonthPagerAdapter() != null)
                if (((MonthPagerAdapter) getMonthPagerAdapter()).hasRange())
                {
                    calendarDialog.setRange(((MonthPagerAdapter) getMonthPagerAdapter()).getRangeStart(), ((MonthPagerAdapter) getMonthPagerAdapter()).getRangeEnd());
                    calendarDialog.refreshRange();
                }
        }

        if (getIntent() != null)
            if (getIntent().hasExtra("from"))
            {
                String sFrom = getIntent().getStringExtra("from");
                if (sFrom.equals("widget"))
                {
                    bFromWidget = true;
                }
            }

        // Widget launches only set the source; other launches take the "source" extra or default
        // to "drawer", then log the screen with both trackers.
        if (bFromWidget)
        {
            setSource("widget");

        } else
        {
            if (getIntent() != null && getIntent().hasExtra("source"))
                setSource(getIntent().getStringExtra("source"));
            else
                setSource("drawer");
            new AnalyticsTracker(this).trackScreen(this, "Sun Moon", AdUtils.PageType.SOLUNAR, locationId);
            new AnalyticsLogger(this).logScreen(this, "Sun Moon", AdUtils.PageType.SOLUNAR, locationId);
        }

        finishSetup();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu)
    {
        getMenuInflater().inflate(R.menu.menu_weather, menu);
        return true;
    }

    @Override
    public boolean onPrepareOptionsMenu(Menu menu)
    {
        return super.onPrepareOptionsMenu(menu);
    }

    @Override
    public void onDestroy()
    {
        super.onDestroy();

        // Unregisters from the bus and detaches the adapter's listener so neither keeps calling
        // into this destroyed activity.
        eventBus.unregister(this);

        ((MonthPagerAdapter) getMonthPagerAdapter()).setListener(null);
    }

    @Subscribe(sticky = true, threadMode = ThreadMode.MAIN)
    public void onEvent(final SettingsChangedEvent event)
    {
        if(fabCalendar != null && getMonthPagerAdapter() != null)
        {
            boolean bHide = getMonthPagerAdapter().shouldHideFab() && !isPurchased();
            if(bHide)
                fabCalendar.setVisibility(View.GONE);
            else
                fabCalendar.setVisibility(View.VISIBLE);
        }
    }

    @Override
    protected void onNewIntent(Intent intent)
    {
        super.onNewIntent(intent);

        // Only ever switches the source to widget; it never resets it.
        if (getIntent() != null)
            if (getIntent().hasExtra("from"))
            {
                String sFrom = getIntent().getStringExtra("from");
                if (sFrom.equals("widget"))
                {
                    bFromWidget = true;
                    setSource("widget");
                }
            }

    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item)
    {
        int i = item.getItemId();
        switch (i)
        {
            case android.R.id.home:

                navigateUp();

                break;
            case R.id.menu_location:
                super.selectNavItem(3, false);
                break;
        }

        // Every item, handled or not, is also passed to the superclass.
        return super.onOptionsItemSelected(item);
    }

    @Override
    protected void onPause()
    {
        super.onPause();

        // Paired with the registration in onResume.
        if (omgConnection != null)
            unregisterReceiver(omgConnection);
    }

    @Override
    protected void onResume()
    {
        super.onResume();

        registerReceiver(omgConnection, new IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION));

        // Replays the delayed entrance animation if the button is still at zero scale.
        if(fabCalendar != null)
            if(fabCalendar.getScaleX() == 0 && fabCalendar.getScaleY() == 0)
                animateFab(false, true);
    }

    @Override
    protected void onSaveInstanceState(Bundle outState)
    {
        super.onSaveInstanceState(outState);
        outState.putBoolean("from_widg", bFromWidget);
    }

    @Override
    protected void onStart()
    {
        super.onStart();
    }

    @Override
    protected void onStop()
    {
        super.onStop();
        // Tells the session tracker the app is no longer in the foreground.
        sessionTracker.setInForeground(false);
    }

    @Override
    public void onLocationReset()
    {
        // Jumps back to today's page and drops the widget origin.
        if (getMonthPagerAdapter() != null)
            vpMonth.setCurrentItem(getMonthPagerAdapter().getTodayPosition());

        bFromWidget = false;

        isPurchased();
    }

    @Override
    public void onPremiumChanged(boolean isPremium)
    {
        // Any premium change marks data as changed; the purchase is refreshed only when the app
        // now reports premium.
        bDataChanged = true;

        if (isPurchased())
            purchaseHelper.refreshPurchase();
    }

    @Override
    public void onRefreshNoInternet()
    {
        super.onRefreshNoInternet();

        // Same guard as onRefresh, but with the no-internet refresher.
        if (getNoInternetRefresher() != null)
            if (getNoInternetRefresher().isRefreshing())
                return;

        showNoInternetSnackbar(Snackbar.make(rlContent, getString(R.string.string_weather_refreshing_no_internet), Snackbar.LENGTH_LONG));
        if (getNoInternetRefresher() != null)
            getNoInternetRefresher().requestRefresh();

    }

    @Override
    public void refreshLocationForecast()
    {
        super.refreshLocationForecast();
        if (getNoInternetRefresher() != null)
            getNoInternetRefresher().reloadForecast();
    }

    //endregion

    //region Solunar update
    @Override
    public void onTideUpdated(boolean bSuccess)
    {
        // Only records that data changed; the success flag is not examined.
        bDataChanged = true;
    }

    @Override
    public void onMoonUpdated(boolean bSuccess)
    {
        bDataChanged = true;
    }

    //endregion

    //region forecasts update
    @Override
    public void onForecastUpdated(boolean bSuccess)
    {
        // Like the solunar callbacks, this only records that data changed.
        bDataChanged = true;
    }

    @Override
    public void onSolunarUpdated(boolean bSuccess)
    {
        bDataChanged = true;
    }

    @Override
    public void refreshCalendar()
    {
        // Asks the adapter to reload its data for the pages.
        if (getMonthPagerAdapter() != null)
            getMonthPagerAdapter().reloadData();
    }

    //endregion

    //region calendar dialog
    private void showCalendarDialog()
    {
        // Checking the tag first keeps repeated taps from stacking a second dialog.
        boolean isDialogShowing = getSupportFragmentManager().findFragmentByTag("CALENDAR DIALOG") != null;

        if (getMonthPagerAdapter() != null && vpMonth != null)
            if (!isDialogShowing)
            {
                // The dialog opens on the date of the current page, with the adapter's current
                // date, month and year, and the range only if the adapter has one.
                calendarDialog = CalendarDialogFragment.newInstance(getMonthPagerAdapter().getDateAt(vpMonth.getCurrentItem()), getMonthPagerAdapter().getCurrentDate());
                calendarDialog.setListener(this);
                calendarDialog.setMonthYear(getMonthPagerAdapter().getMonth(), getMonthPagerAdapter().getYear());
                if (getMonthPagerAdapter() != null)
                    if (((MonthPagerAdapter) getMonthPagerAdapter()).hasRange())
                        calendarDialog.setRange(((MonthPagerAdapter) getMonthPagerAdapter()).getRangeStart(), ((MonthPagerAdapter) getMonthPagerAdapter()).getRangeEnd());

                calendarDialog.show(getSupportFragmentManager(), "CALENDAR DIALOG");
            }
    }

    @Override
    public void selectDate(long dateTimeStamp)
    {
        if (getMonthPagerAdapter() != null)
            if (vpMonth != null)
                vpMonth.setCurrentItem(getMonthPagerAdapter().getPositionForDate(dateTimeStamp));
    }

    @Override
    public void moveToPosition(int position)
    {
        super.moveToPosition(position);
        // Besides the superclass handling, moves the pager to the requested page.
        if (vpMonth != null)
            vpMonth.setCurrentItem(position);
    }

    @Override
    public void updateTitle(String sTitle)
    {
        super.updateTitle(sTitle);
        // Shows the new title in the month view.
        if (getMonthView() != null)
            getMonthView().setMonth(sTitle);
    }

    @Override
    public void resetToToday()
    {
        if (getMonthPagerAdapter() != null)
        {
            ((MonthPagerAdapter) getMonthPagerAdapter()).clearSelection();
            vpMonth.setCurrentItem(getMonthPagerAdapter().getTodayPosition());
        }

        if (calendarTabAdapter != null)
            calendarTabAdapter.notifyDataSetChanged();
    }

    @Override
    public void finish()
    {
        super.finish();

        // When not launched from within the app and nothing else is in the task, the map screen is
        // started so it opens after this one closes.
        if (!isLaunchedByApp() && isTaskRoot())
        {
            Intent i = new Intent(this, Maps.class);
            startActivity(i);
        }
    }

    //endregion

    @Override
    public void updateMarkers(HashMap markerMonth)
    {
        // Markers from the adapter are handed to the tab strip.
        if (calendarTabAdapter != null)
            calendarTabAdapter.setMarkers(markerMonth);
    }

    //region event bus
    // CALENDAR - premium
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(PremiumPromptEvent event)
    {
        // Preferences are loaded before checking; with a purchase or trial the forecast dialog is
        // shown once (tag lookup), otherwise an event is logged and a fade transition is set.
        PrefsHelper prefsHelper = new PrefsHelper(this);
        prefsHelper.load();
        if (prefsHelper.hasPurchase() || prefsHelper.isTrial())
        {
            FragmentManager fm = getSupportFragmentManager();
            ForecastDialogFragment.ForecastDialogTag forecastTag = ForecastDialogFragment.forecastTag;
            ForecastDialogFragment fragmentForecast = (ForecastDialogFragment) fm.findFragmentByTag(forecastTag.getTag());

            if (fragmentForecast == null)
            {
                fragmentForecast = forecastTag.newInstance("Sun Moon", null, PurchaseManager.PurchaseSource.Solunar);
                fragmentForecast.show(getSupportFragmentManager(), forecastTag.getTag());
            }
        } else
        {
            EventLogger.INSTANCE.logEvent(locationId, this, "Sun Moon", null, PurchaseManager.PurchaseSource.Solunar, null, false, null,null,null);
            overridePendingTransition(R.anim.fade_in, R.anim.fade_out);
        }
    }

    // CALENDAR - data
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(DataUpdateEvent event)
    {
        // Only the first event changes the flag.
        if (!bEvent)
            bEvent = true;
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(LocationChangeEvent event)
    {
        // A location change re-selects navigation item 3 with flag false.
        super.selectNavItem(3, false);
    }
    //endregion

}
