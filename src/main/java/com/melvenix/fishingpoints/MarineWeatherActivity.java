/*
 * Shows a day-by-day marine forecast in a swipeable pager with a calendar tab strip, plus a banner
 * slot that holds either an AdMob AdView or a Facebook native banner. onCreate wires the
 * DayPagerAdapter, ViewPager and CalendarTabAdapter together, and page changes flow back into the
 * adapter and out as TabPositionEvents. EventBus subscribers, the connectivity receiver and
 * premium callbacks call scheduleAdRefresh. That method collapses bursts of calls into one delayed
 * refreshAds, which asks AdManager for consent and then loads a single ad format. The
 * needsAdReload flag is raised by account, sync and premium callbacks and is read by the
 * connectivity receiver. The receiver is registered in onResume and unregistered in onPause.
 */
package com.melvenix.fishingpoints;

import offers.OfferHelper;
import offers.OfferType;
import ads.AdManager;
import ads.AdUtils;
import ads.NativeAdHelper;
import events.ChartManagerOpenEvent;
import events.RefreshRequestEvent;
import events.StickyDataEvent;
import events.TabPositionEvent;
import events.TabSwitchEvent;
import helpers.SettingsHelper;
import helpers.TrackingHelper;
import utils.ApiLevels;
import forecast.DayPagerAdapter;
import forecast.PagerController;
import dialogs.FishingForecastFragment;
import offers.OfferDialogs;
import consent.ConsentInfo;
import drawer.DrawerMenu;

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
import androidx.viewpager.widget.ViewPager;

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
import com.google.android.gms.analytics.HitBuilders;
import com.google.android.material.snackbar.Snackbar;
import com.melvenix.fishingpoints.forecasts.calendartablayout.CalendarTabAdapter;
import com.melvenix.fishingpoints.forecasts.calendartablayout.CalendarTabLayout;
import com.melvenix.fishingpoints.custom.other.CustomLayoutManager;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * Forecast state, refresh and snackbar storage live in BaseActivity, reached through
 * getPagerAdapter, refreshForecast and the snackbar getters and setters. This class handles the
 * views, the ads and the listener callbacks.
 */
public class MarineWeatherActivity extends BaseActivity implements OfferType.CalendarListener, PagerController.Listener, CustomLayoutManager.ScrollListener
{

    // VARIABLES
    ViewPager viewPager;
    Toolbar toolbar;
    /**
     * Created in onCreate and added to adContainer. It starts GONE, and its AdListener shows it
     * only after an ad loads.
     */
    AdView adView;
    /**
     * Non-null only while the native banner path is active. It is destroyed and nulled when ads
     * are turned off or AdMob is chosen, and refreshAds creates a new one only when this is null.
     */
    private NativeBannerAd nativeBannerAd;
    /**
     * Created lazily by ensureNativeAdListener and cleared when ads are disabled or the activity
     * is destroyed.
     */
    private NativeAdListener nativeAdListener;
    /**
     * May be null when code reaches it, so each hiding path looks it up again with findViewById
     * first.
     */
    private NativeAdLayout nativeAdLayout;
    /**
     * Parent of both ad formats, so hiding it hides whichever ad is showing.
     */
    private LinearLayout adContainer;
    /**
     * Anchor view for both the undo snackbar and the retry snackbar.
     */
    private RelativeLayout snackbarParent;
    CalendarTabLayout calendarTabLayout;
    /**
     * Replaced with a new instance in onRebuildTabs whenever the day count changes.
     */
    CalendarTabAdapter calendarTabAdapter;
    /**
     * Built in onCreate, registered in onResume and unregistered in onPause, so it only listens
     * while the activity is in the foreground.
     */
    BroadcastReceiver connectivityReceiver;
    /**
     * Makes sure the "last day" analytics event is sent at most once for each activity instance.
     */
    boolean lastDayTracked = false;
    /**
     * Raised by the login, sync, cloud, user-data and premium callbacks. The connectivity receiver
     * reloads ads only when it is true.
     */
    boolean needsAdReload = false;

    /**
     * Latched to true by the RefreshRequestEvent subscriber.
     */
    boolean pendingRefresh = false;


    // EVENT
    // ******************************************************************** //
    // ******************************* EVENT ******************************** //
    // ******************************************************************** //

