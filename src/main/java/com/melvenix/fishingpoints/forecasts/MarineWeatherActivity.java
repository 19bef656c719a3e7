/*
 * Runs the marine weather forecast screen: a ViewPager of day pages fed by a WeatherPagerAdapter,
 * a CalendarTabLayout kept in step with it, and an ad area at the bottom. onCreate wires the
 * views, window insets, pager listeners, the AdView and a connectivity receiver, then starts the
 * forecast manager and loads data. Ads are shown or hidden by refreshAds, which runs through
 * scheduleAdRefresh; it picks either a native banner or the AdView and hides both when the app
 * reports premium. Several callbacks only set needsRefresh, which the connectivity receiver reads
 * before scheduling an ad refresh.
 */
package com.melvenix.fishingpoints.forecasts;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.os.Handler;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.Display;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.FragmentManager;
import androidx.viewpager.widget.ViewPager;

import ads.AdConfig;
import ads.AdUtils;
import ads.NativeAdHelper;

import compat.DeviceState;

import consent.ConsentStatus;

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
import com.google.android.material.snackbar.Snackbar;
import com.melvenix.fishingpoints.AppClass;
import com.melvenix.fishingpoints.R;
import com.melvenix.fishingpoints.custom.other.CustomLayoutManager;
import com.melvenix.fishingpoints.forecasts.calendartablayout.CalendarAdapter;
import com.melvenix.fishingpoints.forecasts.calendartablayout.CalendarTabLayout;
import com.melvenix.fishingpoints.Maps;
import com.melvenix.fishingpoints.purchase.PurchaseManager;

import java.util.Arrays;

import org.greenrobot.eventbus.ThreadMode;

import insets.InsetType;
import insets.LayoutUtils;

import events.DataUpdateEvent;
import events.EventCommand;
import events.PremiumPromptEvent;
import events.LocationChangeEvent;
import events.PageChangedEvent;

import dialogs.ForecastDialogFragment;

import unnamed.EventLogger;

import analytics.PrefsHelper;
import analytics.AnalyticsTracker;
import analytics.AnalyticsLogger;

import weather.WeatherPagerAdapter;
import weather.WeatherPagerCallback;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

public class MarineWeatherActivity extends BaseWeatherActivity implements PurchaseManager.PurchaseListener,WeatherPagerCallback.WeatherPagerListener, CustomLayoutManager.Listener
{
    /**
     * Created in onCreate and added to adContainer. It starts GONE and is made visible by its own
     * listener once an ad loads.
     */
    AdView adView;

    private NativeAdLayout nativeAdLayout;
    /**
     * Wraps both ad types. Several methods look it up again by id when the field is null before
     * hiding it.
     */
    private LinearLayout adContainer;
    /**
     * Registered in onResume and unregistered in onPause, so it only receives broadcasts while the
     * activity is in the foreground.
     */
    BroadcastReceiver connectivityReceiver;

    /**
     * Set while a native banner is loading or shown. It is destroyed and nulled when premium takes
     * over or when the AdView path is chosen, so the next native refresh builds a new one.
     */
    private NativeBannerAd nativeBannerAd;
    private NativeAdListener nativeAdListener;

    /**
     * Starts with 7 days and is replaced in onLoadingFinished once the pager adapter knows its day
     * count.
     */
    CalendarAdapter calendarAdapter;
    Toolbar toolbar;
    ViewPager viewPager;
    CalendarTabLayout calendarTabLayout;
    boolean reachedLastPage = false;
    /**
     * Set by the data, loading, settings, purchase and premium callbacks. The connectivity
     * receiver requires it before it schedules an ad refresh.
     */
    boolean needsRefresh = false;
    /**
     * Set by the first DataUpdateEvent.
     */
    boolean purchaseChecked = false;

    /**
     * Filled from the insets callback in onCreate; computeAdSize subtracts leftInset and
     * rightInset from the screen width.
     */
    private Integer topInset = 0, rightInset = 0, leftInset = 0;
    /**
     * Debounce flag: true while a delayed refreshAds is queued.
     */
    private boolean adRefreshPending = false;

    private RelativeLayout contentLayout;

