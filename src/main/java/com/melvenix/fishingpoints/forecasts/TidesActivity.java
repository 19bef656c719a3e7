/*
 * Shows tide forecasts one day per page in a swipeable pager, with a strip of calendar tabs, a
 * calendar dialog opened from a floating button, and an optional overview fragment that covers the
 * daily pages. onCreate builds the TidesAdapter, wires it to the pager and the calendar strip, and
 * starts loading. Provider and adapter callbacks (onForecastUpdated, onTideDataLoaded,
 * onDateSelected) then keep the pager, the month label and any open overview showing the same
 * date. Whether overviewFragment is null decides the button's state and which views get padding,
 * while settings.isTideOverviewShown() drives the menu and is kept across launches. A banner at
 * the bottom (AdMob or a Facebook native banner) is reloaded through scheduleAdRefresh, and the
 * window insets it stores are shared with updateLayoutInsets and getAdSize.
 */
package com.melvenix.fishingpoints.forecasts;

import android.animation.Animator;
import android.appwidget.AppWidgetManager;
import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Point;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.os.Handler;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.Display;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewTreeObserver;
import android.view.animation.DecelerateInterpolator;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;
import androidx.viewpager.widget.ViewPager;

import ads.AdConsentManager;
import ads.AdRequestHelper;
import ads.NativeAdHelper;

import analytics.AnalyticsLogger;
import analytics.AnalyticsTracker;
import analytics.PrefsHelper;

import com.facebook.ads.Ad;
import com.facebook.ads.AdError;
import com.facebook.ads.NativeAdLayout;
import com.facebook.ads.NativeAdListener;
import com.facebook.ads.NativeBannerAd;
import com.google.ads.mediation.admob.AdMobAdapter;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.LoadAdError;
import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.google.android.material.snackbar.Snackbar;
import com.melvenix.fishingpoints.AppClass;
import com.melvenix.fishingpoints.R;
import com.melvenix.fishingpoints.custom.FP_FixViewPager;
import com.melvenix.fishingpoints.forecasts.calendartablayout.CalendarPagerAdapter;
import com.melvenix.fishingpoints.forecasts.calendartablayout.CalendarTabLayout;
import com.melvenix.fishingpoints.forecasts.tides.utils.TideData;
import com.melvenix.fishingpoints.forecasts.widgets.TideWidgetProvider;
import com.melvenix.fishingpoints.Maps;
import com.melvenix.fishingpoints.purchase.PurchaseManager;

import device.DeviceState;

import events.DataUpdateEvent;
import events.EventCommand;
import events.LocationChangeEvent;
import events.PremiumPromptEvent;
import events.SettingsChangedEvent;

import unnamed.CalendarDialogFragment;
import forecastui.TideOverviewFragment;

import insets.LayoutInset;
import insets.LayoutUtils;

import it.sephiroth.android.library.tooltip.Tooltip;

import java.util.Arrays;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import premium.PremiumPromptDialog;

import prefs.ForecastPreferences;

import unnamed.EventLogger;

import tidespager.TidesAdapter;