    @Subscribe(sticky = true, threadMode = ThreadMode.MAIN)
    public void onEvent(StickyDataEvent event)
    {
        // The sticky event is removed on first delivery, so a later registration does not receive
        // it again and schedule another refresh.
        EventBus.getDefault().removeStickyEvent(event);
        if (!isAdFreeUser())
        {
            // Ads are scheduled only for users who are not ad-free and only when appSetup allows
            // loading.
            if(appSetup.shouldLoadAds())
            {
                scheduleAdRefresh();
            }
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(ChartManagerOpenEvent event)
    {
        // load() must run before the premium and subscription queries, so that they read the
        // stored settings.
        SettingsHelper sh_opt = new SettingsHelper(this);
        sh_opt.load();
        if (!sh_opt.hasPremium() && !sh_opt.hasSubscription())
        {
            // Users without premium or a subscription get the MarineWeather offer screen, opened
            // with a custom enter transition.
            OfferDialogs.Companion.showOffer(source, MarineWeatherActivity.this, "Marine Weather", null, OfferType.OfferKind.MarineWeather, null, false, null, null, null);
            overridePendingTransition(R.anim.box_enter_7, R.anim.do_nothing_7);
        } else
        {
            // The tag lookup keeps repeated events from stacking a second forecast dialog on top
            // of one already showing.
            if ((FishingForecastFragment) getSupportFragmentManager().findFragmentByTag(FishingForecastFragment.Companion.getFragmentTag()) == null)
                FishingForecastFragment.Companion.newInstance("Marine Weather", null, OfferType.OfferKind.MarineWeather).show(getSupportFragmentManager(), FishingForecastFragment.Companion.getFragmentTag());
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(RefreshRequestEvent event)
    {
        if(!pendingRefresh)
            pendingRefresh = true;
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(TabSwitchEvent event)
    {
        // Delegates to the base refresh with false as the second argument. onSourceChanged passes
        // true instead.
        super.refreshForecast(5, false);
    }


    // AD HANDLING
    // ******************************************************************

    private boolean refreshScheduled = false;

    /**
     * Debounces ad loading. Every call made while a run is pending is dropped. For example, a
     * sticky event at 0 s and a premium change at 0.4 s lead to a single refreshAds at 1.0 s.
     */
    private void scheduleAdRefresh() {
        if (!refreshScheduled) {
            refreshScheduled = true;
            // new Handler() binds to the calling thread's Looper, so refreshAds runs on that same
            // thread.
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    refreshAds();
                }
            }, 1000);
        }
    }

    private void refreshAds() {
        // The flag is cleared first, so the early returns below still allow a later schedule.
        refreshScheduled = false;

        // The version check guards isDestroyed, which the platform added in API 17.
        if(ApiLevels.isJellyBeanMr1OrHigher() && isDestroyed()) return;
        if(appSetup == null) return;;


        // For ad-free users, every ad surface is hidden and the native banner is released before
        // any consent request is made.
        if (isAdFreeUser()) {
            if (adView != null) adView.setVisibility(View.GONE);
            if (nativeAdLayout == null) nativeAdLayout = findViewById(R.id.card_ad_fb);
            nativeAdLayout.setVisibility(View.GONE);
            if (adContainer == null) adContainer = findViewById(R.id.ad_container);
            adContainer.setVisibility(View.GONE);
            // The view is unregistered before destroy, so the ad object drops its hold on the
            // layout.
            if (nativeBannerAd != null) {
                nativeBannerAd.unregisterView();
                nativeBannerAd.destroy();
                nativeBannerAd = null;
            }
            nativeAdListener = null;
            return;
        }

        // When the device is offline or ads are not allowed, only the container is hidden. The ad
        // objects are kept for a later refresh.
        if (!isNetworkAvailable() || !premiumManager.canShowAds() || premiumManager.isPremium()) {
            if (adContainer == null) adContainer = findViewById(R.id.ad_container);
            adContainer.setVisibility(View.GONE);
            refreshScheduled = false;
            return;
        }

        // Consent is asynchronous, so all loading happens in the callback, possibly after the
        // activity has gone.
        AdManager.Companion.getInstance(getApplicationContext()).requestConsent(this, new AdManager.ConsentListener() {
            @Override
            public void onConsentInfo(ConsentInfo consentInfo) {

                if(isDestroyed()) return;;

                // npa is true when consent was given or is not required. It is passed negated to
                // buildAdExtras and stored unchanged through setPersonalizedAds. For example, when
                // consent is given, npa is true and buildAdExtras receives false.
                boolean npa = appSetup.hasAdConsent() || appSetup.isConsentNotRequired();

                // On the native path a banner is created and loaded only when none exists, so
                // repeated refreshes keep an ad that is already loading or shown.
                if (NativeAdHelper.useNativeBannerAds(MarineWeatherActivity.this)) {
                    if (nativeBannerAd == null) {
                        nativeBannerAd = new NativeBannerAd(MarineWeatherActivity.this, NativeAdHelper.PLACEMENT_ID);
                        // The listener must exist before the load config is built, because
                        // withAdListener takes the field's current value.
                        ensureNativeAdListener();

                        adContainer.setVisibility(View.VISIBLE);
                        nativeBannerAd.loadAd(nativeBannerAd.buildLoadAdConfig().withAdListener(nativeAdListener).build());
                    }
                    // Choosing the native format destroys and hides the AdMob view, so only one
                    // format shows at a time.
                    if (adView != null) {
                        adView.destroy();
                        adView.setVisibility(View.GONE);
                    }
                } else {
                    if (adView != null) {
                        // The container is made visible before loadAd. The AdView's own listener
                        // then shows or hides the view depending on whether the load succeeds.
                        AdRequest req = new AdRequest.Builder().addNetworkExtrasBundle(AdMobAdapter.class, AdUtils.buildAdExtras(!npa)).build();
                        adContainer.setVisibility(View.VISIBLE);
                        adView.loadAd(req);
                    }

                    // On the AdMob path, the native layout is hidden and any native banner is
                    // released.
                    if (nativeAdLayout == null) nativeAdLayout = findViewById(R.id.card_ad_fb);
                    nativeAdLayout.setVisibility(View.GONE);
                    if (nativeBannerAd != null) {
                        nativeBannerAd.unregisterView();
                        nativeBannerAd.destroy();
                        nativeBannerAd = null;
                    }
                }
                premiumManager.setPersonalizedAds(npa);
            }
        });
        // Cleared again synchronously, since the consent callback may finish long after this
        // method returns.
        refreshScheduled = false;
    }


    /**
     * Creates the listener once and reuses it for every native load.
     */
    private void ensureNativeAdListener() {
        if (nativeAdListener == null) {
            nativeAdListener = new NativeAdListener() {
                @Override
                public void onMediaDownloaded(Ad ad) {
                }

                @Override
                public void onError(Ad ad, AdError adError) {
                    // A failed load hides only the native layout and leaves the container's
                    // visibility as it was.
                    if (nativeAdLayout != null) nativeAdLayout.setVisibility(View.GONE);
                }

                @Override
                public void onAdLoaded(Ad ad) {
                    // Skips stale callbacks: the banner was released, is not loaded, or has been
                    // invalidated since the request.
                    if (nativeBannerAd == null || !nativeBannerAd.isAdLoaded() || nativeBannerAd.isAdInvalidated()) {
                        if (nativeAdLayout != null) nativeAdLayout.setVisibility(View.GONE);
                        return;
                    }
                    adContainer.setVisibility(View.VISIBLE);
                    NativeAdHelper.inflateAd(MarineWeatherActivity.this, nativeAdLayout, nativeBannerAd);
                }

                @Override
                public void onAdClicked(Ad ad) {
                }

                @Override
                public void onLoggingImpression(Ad ad) {
                }
            };
        }
    }


    /**
     * Computes the width in dp as pixel width divided by density, truncated to an int. For
     * example, 1080 px at density 2.75 gives 392.7, so 392 dp, which is then used for an anchored
     * adaptive banner in the current orientation.
     */
    private AdSize getAdSize() {

        Display display = getWindowManager().getDefaultDisplay();
        DisplayMetrics outMetrics = new DisplayMetrics();
        display.getMetrics(outMetrics);

        float widthPixels = outMetrics.widthPixels;
        float density = outMetrics.density;


        int adWidth = (int) (widthPixels / density);

        return AdSize.getCurrentOrientationAnchoredAdaptiveBannerAdSize(this, adWidth);
    }

    // HELPERS
    // ******************************************************************** //
    // *************************** HELPER *************************** //
    // ******************************************************************** //




    private boolean isNetworkAvailable() {
        // getActiveNetworkInfo returns null when there is no default network, so that case counts
        // as offline.
        ConnectivityManager cm = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo activeNetworkInfo = cm.getActiveNetworkInfo();
        return activeNetworkInfo != null && activeNetworkInfo.isConnected();
    }

    private boolean isAdFreeUser()
    {
        AppClass app = (AppClass) getApplication();
        return app.isAdFree();
    }

    /**
     * Sends a category/action/label event through the application's app tracker.
     */
    private void trackEvent(String category, String action, String label) {
        ((AppClass) getApplication()).getTracker(com.melvenix.fishingpoints.AppClass.TrackerId.APP_TRACKER).send(new HitBuilders.EventBuilder().setCategory(category).setAction(action).setLabel(label).build());
    }

    // LISTENERS
    // ******************************************************************** //
    // ************************** LISTENERS ************************** //
    // ******************************************************************** //
    @Override
    public void onSetupComplete()
    {
        // Once setup finishes, any undo snackbar still on screen is dismissed.
        super.onSetupComplete();
        if (getUndoSnackbar() != null)
            getUndoSnackbar().dismiss();
    }

    @Override
    public void showUndoSnackbar()
    {
        super.showUndoSnackbar();
        // If an undo snackbar is already visible, no second one is stacked on top.
        if(getUndoSnackbar() != null && getUndoSnackbar().isShown()) return;

        Snackbar snackbar = Snackbar.make(snackbarParent, getString(R.string.string_snackbar_forecast_deleted), Snackbar.LENGTH_LONG);
        setUndoSnackbar(snackbar);
        getUndoSnackbar().show();
    }

    @Override
    public void syncPagerToSelectedDay() {
        // Moves the pager to the page the adapter marks as selected.
        if (getPagerAdapter() !=null){
            viewPager.setCurrentItem(getPagerAdapter().getSelectedPosition());
        }

        if(!isAdFreeUser())
        {
        }
    }

    @Override
    public void showRetrySnackbar()
    {
        super.showRetrySnackbar();
        // Same duplicate guard as the undo snackbar. This one is LENGTH_INDEFINITE, so it stays
        // until onRefreshRequested dismisses it.
        if(getRetrySnackbar() != null && getRetrySnackbar().isShown()) return;

        com.google.android.material.snackbar.Snackbar snackbar = com.google.android.material.snackbar.Snackbar.make(snackbarParent, getString(R.string.string_snackbar_marine_forecast_failed), Snackbar.LENGTH_INDEFINITE);
        setRetrySnackbar(snackbar);
        getRetrySnackbar().show();
    }

    @Override
    public void onSourceChanged(String source) {
        // A source change triggers a refresh with true as the second argument.
        super.onSourceChanged(source);
        super.refreshForecast(5, true);
    }

    @Override
    public void onPagerRefresh() {
        // Starts a fake drag. ViewPager throws on fakeDragBy or endFakeDrag unless one has begun,
        // so the controller must call onPagerRefresh before onPageScrolled and onPagerReset.
        if (viewPager != null)
        viewPager.beginFakeDrag();

    }

    @Override
    public void onDataUpdated() {

    }

    @Override
    public void onPageScrolled(int position, int offset) {
        if (viewPager != null){
            // Passes the position argument straight to fakeDragBy as the drag distance.
            viewPager.fakeDragBy(position);
            }
    }

    @Override
    public void onPagerReset() {
        // Ends the fake drag that onPagerRefresh began, letting the pager settle on a page.
        if (viewPager != null)
        viewPager.endFakeDrag();

    }

    @Override
    public void onLoginStateChanged(boolean source) {
        needsAdReload = true;
    }

    @Override
    public void onSyncUpdated(boolean source) {
        needsAdReload = true;

    }

    @Override
    public void finish()
    {
        // After finishing, if this activity is the task root and the user is not navigating
        // elsewhere, the Maps screen is started, so closing it does not leave the task empty.
        super.finish();

        if (!isNavigatingAway())
        {
            if (isTaskRoot())
            {
                Intent intent = new Intent(MarineWeatherActivity.this, Maps.class);
                startActivity(intent);
            }
        }
    }

    // OVERRIDE FUNCTIONS
    //****************************************************************************

    @Override
    public void onRefreshRequested()
    {
        super.onRefreshRequested();



        // A new refresh request clears the indefinite retry snackbar.
        if(getRetrySnackbar() != null)
            getRetrySnackbar().dismiss();
    }

    @Override
    public void moveToPosition(int position)
    {
        // Keeps the visible page in step with the base class's position.
        super.moveToPosition(position);
        if(viewPager != null)
        viewPager.setCurrentItem(position);
    }

    // ******************************************************************** //
    // ****************************** MAIN ****************************** //
    // ******************************************************************** //
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The drawer item is chosen before super.onCreate and before initDrawer builds the drawer.
        setDrawerItem(DrawerMenu.Item.MARINEWEATHER);

        super.onCreate(savedInstanceState);
        // The layout must be inflated before initDrawer and every findViewById below.
        setContentView(R.layout.activity_marine_weather);

        initDrawer();

        

        // Records a screen view under the name "Marine Weather" on each create.
        com.google.android.gms.analytics.Tracker ap_StatsTracker = ((AppClass) getApplication()).getTracker(com.melvenix.fishingpoints.AppClass.TrackerId.APP_TRACKER);
        ap_StatsTracker.setScreenName("Marine Weather");
        ap_StatsTracker.send(new HitBuilders.ScreenViewBuilder().build());


        toolbar = findViewById(R.id.toolbar);
        snackbarParent = findViewById(R.id.snackBarParent);

        setHasToolbar(true);
        setSupportActionBar(toolbar);

        // getSupportActionBar returns the toolbar set just above, so these calls act on it.
        ActionBar ac_ActionBar = getSupportActionBar();
        ac_ActionBar.setDisplayHomeAsUpEnabled(true);
        ac_ActionBar.setDisplayShowHomeEnabled(true);
        ac_ActionBar.setHomeButtonEnabled(true);

        // The drawer toggle is set up after the action bar exists, so it can attach to the home
        // button.
        initDrawerToggle();

        viewPager = findViewById(R.id.view_pager);

        // This activity is passed as the adapter's PagerController listener, which receives the
        // fake-drag and refresh callbacks.
        setPagerAdapter(new DayPagerAdapter(this, dbHelper, connectionLogger, getSupportFragmentManager(), this));

        calendarTabLayout = findViewById(R.id.tabLayout);
        // Converts 4 dp to pixels for the page gap. For example, at density 2.0 this gives 8 px.
        int marginPixels = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 4, getResources().getDisplayMetrics());
        viewPager.setAdapter(getPagerAdapter());
        viewPager.setPageMargin(marginPixels);
        // ViewPager raises limits below 1 to 1, so one page on each side of the current one stays
        // loaded.
        viewPager.setOffscreenPageLimit(0);
        // Starts with 7 tabs. onRebuildTabs replaces this adapter once the real day count is
        // known.
        calendarTabAdapter = new CalendarTabAdapter(this, viewPager, 7);
        calendarTabAdapter.setAutoScroll(false);
        // Data is loaded before reading the selected position, so the pager opens on that day. The
        // resulting item is then recorded as the start position.
        getPagerAdapter().loadData();
        viewPager.setCurrentItem(getPagerAdapter().getSelectedPosition());

        getPagerAdapter().setStartPosition(viewPager.getCurrentItem());

        // The tab layout is attached only after its first layout pass. The listener removes itself
        // so the setup runs once, and the scroll to the current tab waits 150 ms and does not
        // animate.
        calendarTabLayout.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout()
            {
                if(isDestroyed())return;
                calendarTabLayout.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                calendarTabLayout.setUpWithAdapter(calendarTabAdapter);
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run()
                    {
                        calendarTabLayout.scrollToTab(viewPager.getCurrentItem(), false);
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
                // State 0 is the idle state. Once scrolling stops, the adapter is told which page
                // settled.
                if (state == 0 && getPagerAdapter() != null)
                {
                    getPagerAdapter().onPageSettled(viewPager.getCurrentItem());
                }
            }

            @Override
            public void onPageSelected(int dayForecast) {
                // Every selection is broadcast, so other subscribers can follow the current day.
                EventBus.getDefault().post(new TabPositionEvent(dayForecast));

                if (getPagerAdapter() != null)
                {
                    getPagerAdapter().setCurrentPosition(dayForecast);
                    // Matches the last page only when there is more than one page. With 7 pages,
                    // selecting index 6 triggers it, while a single page at index 0 does not.
                    if (dayForecast == getPagerAdapter().getCount() - 1 && dayForecast > 0)
                    {
                        if (!lastDayTracked)
                        {
                            trackEvent("marine weather", "view", "last day");
                            lastDayTracked = true;
                        }
                    }
                }
            }
        });