    /**
     * Coalesces refresh requests. The first call posts refreshAds one second later on the calling
     * thread's looper and sets the flag, and calls made within that second are dropped. For
     * example, a premium change followed by a connectivity broadcast 300 ms later leads to a
     * single refreshAds.
     */
    private void scheduleAdRefresh() {
        if (!adRefreshPending) {
            adRefreshPending=true;
            new Handler().postDelayed(new Runnable() {
                public void run() {
                    // Cleared before refreshing so that a request arriving during or after this
                    // run can post again.
                    adRefreshPending = false;
                    refreshAds();
                }
            }, 1000);
        }
    }

    /**
     * Returns early if the activity is destroyed (where that check is supported) or
     * purchaseManager is missing. Premium users get every ad view hidden and the native banner
     * released. Otherwise, when there is a network and the adSettings conditions hold, consent is
     * requested and the callback loads one ad type; if those conditions fail, the container is
     * simply hidden.
     */
    private void refreshAds() {
        if (DeviceState.isDestroyedSupported() && isDestroyed()) return;
        if (purchaseManager == null) return;

        if (isAdFree()) {
            if (adView != null) adView.setVisibility(View.GONE);
            if (nativeAdLayout == null) nativeAdLayout = findViewById(R.id.fbAdContainer);
            nativeAdLayout.setVisibility(View.GONE);
            if (adContainer == null) adContainer = findViewById(R.id.rlAdContainer);
            adContainer.setVisibility(View.GONE);

            // The native banner is released here because the creation path below only runs when
            // nativeBannerAd is null.
            if (nativeBannerAd != null) {
                nativeBannerAd.unregisterView();
                nativeBannerAd.destroy();
                nativeBannerAd = null;
            }
            // Nulled so that createNativeAdListener builds a fresh listener for the next banner.
            nativeAdListener = null;
        }
        else {
            if (isNetworkAvailable() && adSettings.canShowAds() && !adSettings.hasConsent()) {
                final AdConfig adConfig = AdConfig.Companion.get(getApplicationContext());
                // The consent callback runs later, so it checks again that the activity is still
                // alive before touching views.
                adConfig.requestConsent(MarineWeatherActivity.this, new AdConfig.AdConfigCallback() {
                    @Override
                    public void onConsentStatus(ConsentStatus status) {
                        if (isDestroyed()) return;

                        // Ad-free here means purchased or on trial according to purchaseManager,
                        // which can differ from the AppClass premium flag used by isAdFree. The
                        // inverted value selects the request extras, and the value itself is
                        // passed to setPersonalized.
                        final boolean isAdFree = purchaseManager.isPurchased() || purchaseManager.isTrial();
                        boolean canShowFacebookAd = NativeAdHelper.canShow(MarineWeatherActivity.this);

                        if (canShowFacebookAd) {
                            // A load starts only when no banner exists, so repeated refreshes do
                            // not stack loads. The listener then decides whether the banner is
                            // actually inflated.
                            if (nativeBannerAd == null) {
                                nativeBannerAd = new NativeBannerAd(MarineWeatherActivity.this, NativeAdHelper.PLACEMENT_ID);
                                createNativeAdListener();
                                adContainer.setVisibility(View.VISIBLE);
                                nativeBannerAd.loadAd(nativeBannerAd.buildLoadAdConfig().withAdListener(nativeAdListener).build());
                            }

                            // The AdView is destroyed and hidden so that only one ad type is on
                            // screen.
                            if (adView != null) {
                                adView.destroy();
                                adView.setVisibility(View.GONE);
                            }
                        }
                        else {
                            if (adView != null) {
                                AdRequest adRequest = new AdRequest.Builder().
                                        addNetworkExtrasBundle(AdMobAdapter.class, AdUtils.getAdRequestExtras(!isAdFree)).
                                        build();

                                adContainer.setVisibility(View.VISIBLE);
                                adView.loadAd(adRequest);
                            }

                            // Hiding the native layout and dropping the banner means that a later
                            // switch back to the native path creates a new one.
                            if (nativeAdLayout == null) nativeAdLayout = findViewById(R.id.fbAdContainer);
                            nativeAdLayout.setVisibility(View.GONE);
                            if (nativeBannerAd != null) {
                                nativeBannerAd.unregisterView();
                                nativeBannerAd.destroy();
                                nativeBannerAd = null;
                            }
                        }

                        adSettings.setPersonalized(isAdFree);
                    }
                });
            }
            else {
                // There is no network, or the adSettings conditions do not hold, so the container
                // stays hidden.
                if (adContainer == null) adContainer = (LinearLayout) findViewById(R.id.rlAdContainer);
                adContainer.setVisibility(View.GONE);
            }

            adRefreshPending = false;
        }
    }