public class TidesActivity extends BaseForecastActivity
        implements View.OnClickListener, PurchaseManager.PurchaseListener, TidesAdapter.TidesAdapterListener,
        CalendarDialogFragment.CalendarDialogListener, TideOverviewFragment.TideOverviewListener {
    /**
     * Restored by its fragment tag in onCreate after the activity is recreated, so that its
     * listener points at the new instance.
     */
    CalendarDialogFragment calendarDialog;
    Toolbar toolbar;
    CalendarPagerAdapter calendarAdapter;
    CalendarTabLayout calendarTabLayout;
    FP_FixViewPager viewPager;
    FloatingActionButton calendarFab;
    private RelativeLayout contentLayout;
    /**
     * dataChanged is set by the purchase callbacks and by onPremiumStatusChanged, and the
     * connectivity receiver restores ads only once it is true. fromWidget is saved under
     * "from_widg" in onSaveInstanceState and read back in onCreate.
     */
    boolean dataChanged = false, fromEvent = false, fromWidget = false;
    private LinearLayout adContainer;
    private NativeAdLayout nativeAdContainer;
    private FrameLayout overviewContainer;
    private TideOverviewFragment overviewFragment;
    /**
     * Window insets in pixels, 0 until the inset callback in onCreate first runs. getAdSize reads
     * the side insets and updateLayoutInsets reads all three.
     */
    private Integer bottomInset = 0, rightInset = 0, leftInset = 0;
    /**
     * Stays non-null once a tooltip has been made, which stops showOverviewTooltip from building a
     * second one.
     */
    private Tooltip.TooltipView tooltip;

    BroadcastReceiver connectivityReceiver;

    AdView adView;
    private NativeBannerAd nativeBannerAd;
    private NativeAdListener nativeAdListener;
    /**
     * True while a delayed refreshAds call is queued, so repeated scheduleAdRefresh calls within
     * the delay collapse into one load.
     */
    private boolean adRefreshPending = false;

    // -----------------

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The forecast type is set before the base class runs its own onCreate.
        setForecastType(ForecastScreen.ForecastScreenType.TIDES);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_tides);

        // Each inset pass stores the bottom, left and right insets and pads the toolbar by the top
        // inset. It shifts the tab strip and month label in from the sides, gives the ad container
        // a bottom margin equal to the bottom inset, and then recomputes the button and overview
        // offsets.
        LayoutUtils.applyWindowInsets(findViewById(R.id.rlContainer), Arrays.asList(new LayoutInset[0]), false, (top, bottom, right, left) -> {

            bottomInset = bottom;
            leftInset = left;
            rightInset = right;

            LayoutUtils.setPadding(toolbar, false, top, left, right, 0);
            LayoutUtils.setMargins(calendarTabLayout, false, false, 0, left, right, 0);
            LayoutUtils.setMargins(findViewById(R.id.tvMonth), false, false, 0, left, right, 0);
            LayoutUtils.setPadding(findViewById(R.id.pager), false, 0, 0, 0, 0);
            // adView is only created further down in onCreate, so the adaptive size is assigned on
            // a pass that runs after that. The null check on getAdSize() ensures the size is set
            // only once, because an AdMob AdView does not accept a second size.
            if (adView != null) {
                if (adView.getAdSize() == null) adView.setAdSize(getAdSize());
            }
            LayoutUtils.setMargins(adContainer, false, false, null, null, null, bottom);
            LayoutUtils.setPadding(adContainer, false, 0, left, right, 0);
            updateLayoutInsets();

            return null;
        });

        setupNavigationDrawer();
        toolbar = (Toolbar) findViewById(R.id.toolbar);
        contentLayout = (RelativeLayout) findViewById(R.id.rlContent);
        // The vLarge view exists only in the large-screen layout, so its presence marks a tablet,
        // which gets 11 calendar tabs instead of 7.
        boolean bTablet = findViewById(R.id.vLarge) != null;

        setNavigationEnabled(true);
        setSupportActionBar(toolbar);

        ActionBar actionBar = getSupportActionBar();
        actionBar.setDisplayHomeAsUpEnabled(true);
        actionBar.setDisplayShowHomeEnabled(true);
        actionBar.setHomeButtonEnabled(true);

        setupDrawerToggle();

        viewPager = (FP_FixViewPager) findViewById(R.id.pager);
        calendarTabLayout = (CalendarTabLayout) findViewById(R.id.crtlTabs);

        setForecastAdapter(
                new TidesAdapter(this, locationManager, forecastManager, analytics, getSupportFragmentManager(), this)
        );

        calendarFab = (FloatingActionButton) findViewById(R.id.fabCalendar);
        overviewContainer = findViewById(R.id.overviewContainer);
        calendarFab.setOnClickListener(this);

        if (savedInstanceState != null) fromWidget = savedInstanceState.getBoolean("from_widg");

        // Converts 4 dp of gap between pages to pixels. For example, with a density of 2.0 this
        // gives 8 px.
        final int iPageMargin = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 4.f, this.getResources().getDisplayMetrics());

        // The button starts at scale zero and is grown in by animateFab(false, true) after its
        // first layout. The listener removes itself so this happens only once, and it skips the
        // animation when an overview restored from a recreation is already showing.
        calendarFab.setScaleY(0f);
        calendarFab.setScaleX(0f);
        calendarFab.setVisibility(View.VISIBLE);

        calendarFab.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                if (!isDestroyed()) {
                    calendarFab.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                    if (overviewFragment == null)
                        animateFab(false, true);

                }
            }
        });

        viewPager.setAdapter(getForecastAdapter());
        viewPager.setPageMargin(iPageMargin);
        // Keeps one page on each side of the current one alive, so a swipe to a neighbouring day
        // does not rebuild it.
        viewPager.setOffscreenPageLimit(1);

        if (bTablet)
            calendarAdapter = new CalendarPagerAdapter(this, viewPager, 11);
        else
            calendarAdapter = new CalendarPagerAdapter(this, viewPager, 7);

        // The adapter must be initialised before the calendar strip is attached and before the
        // today position and month title are read from it.
        getForecastAdapter().init();

        calendarTabLayout.setUpWithAdapter(calendarAdapter);

        // Opens on today's page and tells the adapter which page that is, because setting the item
        // here happens before the page listener below is attached.
        viewPager.setCurrentItem(getForecastAdapter().getTodayPosition());
        getForecastAdapter().setCurrentPosition(viewPager.getCurrentItem());

        viewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageSelected(int arg0) {
                // The calendar button is hidden on pages the adapter reports as locked unless the
                // user is premium. onPageDataChanged and the SettingsChangedEvent handler apply
                // the same rule.
                if (getForecastAdapter() != null) {
                    getForecastAdapter().onPageSelected(arg0);
                    if (calendarFab != null) {
                        if (getForecastAdapter().isPageLocked() && !isPremium())
                            calendarFab.setVisibility(View.GONE);
                        else
                            calendarFab.setVisibility(View.VISIBLE);
                    }
                }
            }

            @Override
            public void onPageScrolled(int arg0, float arg1, int arg2) {
            }

            @Override
            public void onPageScrollStateChanged(int arg0) {
                // Work for a page is left to onPageIdle, which runs only after scrolling has
                // settled, so fast swipes across several days do not trigger it for every page
                // passed.
                if (arg0 == ViewPager.SCROLL_STATE_IDLE && getForecastAdapter() != null) {
                    getForecastAdapter().onPageIdle(viewPager.getCurrentItem());
                }
            }
        });



        // add ad at bottom
        adContainer = findViewById(R.id.rlAdContainer);
        nativeAdContainer = findViewById(R.id.fbAdContainer);
        // The banner is built in code and kept hidden until AdMob reports a loaded ad. Its size
        // comes from the inset callback and its loading from refreshAds.
        adView = new AdView(this);
        adView.setAdUnitId(adUnits.getBannerAdUnitId());
        adView.setVisibility(View.GONE);

        adContainer.addView(adView);

        // Both outcomes show or hide the banner and its container and then recompute insets,
        // because the button margin and overview padding depend on whether the container is
        // visible.
        adView.setAdListener(new AdListener() {

            @Override
            public void onAdLoaded() {
                super.onAdLoaded();

                if (adView != null) adView.setVisibility(View.VISIBLE);
                if (adContainer != null) adContainer.setVisibility(View.VISIBLE);
                updateLayoutInsets();


            }

            @Override
            public void onAdFailedToLoad(LoadAdError errorCode) {
                super.onAdFailedToLoad(errorCode);

                if (adView != null) adView.setVisibility(View.GONE);
                if (adContainer != null) adContainer.setVisibility(View.GONE);
                updateLayoutInsets();

            }
        });

        // Registered here and removed in onDestroy, so provider callbacks stop once the activity
        // is gone.
        forecastProvider.addListener(this);
        forecastProvider.load();

        // Registered in onResume and unregistered in onPause. Each connectivity change is
        // forwarded to the adapter, and ads are brought back only when online, not premium, with
        // the container hidden and dataChanged set by a purchase callback.
        connectivityReceiver = new BroadcastReceiver() {


            @Override
            public void onReceive(Context arg0, Intent arg1) {
                if (getForecastAdapter() != null)
                    getForecastAdapter().onConnectivityChanged();


                if (isNetworkConnected() && !isPremium() && adContainer.getVisibility() == View.GONE && dataChanged) {

                    // Showing the container before the load gives the banner a place to appear. A
                    // failed load hides the container again through the ad listeners.
                    if (adState.isAdsEnabled() && !adState.isAdFree()) {
                        if (adContainer != null) {
                            adContainer.setVisibility(View.VISIBLE);
                        }
                        scheduleAdRefresh();
                    }
                }

                // The network state is written to both analytics stores on every broadcast, and
                // once at startup below, so the property reflects the latest change.
                analytics.setUserProperty("internet available", isNetworkConnected());
                analytics.setPeopleProperty("internet available", isNetworkConnected());
            }
        };


        analytics.setUserProperty("internet available", isNetworkConnected());
        analytics.setPeopleProperty("internet available", isNetworkConnected());

        // The month label shows the title for the current page, and BaseForecastActivity code
        // reached through getMonthView() keeps it afterwards.
        setMonthView((FP_ForecastMonthView) findViewById(R.id.tvMonth));
        getMonthView().setText(getForecastAdapter().getMonthTitle(viewPager.getCurrentItem()));
        getMonthView().show();

        // A calendar dialog still on screen after recreation is found by its tag and given this
        // activity as listener again.
        calendarDialog = (CalendarDialogFragment) getSupportFragmentManager().findFragmentByTag("CALENDAR DIALOG");
        if (calendarDialog != null)
            calendarDialog.setListener(this);

        // A widget launch sends APPWIDGET_UPDATE with the ids of every tide widget, so the widgets
        // are redrawn, and it marks the session as coming from the widget.
        if (getIntent() != null && getIntent().hasExtra("from")) {
            if (getIntent().getStringExtra("from").equals("widget")) {
                int[] wids = AppWidgetManager.getInstance(this).getAppWidgetIds(new ComponentName(this, TideWidgetProvider.class));
                Intent myIntent = new Intent(this, TideWidgetProvider.class);
                myIntent.setAction("android.appwidget.action.APPWIDGET_UPDATE");
                myIntent.putExtra("appWidgetIds", wids);
                this.sendBroadcast(myIntent);
                fromWidget = true;
            }
        }

        // The source is "widget" for widget launches, otherwise the "source" extra, otherwise
        // "drawer". The screen view is logged to both analytics stores only for launches that did
        // not come from the widget.
        if (fromWidget)
            setSource("widget");
        else {
            if (getIntent() != null && getIntent().hasExtra("source")) {
                String sSource = getIntent().getStringExtra("source");
                setSource(sSource);
            } else
                setSource("drawer");

            new AnalyticsTracker(this).logScreen(this, "Tides", AdRequestHelper.PageType.TIDES, sessionInfo);
            new AnalyticsLogger(this).logScreenView(this, "Tides", AdRequestHelper.PageType.TIDES, sessionInfo);
        }

        // If the overview fragment survived recreation it is reused and its listener reattached,
        // instead of creating a duplicate. Otherwise the saved setting reopens it, so the user
        // returns to the view they left.
        if (getSupportFragmentManager().findFragmentByTag(TideOverviewFragment.Companion.getFragmentTag()) != null) {
            overviewFragment = (TideOverviewFragment) getSupportFragmentManager().findFragmentByTag(TideOverviewFragment.Companion.getFragmentTag());
            overviewFragment.setListener(this);
            overviewContainer.setVisibility(View.VISIBLE);
        } else if (settings.isTideOverviewShown()) {
            showOverview();
            invalidateOptionsMenu();
        }

        // The tooltip is anchored to the on-screen position of the overview menu item, which
        // exists only after layout. So the first layout pass schedules showOverviewTooltip 1350 ms
        // later, and that method returns early if the item is still missing.
        findViewById(android.R.id.content).getViewTreeObserver().addOnGlobalLayoutListener(
                new ViewTreeObserver.OnGlobalLayoutListener() {

                    @Override
                    public void onGlobalLayout() {
                        if (isDestroyed()) return;
                        findViewById(android.R.id.content).getViewTreeObserver().removeOnGlobalLayoutListener(this);
                        new Handler().postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                showOverviewTooltip();
                            }
                        }, 1350);
                    }
                });

        loadForecast();
    }


    // -----------------

    private void showCalendarDialog() {

        // Checking the fragment manager, rather than the calendarDialog field, also catches a
        // dialog restored by the system, so two quick taps cannot stack two dialogs.
        boolean calendarDialogShown = getSupportFragmentManager().findFragmentByTag("CALENDAR DIALOG") != null;

        if (getForecastAdapter() != null && viewPager != null && calendarDialogShown == false) {
            // The dialog opens on the date of the current page, knows today's date, and is limited
            // to the adapter's first to last date.
            calendarDialog = CalendarDialogFragment.newInstance(getForecastAdapter().getDateAt(viewPager.getCurrentItem()), getForecastAdapter().getTodayDate());
            calendarDialog.setListener(this);
            calendarDialog.setDateRange(getForecastAdapter().getFirstDate(), getForecastAdapter().getLastDate());
            calendarDialog.show(getSupportFragmentManager(), "CALENDAR DIALOG");
        }
    }

    // -----------------

    private void showOverview() {

        // Only creates the fragment when none is showing. It starts with the adapter's tides, the
        // date of the current page and the current units.
        if (overviewFragment == null) {
            overviewFragment = TideOverviewFragment.Companion.newInstance(
                    ((TidesAdapter) getForecastAdapter()).getTides(),
                    getForecastAdapter().getDateAt(viewPager.getCurrentItem()),
                    getForecastAdapter().getDisplayUnits());

            FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
            transaction.setCustomAnimations(android.R.animator.fade_in, android.R.animator.fade_out);
            // Added under its tag so onCreate can find it again after recreation.
            transaction.replace(overviewContainer.getId(), overviewFragment, TideOverviewFragment.Companion.getFragmentTag()).commit();
            overviewFragment.setListener(this);

            // Stores the choice so onPrepareOptionsMenu and the menu toggle, both of which read
            // this setting, switch over, and so the next launch opens in the same view.
            settings.setTideOverviewShown(true);

            invalidateOptionsMenu();
            // animateFab(true, …) shrinks the button to zero and then sets it to GONE. It is also
            // disabled and loses its click listener, so the calendar dialog cannot open over the
            // overview.
            animateFab(true, true);
            calendarFab.setEnabled(false);
            calendarFab.setClickable(false);
            calendarFab.setOnClickListener(null);

            analytics.setProperty("tide view type", "overview");
        }

    }

    // -----------------

    private void hideOverview() {

        // Does nothing when no overview is showing, so callers such as onDayClicked can call it
        // freely.
        if (overviewFragment != null) {
            FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
            transaction.setCustomAnimations(R.animator.tide_fade_in, R.animator.tide_fade_out);
            // commitAllowingStateLoss lets the removal go through even after the state has been
            // saved, where commit would throw. The field is cleared right away so the rest of the
            // activity treats the overview as closed.
            transaction.remove(overviewFragment).commitAllowingStateLoss();
            overviewFragment = null;

            settings.setTideOverviewShown(false);

            invalidateOptionsMenu();
            // Undoes showOverview: the button grows back after a 400 ms delay and gets its click
            // listener again.
            animateFab(false, false);
            calendarFab.setEnabled(true);
            calendarFab.setClickable(true);
            calendarFab.setOnClickListener(this);

            analytics.setProperty("tide view type", "daily");
        }
    }

    // -----------------

    private void showOverviewTooltip() {

        ForecastPreferences preferences = new ForecastPreferences(this);

        // Shown at most once per install, and only when the adapter has tide data to show in the
        // overview.
        if (!preferences.isTideViewTipShown() && getForecastAdapter() != null && getForecastAdapter().hasTideData()) {

            // don't show any more tooltips
            if (tooltip != null) return;
            // don't show if the menu item is not shown
            if (getWindow().getDecorView().findViewById(android.R.id.content).findViewById(R.id.menu_tide_overview) == null) return;

            // The preference is marked before the tooltip is shown, so an error while showing it
            // still does not make it appear again.
            preferences.setTideViewTipShown();

            int[] location = {0, 0};

            View v = getWindow().getDecorView().findViewById(android.R.id.content).findViewById(R.id.menu_tide_overview);
            v.getLocationInWindow(location);

            // Anchors at the bottom centre of the menu item. For example, an item at window
            // position (900, 50) that is 96 by 112 px gives the point (948, 162), with the tooltip
            // drawn below it.
            Tooltip.Builder builder = new Tooltip.Builder(1);
            builder.anchor(
                    new Point(location[0] + v.getWidth() / 2,
                            location[1] + v.getHeight()),
                    Tooltip.Gravity.BOTTOM)
                    .closePolicy(Tooltip.ClosePolicy.TOUCH_ANYWHERE_CONSUME, 0)
                    .withOverlay(false)
                    .activateDelay(0)
                    .showDelay(0)
                    .text(getString(R.string.string_tips_tide_view))
                    .fitToScreen(true)
                    .maxWidth((int) getResources().getDimension(R.dimen.tooltip_max_width))
                    .withArrow(true)
                    .floatingAnimation(null)
                    .withStyleId(R.style.WhiteToolTip);

            tooltip = Tooltip.make(this, builder.build());
            tooltip.show();
        }
    }

    // -----------------

    private void scheduleAdRefresh() {
        // Coalesces requests: the first call queues refreshAds 1000 ms later, and calls before it
        // runs are dropped because the flag stays set until refreshAds clears it.
        if (!adRefreshPending) {
            adRefreshPending = true;
            new Handler().postDelayed(() -> refreshAds(), 1000);
        }
    }

    // -----------------

    private void refreshAds() {
        // The flag is cleared first, so every early return below still lets later requests be
        // scheduled.
        adRefreshPending = false;
        // isDestroyed() is only checked where DeviceState says it can be, because the delayed call
        // may arrive after the activity has ended.
        if (DeviceState.canCheckDestroyed() && isDestroyed()) return;
        if (settings == null) return;

        // Premium users get every ad view hidden, the native banner released, and insets
        // recomputed without an ad. The container fields are looked up again if they are null.
        if (isPremium()) {
            if (adView != null) adView.setVisibility(View.GONE);
            if (nativeAdContainer == null) nativeAdContainer = findViewById(R.id.fbAdContainer);
            nativeAdContainer.setVisibility(View.GONE);

            if (adContainer == null) adContainer = findViewById(R.id.rlAdContainer);
            adContainer.setVisibility(View.GONE);

            if (nativeBannerAd != null) {
                nativeBannerAd.unregisterView();
                nativeBannerAd.destroy();
                nativeBannerAd = null;
            }
            nativeAdListener = null;

            updateLayoutInsets();
            return;
        }

        // Ads load only when online with ads enabled and the user not ad-free. The network choice
        // waits for the consent flow's callback, which checks for a destroyed activity itself.
        if (isNetworkConnected() && adState.isAdsEnabled() && !adState.isAdFree()) {

            AdConsentManager.Companion.getInstance(getApplicationContext()).requestConsent(this, adConsentStatus -> {
                if (isDestroyed()) return;

                // PERSONALIZATION
                boolean canDisplayPersonalizedAds = false;
                // Personalised ads are allowed when either the setting or stored consent permits
                // them, and the result is passed to AdMob and saved in adState.
                if (settings.isPersonalizedAdsAllowed() || settings.hasPersonalizedAdsConsent())
                    canDisplayPersonalizedAds = true;

                boolean bUseFacebookAds = NativeAdHelper.shouldUseFacebookAds(TidesActivity.this);

                // For Facebook, the native banner is created and loaded only when none exists yet,
                // so a refresh keeps an already loaded banner. The AdMob view is destroyed and
                // hidden.
                if (bUseFacebookAds) {
                    if (nativeBannerAd == null) {
                        nativeBannerAd = new NativeBannerAd(TidesActivity.this, NativeAdHelper.PLACEMENT_ID);

                        createNativeAdListener();

                        adContainer.setVisibility(View.VISIBLE);
                        nativeBannerAd.loadAd(nativeBannerAd.buildLoadAdConfig().withAdListener(nativeAdListener).build());
                    }
                    if (adView != null) {
                        adView.destroy();
                        adView.setVisibility(View.GONE);
                    }
                } else {

                    // For AdMob, the request carries extras built from the personalisation flag,
                    // and any native banner is unregistered, destroyed and dropped, so only one
                    // network shows at a time.
                    if (adView != null) {
                        AdRequest request = new AdRequest.Builder()
                                .addNetworkExtrasBundle(AdMobAdapter.class, AdRequestHelper.getAdMobExtras(!canDisplayPersonalizedAds))
                                .build();

                        adContainer.setVisibility(View.VISIBLE);
                        adView.loadAd(request);
                    }
                    if (nativeAdContainer == null) nativeAdContainer = findViewById(R.id.fbAdContainer);
                    nativeAdContainer.setVisibility(View.GONE);
                    if (nativeBannerAd != null) {
                        nativeBannerAd.unregisterView();
                        nativeBannerAd.destroy();
                        nativeBannerAd = null;
                    }
                }
                adState.setPersonalizedAds(canDisplayPersonalizedAds);
                updateLayoutInsets();
            });

            adRefreshPending = false;
        } else {
            if (adContainer == null) adContainer = findViewById(R.id.rlAdContainer);
            adContainer.setVisibility(View.GONE);
            adRefreshPending = false;
            updateLayoutInsets();
        }
    }

    /**
     * The listener is built once and reused, and it is set back to null wherever the native banner
     * is torn down.
     */
    private void createNativeAdListener() {
        if (nativeAdListener == null) {
            nativeAdListener = new NativeAdListener() {
                @Override
                public void onMediaDownloaded(Ad ad) {}

                @Override
                public void onError(Ad ad, AdError adError) {
                    // A failed native load hides only the native container. The outer container
                    // keeps the visibility it already had.
                    if (nativeAdContainer != null)
                        nativeAdContainer.setVisibility(View.GONE);
                    updateLayoutInsets();
                }

                @Override
                public void onAdLoaded(Ad ad) {
                    // The banner is shown only if it is still the current instance, has loaded and
                    // has not been invalidated. Otherwise its container is hidden.
                    if (nativeBannerAd != null && nativeBannerAd.isAdLoaded() && !nativeBannerAd.isAdInvalidated()) {
                        adContainer.setVisibility(View.VISIBLE);
                        NativeAdHelper.showAd(TidesActivity.this, nativeAdContainer, nativeBannerAd);
                        updateLayoutInsets();
                    } else {
                        if (nativeAdContainer != null)
                            nativeAdContainer.setVisibility(View.GONE);
                    }
                }

                @Override
                public void onAdClicked(Ad ad) {}

                @Override
                public void onLoggingImpression(Ad ad) {}
            };
        }
    }

    // -----------------

    private AdSize getAdSize() {
        // Works out the banner width in dp from the screen width minus the side insets. For
        // example, 1080 px at a density of 2.75 with no insets gives 392 dp, with the fraction
        // dropped, and that width is passed to the adaptive anchored banner for the current
        // orientation.
        Display display = getWindowManager().getDefaultDisplay();
        DisplayMetrics outMetrics = new DisplayMetrics();
        display.getMetrics(outMetrics);

        float widthPixels = outMetrics.widthPixels;
        float density = outMetrics.density;

        int adWidth = (int) ((widthPixels - leftInset - rightInset) / density);

        return AdSize.getCurrentOrientationAnchoredAdaptiveBannerAdSize(this, adWidth);
    }

    @Override
    public void onTideDataLoaded(TideData tideData) {
        // Only an open overview is updated. The daily pages are fed by the adapter itself.
        if (overviewFragment != null) {
            overviewFragment.setTideData(tideData, getForecastAdapter().getDateAt(viewPager.getCurrentItem()));
            overviewFragment.setDisplayUnits(getForecastAdapter().getDisplayUnits());
        }
    }

    // -----------------

    @Override
    public void onDestroy() {
        // Unhooks the provider and adapter listeners that point back at this activity and destroys
        // both ad objects.
        super.onDestroy();

        forecastProvider.removeListener(this);
        ((TidesAdapter) getForecastAdapter()).setListener(null);
        if (adView != null) adView.destroy();
        if (nativeBannerAd != null) {
            nativeBannerAd.unregisterView();
            nativeBannerAd.destroy();
        }
        nativeAdListener = null;
    }

    // -----------------

    @Override
    protected void onResume() {
        super.onResume();

        // Registered here and unregistered in onPause, so connectivity changes are handled only
        // while the activity is in the foreground.
        registerReceiver(connectivityReceiver,
                new IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION));

        if (adView != null && !isPremium() && adView.getVisibility() == View.VISIBLE)
            adView.resume();


        // If the user became premium or ads were turned off while the activity was away, the
        // banner and its container are hidden on return.
        if (adView != null && (isPremium() || !adState.isAdsEnabled() || adState.isAdFree())) {
            if (adView.getVisibility() == View.VISIBLE) adView.setVisibility(View.GONE);
            if (adContainer.getVisibility() == View.VISIBLE) adContainer.setVisibility(View.GONE);
        }

        if (calendarFab != null) {
            // Grows the button back if it is still at zero scale while no overview is showing,
            // covering a start where the first-layout animation did not run.
            if (overviewFragment == null && calendarFab.getScaleX() == 0f && calendarFab.getScaleY() == 0f) {
                animateFab(false, true);
            }
        }
    }

    // -----------------

    @Override
    protected void onPause() {
        super.onPause();

        if (connectivityReceiver != null)
            unregisterReceiver(connectivityReceiver);

        // Only a visible banner is paused, matching onResume, which resumes only a visible one.
        if (adView != null && adView.getVisibility() == View.VISIBLE) adView.pause();
    }

    // -----------------

    @Override
    protected void onStart() {
        super.onStart();
    }

    // -----------------

    @Override
    protected void onStop() {
        super.onStop();

        // Tells adState that the ads on this screen are no longer visible to the user.
        adState.setVisible(false);
    }

    // -----------------

    @Override
    protected void onSaveInstanceState(Bundle saveInstanceState) {
        super.onSaveInstanceState(saveInstanceState);
        // Keeps the widget origin so the source stays "widget" after recreation.
        saveInstanceState.putBoolean("from_widg", fromWidget);
    }

    // -----------------

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.menu_tide, menu);
        return true;
    }

    // -----------------

    @Override
    public boolean onPrepareOptionsMenu(Menu menu) {
        // The item offers the other view: with the overview open it shows the carousel icon and
        // the daily title, otherwise the overview icon and title. invalidateOptionsMenu calls in
        // showOverview and hideOverview re-run this.
        MenuItem item = menu.findItem(R.id.menu_tide_overview);

        if (settings.isTideOverviewShown()) {
            item.setIcon(R.drawable.ic_view_carousel_white_24dp);
            item.setTitle(getString(R.string.title_activity_tides));
        } else {
            item.setIcon(R.drawable.ic_view_day_white_24dp);
            item.setTitle(getString(R.string.string_tide_overview));
        }

        return super.onPrepareOptionsMenu(menu);
    }

    // -----------------

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        switch (item.getItemId()) {
            case android.R.id.home:
                onHomeSelected();
                break;
            case R.id.menu_location:
                super.showLocations(2, false);
                break;
            case R.id.menu_tide_overview:
                // The toggle follows the saved setting rather than overviewFragment. Any tooltip
                // still on screen is hidden after the switch.
                if (settings != null)
                    if (settings.isTideOverviewShown())
                        hideOverview();
                    else
                        showOverview();
                if (tooltip != null && tooltip.isShown()) tooltip.hide();
                break;
            default:
                break;
        }

        return super.onOptionsItemSelected(item);
    }

    // -----------------

    private boolean isNetworkConnected() {
        // Reports connected only when there is an active network and it is connected. With no
        // active network it returns false.
        ConnectivityManager connManager = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo networkInfo = connManager.getActiveNetworkInfo();

        return (networkInfo != null && networkInfo.isConnected());
    }

    // -------------------------------------------------------
    // -------------------------------------------------------

    @Subscribe(sticky = true, threadMode = ThreadMode.MAIN)
    public void onEvent(final SettingsChangedEvent event) {
        // Sticky, so EventBus also delivers the last event of this type when the activity
        // registers, and the button is re-checked against the lock rule.
        if (calendarFab != null && getForecastAdapter() != null) {
            if (getForecastAdapter().isPageLocked() && !isPremium())
                calendarFab.setVisibility(View.GONE);
            else
                calendarFab.setVisibility(View.VISIBLE);
        }
    }

    @Subscribe(sticky = true, threadMode = ThreadMode.MAIN)
    public void onEvent(final EventCommand event) {

        // The sticky event is removed on receipt so it is handled once and not delivered again to
        // later subscribers. Ads are refreshed only for non-premium users whose settings allow
        // ads.
        EventBus.getDefault().removeStickyEvent(event);

        if (!isPremium() && settings.shouldShowAds())
            scheduleAdRefresh();
    }

    // -------------------------------------------------------
    // -------------------------------------------------------

    @Override
    public void refreshForecast() {
        if (getForecastAdapter() != null) {
            // Refreshes the pages already built, without moving the pager.
            getForecastAdapter().refreshPages();
        }
    }

    // -----------------

    @Override
    public void onForecastUpdated() {
        // New forecast data reloads the tides, moves back to today, and resets an open overview to
        // today's date. The calendar strip is then told its data changed.
        if (getForecastAdapter() != null) {
            ((TidesAdapter) getForecastAdapter()).reloadTides();
            viewPager.setCurrentItem(getForecastAdapter().getTodayPosition());
            if (overviewFragment != null) {
                overviewFragment.setTideData(getForecastAdapter().getTideData(), getForecastAdapter().getDateAt(viewPager.getCurrentItem()));
            }
        }
        if (calendarAdapter != null)
            calendarAdapter.notifyDataSetChanged();
    }

    // -----------------

    @Override
    public void moveToPosition(int position) {
        // The base class handles its own part first, then the pager follows the position.
        super.moveToPosition(position);

        if (viewPager != null)
            viewPager.setCurrentItem(position);
    }

    @Override
    public void onDateSelected(long selectMillis) {

        // Called from the calendar dialog. The pager and an open overview both move to the chosen
        // date.
        if (getForecastAdapter() != null && viewPager != null)
            viewPager.setCurrentItem(getForecastAdapter().getPositionForDate(selectMillis));

        if (overviewFragment != null)
            overviewFragment.scrollToDate(selectMillis);
    }

    // -----------------

    @Override
    public void onPremiumStatusChanged(boolean bPurchased) {

        // Marking the data as changed lets the connectivity receiver restore ads later.
        // updateLayoutInsets runs before the containers are hidden, which is fine because its
        // premium branch ignores ad visibility.
        dataChanged = true;

        if (isPremium()) {
            drawerFragment.onPremiumPurchased();
            updateLayoutInsets();

            if (adView != null)
                adView.setVisibility(View.GONE);
            if (nativeAdContainer != null)
                nativeAdContainer.setVisibility(View.GONE);
            else {
                nativeAdContainer = findViewById(R.id.fbAdContainer);
                nativeAdContainer.setVisibility(View.GONE);
            }

            if (adContainer != null)
                adContainer.setVisibility(View.GONE);
            else {
                adContainer = findViewById(R.id.rlAdContainer);
                adContainer.setVisibility(View.GONE);
            }

            if (nativeBannerAd != null) {
                nativeBannerAd.unregisterView();
                nativeBannerAd.destroy();
                nativeBannerAd = null;
            }
            nativeAdListener = null;

            // The overview is told to hide its own ads as well.
            if (overviewFragment != null)
                overviewFragment.hideAds();
        } else {
            // A non-premium status queues an ad reload instead of hiding anything.
            scheduleAdRefresh();
        }
    }

    @Override
    public void onTodaySelected() {

        if (getForecastAdapter() != null) {
            // Returns the pager and any open overview to today, and ends the widget origin for the
            // rest of the session.
            viewPager.setCurrentItem(getForecastAdapter().getTodayPosition());
            if (overviewFragment != null) {
                overviewFragment.setTideData(getForecastAdapter().getTideData(), getForecastAdapter().getDateAt(viewPager.getCurrentItem()));
            }
        }

        fromWidget = false;
        boolean purchased = isPremium();
    }

    // -----------------

    private void animateFab(final boolean show, final boolean wait) {

        // Here show means the overview is showing, so show=true shrinks the button and sets it
        // GONE when the animation ends, and show=false makes it VISIBLE at the start and grows it.
        // With wait the start is delayed by 200 ms when shrinking or 400 ms when growing, and
        // every run lasts 300 ms.
        long delay = 0;
        if (show) {
            if (wait) delay = (long) 200f;
        } else {
            if (wait) delay = 400;
        }

        // The listener is cleared before the new one is set, so each run has only the listener for
        // its own direction.
        calendarFab.animate().setListener(null).
                setInterpolator(new DecelerateInterpolator()).
                setStartDelay(delay).
                setDuration((long) 300f).
                scaleX(show ? 0f : 1f).
                scaleY(show ? 0f : 1f).
                setListener(new Animator.AnimatorListener() {
                    @Override
                    public void onAnimationStart(Animator animator) {
                        if (!show)
                            calendarFab.setVisibility(View.VISIBLE);
                    }

                    @Override
                    public void onAnimationEnd(Animator animator) {
                        if (show)
                            calendarFab.setVisibility(View.GONE);
                    }

                    @Override
                    public void onAnimationCancel(Animator animator) {
                    }

                    @Override
                    public void onAnimationRepeat(Animator animator) {
                    }
                }).start();

    }

    // -----------------

    @Override
    public void onDayClicked(long selectedMillis) {


        // Tapping a day in the overview opens that day's page and closes the overview.
        if (getForecastAdapter() != null && viewPager != null) {
            viewPager.setCurrentItem(getForecastAdapter().getPositionForDate(selectedMillis));
            hideOverview();
        }
    }

    // -------------------------------------------------------
    // -------------------------------------------------------

    @Override
    public void onSubscriptionsChecked(boolean b) {
        // Each purchase callback only sets dataChanged. The connectivity receiver reads it when
        // deciding whether to bring back ads.
        dataChanged = true;
    }

    @Override
    public void onPurchasesRestored(boolean b) {
        dataChanged = true;
    }

    @Override
    public void onProductsLoaded(boolean b) {
        dataChanged = true;
    }

    @Override
    public void onPurchaseChecked(boolean b) {
        dataChanged = true;
    }

    @Override
    public void onNoInternet() {
        super.onNoInternet();
        // A snackbar that is already showing is kept, so repeated offline reports do not stack new
        // ones.
        if (getNoInternetSnackbar() != null && getNoInternetSnackbar().isShown()) {
            return;
        }
        setNoInternetSnackbar(Snackbar.make(contentLayout, getString(R.string.string_weather_refreshing_no_internet), Snackbar.LENGTH_LONG));

        getNoInternetSnackbar().show();
    }

    @Override
    public void onInternetRestored() {
        super.onInternetRestored();
        if (getNoInternetSnackbar() != null)
            getNoInternetSnackbar().dismiss();
    }

    @Override
    public void onRefreshStarted() {
        super.onRefreshStarted();
        if (getRefreshingSnackbar() != null && getRefreshingSnackbar().isShown()) {
            return;
        }
        // Stays up with no timeout until onRefreshFinished dismisses it.
        setRefreshingSnackbar(Snackbar.make(contentLayout, getString(R.string.string_weather_refreshing), Snackbar.LENGTH_INDEFINITE));

        getRefreshingSnackbar().show();
    }

    @Override
    protected void onNewIntent(Intent newIntent) {
        super.onNewIntent(newIntent);

        // Reads the activity's current intent. Unlike onCreate, a widget launch here only sets the
        // source and sends no widget update broadcast.
        if (getIntent() != null && getIntent().hasExtra("from")) {
            if (getIntent().getStringExtra("from").equals("widget")) {
                fromWidget = true;
                setSource("widget");
            }
        }
    }

    @Override
    public void onPageDataChanged() {
        // Applies the same lock rule as page selection once the current page's data changes.
        if (calendarFab != null && getForecastAdapter() != null) {
            if (getForecastAdapter().isPageLocked() && !isPremium())
                calendarFab.setVisibility(View.GONE);
            else
                calendarFab.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void onLocationNameChanged(String s) {
        super.onLocationNameChanged(s);

        if (getMonthView() != null)
            getMonthView().setLocationName(s);
    }

    @Override
    public void onLocationUnavailable(String s) {
        // With no usable location, the location picker is opened after the base class has handled
        // the event.
        super.onLocationUnavailable(s);
        super.showLocations(2, true);
    }

    @Override
    public void onRefreshFinished() {
        super.onRefreshFinished();

        if (getRefreshingSnackbar() != null)
            getRefreshingSnackbar().dismiss();

    }

    @Override
    public void onLoadingStarted() {
        super.onLoadingStarted();

        // Puts an open overview into its loading state while new data is fetched.
        if (overviewFragment != null)
            overviewFragment.showLoading();

    }

    @Override
    public void onUnitsChanged() {
        super.onUnitsChanged();

        // Passes the adapter's current units on to an open overview.
        if (overviewFragment != null && getForecastAdapter() != null)
            overviewFragment.setDisplayUnits(getForecastAdapter().getDisplayUnits());
    }

    @Override
    public void onClick(View v) {

        if (v.getId() == (R.id.fabCalendar)) {

            // The calendar opens only when no overview is attached. A detached overview fragment
            // counts as absent.
            if (overviewFragment == null || overviewFragment.isDetached())
                showCalendarDialog();
        }
    }

    @Override
    public void finish() {
        super.finish();

        // Closing the last activity of a task that was not opened from the map starts the map
        // screen, so the app does not close.
        if (!isOpenedFromMaps() && isTaskRoot()) {
            Intent showMapsIntent = new Intent(this, Maps.class);
            startActivity(showMapsIntent);
        }
    }

    // -------------------------------------------------------
    // -------------------------------------------------------

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(final PremiumPromptEvent event) {

        PrefsHelper prefs = new PrefsHelper(this);
        prefs.update();

        // When the prompt is neither enabled nor forced, the purchase screen opens directly with a
        // fade. Otherwise the prompt dialog is shown unless one with its tag already exists.
        if (!prefs.isPromptEnabled() && !prefs.isPromptForced()) {
            EventLogger.INSTANCE.openPurchase(sessionInfo, this, "Tides", null, PurchaseManager.PurchaseSource.Tides,
                    null, false, null, null, null);
            overridePendingTransition(R.anim.fade_in, R.anim.fade_out);
        } else {
            FragmentManager fm = getSupportFragmentManager();

            if (fm.findFragmentByTag(PremiumPromptDialog.Companion.getFragmentTag()) == null) {
                PremiumPromptDialog.Companion.newInstance(
                        "Tides", null, PurchaseManager.PurchaseSource.Tides
                ).show(getSupportFragmentManager(), PremiumPromptDialog.Companion.getFragmentTag());
            }
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(final DataUpdateEvent e) {
        // Only records that a data update event has arrived.
        if (!fromEvent) {
            fromEvent = true;
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(final LocationChangeEvent e) {
        // A location change opens the same location picker as the menu item.
        super.showLocations(2, false);
    }

    // -------------------------------------------------------
    // -------------------------------------------------------

    private boolean isPremium() {
        AppClass app = (AppClass) getApplication();
        return app.isPremium();
    }


    private void updateLayoutInsets() {

        // The base gap is 8 dp, and the button gets twice that from the bottom and right edges.
        // For example, at a density of 2.0 with a bottom inset of 48 px, padding is 16 px.
        int padding =  (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 8, getResources().getDisplayMetrics());
        int bottomPadding = 0 ;
        int overviewPadding =  0;

        // Premium or no visible ad means the button's bottom margin is the bottom inset plus
        // 2×padding, 48 + 32 = 80 px in the example, and the overview is padded by 48. With a
        // visible ad container, which already carries the bottom inset as its own margin, the
        // button gets 32 px and the overview gets 0.
        if (isPremium()) {
            bottomPadding = bottomInset + padding*2;
            overviewPadding = bottomInset;
        } else if (adContainer != null && adContainer.getVisibility() == View.VISIBLE) {
            overviewPadding = 0;
            bottomPadding = padding * 2;
        } else {

            bottomPadding = bottomInset + padding*2;
            overviewPadding = bottomInset;
        }


        LayoutUtils.setMargins(calendarFab, false, false, 0, 0, rightInset + padding*2, bottomPadding);

        // Pads the overview's inner container, so its content stays clear of the navigation bar
        // when no ad sits below it.
        View tideOverview = findViewById(R.id.overviewContainer).findViewById(R.id.clContainer);
        LayoutUtils.setPadding(tideOverview, false, 0, 0, 0, overviewPadding);
    }
}