        adContainer = findViewById(R.id.ad_container);

        // FACEBOOK NATIVE AD
        nativeAdLayout = findViewById(R.id.card_ad_fb);


        // ADMOB AD
        adView = new AdView(this);
        // The size and ad unit id are set before the view is attached. Both must be set before any
        // loadAd call.
        final AdSize adSize = getAdSize();
        adView.setAdUnitId(adConfig.getBannerAdUnitId());
        adView.setAdSize(adSize);
        adView.setVisibility(View.GONE);

        adContainer.addView(adView);

        adView.setAdListener(new AdListener()
        {
            @Override
            public void onAdFailedToLoad(LoadAdError loadAdError)
            {
                super.onAdFailedToLoad(loadAdError);

                // A failed load hides both the view and its container.
                if (adView != null) adView.setVisibility(View.GONE);
                if (adContainer != null) adContainer.setVisibility(View.GONE);
            }

            @Override
            public void onAdLoaded()
            {
                super.onAdLoaded();

                // A successful load makes both the view and its container visible.
                if (adView != null)
                    adView.setVisibility(View.VISIBLE);
                if (adContainer != null)
                    adContainer.setVisibility(View.VISIBLE);
            }
        });


        // Registers for the login, sync, premium and rebuild callbacks this class overrides, then
        // starts monitoring.
        appMonitor.addListener(this);
        appMonitor.start();