    /**
     * Builds the listener once and reuses it while the field is non-null. Errors hide the native
     * layout. A loaded ad is inflated into nativeAdLayout only if it is still loaded and not
     * invalidated; otherwise the layout is hidden.
     */
    private void createNativeAdListener(){
        if (nativeAdListener == null )
        {
            nativeAdListener = new NativeAdListener()
            {
                @Override
                public void onMediaDownloaded(Ad ad) {}

                @Override
                public void onLoggingImpression(Ad ad){}

                @Override
                public void onError(Ad ad, AdError adError)
                {
                    if (nativeAdLayout != null)
                    {
                        nativeAdLayout.setVisibility(View.GONE);
                    }
                }

                @Override
                public void onAdLoaded(Ad ad)
                {
                    // The load can finish after a premium change or an AdView switch has destroyed
                    // and nulled the banner, so the field is checked again before inflating.
                    if (nativeBannerAd != null && nativeBannerAd.isAdLoaded() && !nativeBannerAd.isAdInvalidated())
                    {
                        adContainer.setVisibility(View.VISIBLE);
                        NativeAdHelper.inflateAd(MarineWeatherActivity.this, nativeAdLayout, nativeBannerAd);
                    }
                    else
                    {
                        if (nativeAdLayout != null)
                            nativeAdLayout.setVisibility(View.GONE);
                    }
                }

                @Override
                public void onAdClicked(Ad ad) {}
            };
        }
    }

    /**
     * Gives the AdView an anchored adaptive size whose width is the screen width, minus the side
     * insets, in dp. For example, 1080 px with no insets at density 2.625 gives 411.43, which the
     * int cast truncates to 411 dp.
     */
    private AdSize computeAdSize() {
        Display display = getWindowManager().getDefaultDisplay();
        DisplayMetrics outMetrics = new DisplayMetrics();
        display.getMetrics(outMetrics);
        int adWidthPixels = outMetrics.widthPixels - leftInset - rightInset;
        float density = outMetrics.density;
        int adWidth = (int) (adWidthPixels/density);
        return AdSize.getCurrentOrientationAnchoredAdaptiveBannerAdSize(this, adWidth);
    }

    /**
     * Queried fresh on each call. It returns true only when an active network exists and reports
     * itself connected.
     */
    private boolean isNetworkAvailable()
    {
        ConnectivityManager cm =
                (ConnectivityManager)getSystemService(Context.CONNECTIVITY_SERVICE);

        NetworkInfo activeNetwork = cm.getActiveNetworkInfo();
        boolean isConnected = activeNetwork != null &&
                activeNetwork.isConnected();
        return isConnected;
    }

    /**
     * Reads the premium flag from AppClass, not purchaseManager, so it can disagree with the
     * purchase-or-trial check in the consent callback.
     */
    private boolean isAdFree() {
        return ((AppClass) getApplication()).isPremium();
    }

    @Override
    public void onSourceChanged(String source) {
        super.onSourceChanged(source);
        super.showLocationChooser(5, true);
    }

    /**
     * Shows at most one indefinite refreshing snackbar at a time. onResumeData dismisses it.
     */
    @Override
    public void onRefresh() {
        super.onRefresh();

        if (getRefreshSnackbar() != null && getRefreshSnackbar().isShown()) {
            return;
        }

        Snackbar snackbar = Snackbar.make(contentLayout, getString(R.string.string_weather_refreshing), Snackbar.LENGTH_INDEFINITE);
        setRefreshSnackbar(snackbar);
        getRefreshSnackbar().show();
    }

    /**
     * Forwards the page to the pager; the second argument is ignored.
     */
    @Override
    public void onScrollToPage(int page, int unused) {
        if (viewPager != null) {
            viewPager.t(page);
        }
    }

    @Override
    public void onPagerIdle() {}

    @Override
    public void onPagerRefresh() {
        if (viewPager != null) viewPager.r();
    }

    /**
     * Data and loading changes only mark needsRefresh, which the connectivity receiver checks.
     */
    @Override
    public void onDataChanged(boolean hasData) {
        needsRefresh = true;
    }

    @Override
    public void onLoadingChanged(boolean isLoading) {
        needsRefresh = true;
    }

    @Override
    public void onResumeData() {
        super.onResumeData();
        if (getRefreshSnackbar() != null) getRefreshSnackbar().dismiss();
    }

    /**
     * When the screen was not opened from Maps and is the last activity in its task, Maps is
     * started, so closing this screen leads to the map and does not end the task.
     */
    @Override
    public void finish() {
        super.finish();
        if (!isOpenedFromMaps() && isTaskRoot()) {
            startActivity(new Intent(this, Maps.class));
        }
    }

    @Override
    public void moveToPosition(int page) {
        super.moveToPosition(page);
        if (viewPager != null) viewPager.setCurrentItem(page);

    }

    @Override
    public void onSettingsChanged(boolean analyzeChanged) {
        needsRefresh = true;
    }

    @Override
    public void onPurchaseChanged(boolean b) {
        needsRefresh = true;
    }