        // Logs the connectivity state at start, the same way the receiver does on every change.
        connectionLogger.setUserProperty("internet available", isNetworkAvailable());
        connectionLogger.setCustomKey("internet available", isNetworkAvailable());

        connectivityReceiver = new BroadcastReceiver()
        {
            @Override
            public void onReceive(Context context, Intent intent)
            {
                // The adapter is told about connectivity changes first. Ads are reloaded only when
                // the device is online, the user is not ad-free, the container is hidden,
                // needsAdReload is set, ads are allowed and the user is not premium.
                if (getPagerAdapter() != null)
                    getPagerAdapter().onConnectivityChanged();

                if (isNetworkAvailable() && !isAdFreeUser())
                {
                    if (adContainer.getVisibility() == View.GONE)
                    {
                        if (needsAdReload && premiumManager.canShowAds() && !premiumManager.isPremium())
                        {
                            if (adContainer != null)
                                adContainer.setVisibility(View.VISIBLE);

                            scheduleAdRefresh();
                        }
                    }
                }

                connectionLogger.setUserProperty("internet available", isNetworkAvailable());
                connectionLogger.setCustomKey("internet available", isNetworkAvailable());
            }
        };



        // The launch source comes from the "source" extra and defaults to "drawer". It must be set
        // before the offer and tracking helpers below use it.
        if (getIntent() != null && getIntent().hasExtra("source"))
        {
            setSource(getIntent().getStringExtra("source"));
        } else
        {
            setSource("drawer");
        }