    /**
     * The screen type is set before super.onCreate, so it is already in place while the base class
     * is created.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        setScreen(ForecastScreen.ForecastScreenType.MARINEWEATHER);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_marine);

        MarineWeatherActivity activity = this;
        // Runs with the system insets. It shifts the toolbar, tabs, month label and ad container
        // sideways by the side insets and lifts the ad container by the bottom inset. The AdView
        // is null until later in onCreate, and because an AdMob AdView accepts its ad size only
        // once, the size is set only when none exists yet.
        LayoutUtils.applyInsets(findViewById(R.id.rlContainer), Arrays.asList(new InsetType[0]), false, (top, bottom, right, left) -> {
            activity.topInset = bottom;
            activity.leftInset = left;
            activity.rightInset = right;
            LayoutUtils.setPadding(activity.toolbar, false, top, left, right, 0);
            TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 8, activity.getResources().getDisplayMetrics());
            LayoutUtils.setPadding(activity.calendarTabLayout, false, 0, left, right, 0);
            LayoutUtils.setMargins(activity.findViewById(R.id.tvMonth), false, false, 0, left, right, 0);
            LayoutUtils.setPadding(activity.findViewById(R.id.pager), false, 0, 0, 0, 0);
            if (activity.adView != null && activity.adView.getAdSize() == null) {
                activity.adView.setAdSize(activity.computeAdSize());
            }
            LayoutUtils.setMargins(activity.adContainer, false, false, null, null, null, bottom);
            LayoutUtils.setPadding(activity.adContainer, false, 0, left, right, 0);
            return null;
        });

        initBase();

        toolbar = (Toolbar) findViewById(R.id.toolbar);
        contentLayout = (RelativeLayout) findViewById(R.id.rlContent);

        setNavigationEnabled(true);

        setSupportActionBar(toolbar);
        ActionBar ab = getSupportActionBar();
        ab.setDisplayHomeAsUpEnabled(true);
        ab.setDisplayShowHomeEnabled(true);
        ab.setHomeButtonEnabled(true);

        setupTitle();

        viewPager = (ViewPager) findViewById(R.id.pager);
        // The adapter receives this activity as its callback listener, which is how the
        // WeatherPagerListener methods below are reached.
        setPagerAdapter(new WeatherPagerAdapter(this, dataSource, locationData, logger, getSupportFragmentManager(), this));

        calendarTabLayout = (CalendarTabLayout) findViewById(R.id.crtlTabs);
        int pageMargin = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 4, getResources().getDisplayMetrics());

        viewPager.setAdapter(getPagerAdapter());
        viewPager.setPageMargin(pageMargin);
        // androidx ViewPager raises offscreen limits below 1 to 1.
        viewPager.setOffscreenPageLimit(0);

        // Seven days is a placeholder until onLoadingFinished rebuilds the calendar with the real
        // day count.
        calendarAdapter = new CalendarAdapter(this, viewPager, 7);
        calendarAdapter.setAnimated(false);

        // initialize runs before the today position is read and the pager is moved to it.
        getPagerAdapter().initialize();

        viewPager.setCurrentItem(getPagerAdapter().getTodayPosition());
        // The page-change listener is attached further down, so this first selection never reaches
        // onPageSelected, and the adapter is told its position directly.
        getPagerAdapter().setCurrentPosition(viewPager.getCurrentItem());

        // One-shot layout listener: on the first layout it removes itself and binds the calendar
        // to its adapter, then after 150 ms selects the pager's current item without animation.
        ViewTreeObserver viewTreeObserver = calendarTabLayout.getViewTreeObserver();
        viewTreeObserver.addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                // A layout pass can still arrive after the activity is destroyed, so that case
                // returns early.
                if (isDestroyed()) return;

                calendarTabLayout.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                calendarTabLayout.setUpWithAdapter(calendarAdapter);


                // Select the current page in the calendar once it is laid out
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        calendarTabLayout.setCurrentItem(viewPager.getCurrentItem(), false);
                    }
                }, 150);
            }
        });

        viewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageScrollStateChanged(int state) {
                // The adapter is told which page settled only when a swipe fully stops, not on
                // each intermediate scroll.
                if (state == ViewPager.SCROLL_STATE_IDLE) {
                    if (getPagerAdapter() != null)
                        getPagerAdapter().onPageSettled(viewPager.getCurrentItem());
                }
            }

            @Override
            public void onPageSelected(int position) {
                // Other EventBus subscribers get the new position before the adapter does.
                EventBus.getDefault().post(new PageChangedEvent(position));

                if (getPagerAdapter() != null) {
                    getPagerAdapter().onPageSelected(position);

                    // position > 0 keeps a single-page pager from counting as having reached its
                    // last page.
                    if (position == getPagerAdapter().getCount() - 1 && position > 0) {
                        if (!reachedLastPage) {
                            reachedLastPage = true;
                        }
                    }
                }
            }
        });

        // The AdView is built in code, hidden, and added to the container. Its listener shows both
        // views on load and hides both on failure.
        adContainer = (LinearLayout) findViewById(R.id.rlAdContainer);

        nativeAdLayout = findViewById(R.id.fbAdContainer);
        adView = new AdView(this);
        adView.setAdUnitId(adUnitIds.getBannerId());
        adView.setVisibility(View.GONE);
        adContainer.addView(adView);

        adView.setAdListener(new AdListener() {
            @Override
            public void onAdFailedToLoad(LoadAdError loadAdError) {
                super.onAdFailedToLoad(loadAdError);
                if (adView != null) adView.setVisibility(View.GONE);
                if (adContainer != null) adContainer.setVisibility(View.GONE);
            }

            @Override
            public void onAdLoaded() {
                super.onAdLoaded();
                if (adView != null) adView.setVisibility(View.VISIBLE);
                if (adContainer != null) adContainer.setVisibility(View.VISIBLE);
            }
        });

        // The activity registers with forecastManager before starting it, and onDestroy
        // unregisters it.
        forecastManager.register(this);
        forecastManager.start();

        logger.debug("internet available", isNetworkAvailable());
        logger.info("internet available", isNetworkAvailable());

        // On each connectivity broadcast the adapter is notified first. When online and not
        // premium, an ad refresh is scheduled only if the container is hidden, needsRefresh is set
        // and the adSettings conditions match those refreshAds uses.
        connectivityReceiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                if (getPagerAdapter() != null)
                    getPagerAdapter().onConnectivityChanged();

                // NOTE: ad configuration
                if (isNetworkAvailable() && !isAdFree()){
                    if (adContainer.getVisibility() == View.GONE && needsRefresh && adSettings.canShowAds() && !adSettings.hasConsent())  {
                        if (adContainer != null) {
                            adContainer.setVisibility(View.VISIBLE);
                        }
                        scheduleAdRefresh();
                    }
                }

                logger.debug("internet available", isNetworkAvailable());
                logger.info("internet available", isNetworkAvailable());
            }
        };

        // The "source" intent extra names where the screen was opened from, and "drawer" is the
        // default.
        if (getIntent() != null && getIntent().hasExtra("source"))
            setSource(getIntent().getStringExtra("source"));
        else
            setSource("drawer");

        // The same screen name and MARINE page type go to both the tracker and the logger.
        AdUtils.PageType pageType = AdUtils.PageType.MARINE;
        AnalyticsTracker analyticsTracker = new AnalyticsTracker(this);
        analyticsTracker.trackScreen(this, "Marine Weather", pageType, location);

        AnalyticsLogger analyticsLogger = new AnalyticsLogger(this);
        analyticsLogger.logScreen(this, "Marine Weather", pageType, location);

        // Data loading starts last, after the adapter, listeners and receiver exist.
        loadInitialData();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu)
    {
        MenuInflater inflater = getMenuInflater();
        inflater.inflate(R.menu.menu_weather, menu);
        return true;
    }

    /**
     * Cleans up in order: it unregisters from forecastManager, clears the adapter's listener so
     * late callbacks no longer reach this activity, then destroys both ad types.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        forecastManager.unregister(this);
        ((WeatherPagerAdapter)getPagerAdapter()).setListener(null);

        if (adView != null) adView.destroy();
        if (nativeBannerAd != null)
        {
            nativeBannerAd.unregisterView();
            nativeBannerAd.destroy();
        }
        nativeAdListener = null;
    }

    /**
     * The sticky event is removed on delivery, so it is handled once and not replayed to later
     * subscribers. An ad refresh follows only when not premium and purchaseManager.hasPremium is
     * true.
     */
    @Subscribe(sticky = true, threadMode = ThreadMode.MAIN)
    public void onEvent(EventCommand event) {
        EventBus.getDefault().removeStickyEvent(event);
        if (!isAdFree() && purchaseManager.hasPremium())
            scheduleAdRefresh();
    }

    /**
     * The home button navigates up and the location item opens the chooser; both still fall
     * through to super.
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item)
    {
        int itemId = item.getItemId();
        if (itemId == android.R.id.home) {
            navigateUp();
        } else if (itemId == R.id.menu_location) {
            super.showLocationChooser(5, false);
        }

        return super.onOptionsItemSelected(item);
    }

    /**
     * Unregisters the receiver that onResume registered and pauses the AdView only if it is
     * showing.
     */
    @Override
    protected void onPause() {
        super.onPause();
        if(connectivityReceiver != null) unregisterReceiver(connectivityReceiver);
        if (adView != null && adView.getVisibility() == View.VISIBLE) adView.pause();
    }

    @Override
    public boolean onPrepareOptionsMenu(Menu menu)
    {
        return super.onPrepareOptionsMenu(menu);
    }

    /**
     * Registers the receiver for connectivity broadcasts and resumes a visible AdView for
     * non-premium users. The AdView and container are hidden when the user is premium, ads are not
     * allowed, or adSettings.hasConsent is true.
     */
    @Override
    protected void onResume() {
        super.onResume();
        registerReceiver(connectivityReceiver, new IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION));
        if (adView != null && !isAdFree() && adView.getVisibility() == View.VISIBLE) adView.resume();