        OfferHelper ofh = new OfferHelper(this);
        ofh.showOfferIfNeeded(this, "Marine Weather", AdUtils.AdScreen.MARINE, source);

        TrackingHelper th = new TrackingHelper(this);
        th.trackScreenOpen(this, "Marine Weather", AdUtils.AdScreen.MARINE, source);


        // finishSetup runs last, after the views, listeners and source are ready.
        finishSetup();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // We are going to create a menu inflater first
        MenuInflater inflater = getMenuInflater();
        // Inflates the menu that holds the refresh action handled in onOptionsItemSelected.
        inflater.inflate(R.menu.menu_marine_forecast, menu);
        return true;
    }


    @Override
    public void onDestroy() {
        super.onDestroy();

        // The monitor and adapter listeners are detached so neither calls back into this destroyed
        // activity. Both ad objects are released as well.
        appMonitor.removeListener(this);

        ((DayPagerAdapter) getPagerAdapter()).setListener(null);

        if (adView != null)
            adView.destroy();

        if (nativeBannerAd != null) {
            nativeBannerAd.unregisterView();
            nativeBannerAd.destroy();
        }
        nativeAdListener = null;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case android.R.id.home:
                onHomePressed();

                break;

            case R.id.action_refresh:
                super.refreshForecast(5, false);
                break;

        }

        return super.onOptionsItemSelected(item);
    }

    @Override
    protected void onPause() {
        super.onPause();

        // Pairs with the registration in onResume.
        if (connectivityReceiver != null)
            unregisterReceiver(connectivityReceiver);

        // Only a visible AdView is paused, and onResume resumes it under the same visibility
        // condition.
        if (adView != null && adView.getVisibility() == View.VISIBLE)
            adView.pause();
    }

    @Override
    public boolean onPrepareOptionsMenu(Menu menu)
    {

        return super.onPrepareOptionsMenu(menu);
    }

    @Override
    protected void onResume() {
        super.onResume();


        // Registered again on every resume, since onPause unregisters it.
        registerReceiver(connectivityReceiver, new IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION));

        if (adView != null && !isAdFreeUser() && adView.getVisibility() == View.VISIBLE)
            adView.resume();

        // On resume, the ad surfaces are hidden again if the user became ad-free, lost ad
        // permission or turned premium while away.
        if (adView != null && (isAdFreeUser() || !premiumManager.canShowAds() || premiumManager.isPremium()))
        {

            if (adView.getVisibility() == View.VISIBLE)
                adView.setVisibility(View.GONE);

            if (adContainer.getVisibility() == View.VISIBLE)
                adContainer.setVisibility(View.GONE);
        }
    }

    @Override
    protected void onStart()
    {
        super.onStart();
    }

    @Override
    public void onStop()
    {
        super.onStop();

        // Tells premiumManager the activity is no longer visible.
        premiumManager.setActivityVisible(false);
    }

    @Override
    public void onCloudRefreshed(boolean source) {

        needsAdReload = true;
    }

    @Override
    public void onUserDataChanged(boolean source) {
        needsAdReload = true;

    }

    @Override
    public void onRebuildTabs() {
        super.onRebuildTabs();
        try {
            if (getPagerAdapter() != null && calendarTabLayout != null && calendarTabAdapter != null) {
                // Each rebuild creates a fresh tab adapter sized to the pager's day count. An
                // IllegalStateException from this setup is caught and ignored, which leaves the
                // previous tabs in place.
                int dayRange = ((DayPagerAdapter) getPagerAdapter()).getDayCount();
                // fall back to a full week of tabs
                if (dayRange == 0)
                    dayRange = 7;
                calendarTabAdapter = new CalendarTabAdapter(MarineWeatherActivity.this, viewPager, dayRange);
                calendarTabAdapter.setAutoScroll(false);
                calendarTabLayout.setUpWithAdapter(calendarTabAdapter);
            }
        } catch (IllegalStateException e) {

        }
    }

    @Override
    public void onPremiumStateChanged(boolean state)
    {
        // Any premium change marks ads for reload. Ad-free users get every ad surface hidden and
        // the native banner released, while everyone else gets a debounced ad refresh.
        needsAdReload = true;

        if (isAdFreeUser())
        {
            // The drawer is updated to reflect the new premium state.
            navigationDrawer.updatePremiumState();

            if (adView != null)
                adView.setVisibility(View.GONE);

            if (nativeAdLayout != null)
                nativeAdLayout.setVisibility(View.GONE);
            else
            {
                nativeAdLayout = findViewById(R.id.card_ad_fb);
                nativeAdLayout.setVisibility(View.GONE);
            }


            if (adContainer != null)
                adContainer.setVisibility(View.GONE);
            else
            {
                adContainer = findViewById(R.id.ad_container);
                adContainer.setVisibility(View.GONE);
            }


            if (nativeBannerAd != null)
            {
                nativeBannerAd.unregisterView();
                nativeBannerAd.destroy();
                nativeBannerAd = null;
            }
        } else
        {
            // Users who are not ad-free get a debounced ad refresh.
            scheduleAdRefresh();
        }
    }
}