        if (adView != null && (isAdFree() || !adSettings.canShowAds() || adSettings.hasConsent())) {
            if (adView.getVisibility() == View.VISIBLE)
                adView.setVisibility(View.GONE);
            if (adContainer.getVisibility() == View.VISIBLE)
                adContainer.setVisibility(View.GONE);
        }
    }

    @Override
    protected void onStart() {
        super.onStart();
    }

    @Override
    public void onStop() {
        super.onStop();
        // Marks the ad settings inactive while the screen is stopped.
        adSettings.setActive(false);
    }

    /**
     * After a purchase the pager jumps back to today's page.
     */
    @Override
    public void onPurchaseComplete()
    {
        if (getPagerAdapter() != null)
            viewPager.setCurrentItem(getPagerAdapter().getTodayPosition());

        isAdFree();
    }

    /**
     * Rebuilds the calendar with the pager adapter's day count, using 7 when that count is 0; a
     * 10-day forecast, for example, gives 10 tabs. An IllegalStateException during the rebuild is
     * ignored.
     */
    @Override
    public void onLoadingFinished()
    {
        super.onLoadingFinished();
        try
        {
            if (getPagerAdapter() != null) {
                if (calendarTabLayout != null && calendarAdapter != null) {

                    int days = ((WeatherPagerAdapter)getPagerAdapter()).getDayCount();
                    if (days == 0) {
                        getPagerAdapter();
                        days = 7;
                    }

                    calendarAdapter = new CalendarAdapter(this, viewPager, days);
                    calendarAdapter.setAnimated(false);
                    calendarTabLayout.setUpWithAdapter(calendarAdapter);
                }
            }
        }
        catch (IllegalStateException e){}
    }

    /**
     * Premium resets the forecast state, hides every ad view (looking views up by id when the
     * fields are null) and releases the native banner. Losing premium schedules an ad refresh
     * instead.
     */
    @Override
    public void onPremiumStateChanged(boolean b) {
        needsRefresh = true;

        if (isAdFree()) {
            locationDetails.resetForecastState();

            if (adView != null) adView.setVisibility(View.GONE);
            if (nativeAdLayout != null) nativeAdLayout.setVisibility(View.GONE);
            else {
                nativeAdLayout = findViewById(R.id.fbAdContainer);
                nativeAdLayout.setVisibility(View.GONE);
            }

            if (adContainer != null) adContainer.setVisibility(View.GONE);
            else {
                adContainer = (LinearLayout) findViewById(R.id.rlAdContainer);
                adContainer.setVisibility(View.GONE);
            }

            if (nativeBannerAd != null) {
                nativeBannerAd.unregisterView();
                nativeBannerAd.destroy();
                nativeBannerAd = null;
            }
        }
        else {
            scheduleAdRefresh();
        }
    }

    /**
     * Shows at most one long no-internet snackbar at a time. onInternetRestored dismisses it.
     */
    @Override
    public void onNoInternet()
    {
        super.onNoInternet();
        if (getNoInternetSnackbar() != null && getNoInternetSnackbar().isShown())
            return;

        Snackbar snackbar = Snackbar.make(contentLayout, getString(R.string.string_weather_refreshing_no_internet), Snackbar.LENGTH_LONG);
        setNoInternetSnackbar(snackbar);
        getNoInternetSnackbar().show();
    }

    @Override
    public void onInternetRestored() {
        super.onInternetRestored();
        if (getNoInternetSnackbar() != null)
            getNoInternetSnackbar().dismiss();
    }

    @Override
    public void onPageRefreshRequested() {
        if (viewPager != null) viewPager.f();
    }

    /**
     * Loads the prefs first. If neither the dialog preference nor the purchase-screen-seen flag is
     * set, the full purchase screen opens with a fade. Otherwise a ForecastDialogFragment is shown
     * only when none with its tag exists, so repeated events do not stack dialogs.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(PremiumPromptEvent event) {
        PrefsHelper prefsHelper = new PrefsHelper(this);
        prefsHelper.load();
        if (!prefsHelper.isDialogPreferred() && !prefsHelper.isPurchaseScreenSeen()) {
            EventLogger eventLogger = EventLogger.INSTANCE;
            eventLogger.showPurchaseScreen(location, this, "Marine Weather", null, PurchaseManager.PurchaseSource.MarineWeather, null, false, null, null, null);

            overridePendingTransition(R.anim.fade_in, R.anim.fade_out);
            return;
        }

        FragmentManager fragmentManager = getSupportFragmentManager();
        ForecastDialogFragment.ForecastDialogTag dialogTag = ForecastDialogFragment.dialogTag;
        ForecastDialogFragment purchaseFragment = (ForecastDialogFragment) fragmentManager.findFragmentByTag(dialogTag.getTag());
        if (purchaseFragment == null) {
            dialogTag.newInstance("Marine Weather", null, PurchaseManager.PurchaseSource.MarineWeather).show(getSupportFragmentManager(), dialogTag.getTag());
        }
    }

    /**
     * Only the first update changes the flag.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(DataUpdateEvent event) {

        if (!purchaseChecked) {
            purchaseChecked = true;
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(LocationChangeEvent event) {
        super.showLocationChooser(5, false);
    }
}
