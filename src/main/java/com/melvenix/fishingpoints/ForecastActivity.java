/*
 * Shows a fish activity forecast as one pager page per day, with calendar tabs above it and a
 * floating calendar button that opens a date picker dialog. onCreate builds the pager adapter,
 * tabs, banner ad view, connectivity receiver and first-run intro targets, and works out whether
 * the screen was opened from a notification, a widget or elsewhere. EventBus events and the
 * adapter and dialog callbacks then keep the pager position and the calendar button visibility in
 * step with the forecast data. Ads load only through scheduleAdRefresh, which collapses repeated
 * requests into one delayed refreshAds call; refreshAds gathers consent and then fills either a
 * native banner or an AdMob banner. Billing callbacks set needsRefresh, and the connectivity
 * receiver reads it to bring ads back once the network returns.
 */
package com.melvenix.fishingpoints;

import adapters.ForecastPagerAdapter;
import ads.AdPlacements;
import ads.ConsentManager;
import ads.NativeAdHelper;
import analytics.JsonHelper;
import databinding.ActivityForecastBinding;
import dialogs.FishingForecastFragment;
import events.ChartManagerOpenEvent;
import events.ForecastUpdateEvent;
import events.IntroStepEvent;
import events.PageSelectedEvent;
import events.StickyDataEvent;
import events.TabSwitchEvent;
import helpers.AdsManager;
import helpers.NotificationHelper;
import analytics.AnalyticsHelper;
import managers.ExperimentManager;
import managers.PromptManager;
import helpers.SettingsHelper;
import offers.OfferDialogs;
import offers.OfferType;
import settings.ChartPrefs;
import unnamed.BaseCalendarFragment;
import screens.ScreenInfo;
import utils.ApiHelper;

import android.app.NotificationManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.os.Handler;
import android.preference.PreferenceActivity;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.Display;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewTreeObserver;
import android.view.animation.DecelerateInterpolator;

import androidx.fragment.app.FragmentManager;
import androidx.viewpager.widget.ViewPager;

import co.mobiwise.materialintro.animation.MaterialIntroListener;
import co.mobiwise.materialintro.shape.Focus;
import co.mobiwise.materialintro.shape.FocusGravity;
import co.mobiwise.materialintro.shape.ShapeType;
import co.mobiwise.materialintro.view.MaterialIntroView;

import com.facebook.ads.Ad;
import com.facebook.ads.AdError;
import com.facebook.ads.NativeAdListener;
import com.facebook.ads.NativeBannerAd;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.LoadAdError;
import com.google.android.gms.analytics.HitBuilders;
import com.google.android.gms.analytics.Tracker;
import com.google.android.material.snackbar.Snackbar;
import com.google.android.ump.FormError;
import com.melvenix.fishingpoints.forecasts.fa.models.FP_FishActivityBuilder;
import com.melvenix.fishingpoints.forecasts.fa.ui.FishingCalendarDialog;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.joda.time.DateTime;
import org.joda.time.DateTimeZone;
import org.joda.time.LocalDate;
import org.json.JSONObject;

/**
 * The pager adapter calls back through ForecastAdapterListener when a forecast loads, a reload is
 * asked for or a page's lock state changes. The calendar dialog reports the picked day through
 * OnTimeSelectedListener.
 */
public class ForecastActivity extends BaseChartActivity implements OfferType.CalendarListener, ForecastPagerAdapter.ForecastAdapterListener, BaseCalendarFragment.OnTimeSelectedListener
{

    ActivityForecastBinding binding;
    com.melvenix.fishingpoints.forecasts.calendartablayout.CalendarTabAdapter calendarTabLayout;
    AdView adView;
    MaterialIntroView firstIntroView;
    MaterialIntroView secondIntroView;
    MaterialIntroView notificationIntroView;
    /**
     * Holds either the dialog this activity created or one the FragmentManager restored under the
     * "CALENDAR DIALOG" tag, so that forecast data arriving later can be pushed into it.
     */
    FishingCalendarDialog calendarDialog;
    /**
     * Created at most once per refresh cycle on the native path, and set back to null whenever it
     * is destroyed, so the next refresh builds a new one.
     */
    private NativeBannerAd nativeBannerAd;
    private NativeAdListener nativeAdListener;

    /**
     * reachedLastPage latches true the first time the last page is selected. needsRefresh is set
     * by every billing callback and read by the connectivity receiver. introShown makes the intro
     * run at most once per activity instance. fromNotification and fromWidget are saved across
     * recreation; fromTff and fromWff are only saved and restored here.
     */
    boolean reachedLastPage = false, needsRefresh = false, introShown = false, fromNotification = false, fromWidget = false, fromTff = false, fromWff = false;
    /**
     * True while a delayed refreshAds call is pending, so that bursts of scheduleAdRefresh calls
     * lead to a single ad request.
     */
    private boolean refreshScheduled = false;

    /**
     * Registered in onResume and unregistered in onPause, so connectivity changes are only handled
     * while the screen is in the foreground.
     */
    BroadcastReceiver connectivityReceiver;

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        // Set before super.onCreate so that the screen type is already in place while the base
        // class's onCreate runs.
        setScreenType(ScreenInfo.ScreenType.FISHACTIVITY);

        super.onCreate(savedInstanceState);
        binding = ActivityForecastBinding.inflate(getLayoutInflater());
        View view = binding.getRoot();
        setContentView(view);

        setupDrawer();

        Tracker t = ((AppClass) getApplication()).getTracker(AppClass.TrackerId.APP_TRACKER);
        t.setScreenName("Forecast");
        t.send(new HitBuilders.ScreenViewBuilder().build());

        // On recreation the launch-origin flags come from the saved state; on a fresh start they
        // stay false until the intent is checked further down.
        if (savedInstanceState != null)
        {
            fromNotification = savedInstanceState.getBoolean("from_notif");
            fromWidget = savedInstanceState.getBoolean("from_widg");
            fromTff = savedInstanceState.getBoolean("tff");
            fromWff = savedInstanceState.getBoolean("wff");
        }

        // The details container is present only in the two-pane layout, and that choice gives the
        // tab strip 11 visible days instead of 7.
        boolean bTwoPane = (findViewById(R.id.forecast_details_container) != null);
        setDrawerEnabled(true);

        setSupportActionBar(binding.toolbar);

        androidx.appcompat.app.ActionBar ab = this.getSupportActionBar();
        ab.setDisplayHomeAsUpEnabled(true);
        ab.setDisplayShowHomeEnabled(true);
        ab.setHomeButtonEnabled(true);

        setupNavigation();

        ForecastPagerAdapter fpa = new ForecastPagerAdapter(this, dataSource, eventLogger, getSupportFragmentManager(), this);
        setPagerAdapter(fpa);
        // The adapter learns the launch origin before its pages are initialized and shown.
        getPagerAdapter().setFromNotification(fromNotification);


        binding.fabCalendar.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                showCalendarDialog();
            }
        });

        float px_8 = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 4, getResources().getDisplayMetrics());

        // The button is visible but scaled to zero, so it can grow in once it has been laid out.
        binding.fabCalendar.setScaleY(0);
        binding.fabCalendar.setScaleX(0);
        binding.fabCalendar.setVisibility(View.VISIBLE);

        // One-shot listener: it removes itself on the first layout pass and then grows the button
        // after a 400 ms delay. It does nothing if the activity is already destroyed.
        binding.fabCalendar.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout()
            {

                if (!isDestroyed())
                {
                    binding.fabCalendar.getViewTreeObserver().removeOnGlobalLayoutListener(this);

                    animateFabScale(false, true);
                }
            }
        });

        binding.viewPager.setAdapter(getPagerAdapter());
        // Keeps only the pages directly next to the current one alive off screen.
        binding.viewPager.setOffscreenPageLimit(1);


        // The order matters: the tab adapter wraps the pager, the pager adapter is initialized,
        // the tabs are bound, and only then does the pager jump to today's position and tell the
        // adapter which page is current.
        calendarTabLayout = new com.melvenix.fishingpoints.forecasts.calendartablayout.CalendarTabAdapter(this, binding.viewPager, (bTwoPane ? 11 : 7));
        getPagerAdapter().initialize();
        binding.calendarTabs.setUpWithAdapter(calendarTabLayout);
        binding.viewPager.setCurrentItem(getPagerAdapter().getTodayPosition());
        getPagerAdapter().setCurrentPage(binding.viewPager.getCurrentItem());
        binding.viewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener()
        {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels)
            {
            }

            @Override
            public void onPageScrollStateChanged(int position)
            {
                // State 0 is the idle scroll state, so the adapter is told about a page only after
                // the swipe has settled.
                if (position == 0)
                {
                    if (getPagerAdapter() != null)
                        getPagerAdapter().onPageIdle(binding.viewPager.getCurrentItem());
                }


            }

            @Override
            public void onPageSelected(int position)
            {
                if (getPagerAdapter() != null)
                {
                    getPagerAdapter().setSelectedPage(position);

                    // Latches only when the pager has more than one page, because with a single
                    // page position 0 is also the last index.
                    if (position == (getPagerAdapter().getCount() - 1))
                        if (position > 0)
                            if (!reachedLastPage)
                                reachedLastPage = true;


                    // Locked pages hide the calendar button for non-premium users. The same rule
                    // is applied in the ForecastUpdateEvent handler and in onLockStateChanged.
                    if (getPagerAdapter().isPageLocked() && !isAdFree())
                        binding.fabCalendar.setVisibility(View.GONE);
                    else
                        binding.fabCalendar.setVisibility(View.VISIBLE);
                }

                // Other subscribers learn about the page change through the bus, on top of the
                // adapter call above.
                EventBus.getDefault().post(new PageSelectedEvent(position));

            }
        });

        //ADS STUFF
        // Create an ad.
        adView = new AdView(this);
        // The banner is sized to the screen width and starts hidden; only a successful load makes
        // it and its container visible.
        AdSize adSize = getAdSize();
        adView.setAdUnitId(adUnits.getBannerId());
        adView.setAdSize(adSize);
        adView.setVisibility(View.GONE);

        // Add the AdView to the view hierarchy.
        binding.adContainer.addView(adView);

        // Set an AdListener.
        adView.setAdListener(new AdListener()
        {
            // A loaded ad shows both the view and its container, and a failed load hides both, so
            // an empty banner strip is never left on screen.
            @Override
            public void onAdLoaded()
            {
                super.onAdLoaded();
                if (adView != null)
                    adView.setVisibility(View.VISIBLE);

                binding.adContainer.setVisibility(View.VISIBLE);
            }

            @Override
            public void onAdFailedToLoad(LoadAdError loadAdError)
            {
                super.onAdFailedToLoad(loadAdError);

                if (adView != null)
                    adView.setVisibility(View.GONE);

                binding.adContainer.setVisibility(View.GONE);
            }
        });

        // Registered here and unregistered in onDestroy.
        appMonitor.register(this);
        appMonitor.check();

        // On each connectivity change the adapter is told first. Then, if the device is online,
        // the user is not premium, the ad container is hidden, a billing callback has set
        // needsRefresh, and ads are enabled and not suppressed, the container is shown again and a
        // refresh is scheduled. The internet-available property is updated either way.
        connectivityReceiver = new BroadcastReceiver()
        {
            @Override
            public void onReceive(Context context, Intent intent)
            {
                
                if (getPagerAdapter() != null)
                    getPagerAdapter().onConnectivityChanged();

                if (isNetworkConnected())
                {
                    if (!isAdFree())
                    {
                        if (binding.adContainer.getVisibility() == View.GONE && needsRefresh && (adManager.isEnabled() && !adManager.isSuppressed()))
                        {
                            binding.adContainer.setVisibility(View.VISIBLE);
                            scheduleAdRefresh();
                        }
                    }
                }

                //GENERAL NOTIFIER STUFF
                eventLogger.registerSuperProperty("internet available", isNetworkConnected());
                eventLogger.setUserProperty("internet available", isNetworkConnected());
            }
        };

        //GENERAL NETWORK NOTIFIER STUFF
        eventLogger.registerSuperProperty("internet available", isNetworkConnected());
        eventLogger.setUserProperty("internet available", isNetworkConnected());

        setTitleView(binding.toolbarTitle);
        // The toolbar title starts with the title of the page the pager opened on.
        getTitleView().setText(getPagerAdapter().getTitle(binding.viewPager.getCurrentItem()));
        getTitleView().refresh();

        // After recreation the FragmentManager may have restored the calendar dialog. Its listener
        // and forecast data are set again so that it talks to this activity instance.
        calendarDialog = (FishingCalendarDialog) getSupportFragmentManager().findFragmentByTag("CALENDAR DIALOG");
        if (calendarDialog != null)
        {
            calendarDialog.setListener(this);
            if (getPagerAdapter() != null)
            {
                calendarDialog.setActivityBuilder(getPagerAdapter().getForecast());
                calendarDialog.reselectDate();
            }
        }

        handleFishNotification(getIntent());
        
        // A widget launch is recognised by the "from" extra being "widget"; a notification launch
        // is handled just above by the intent action.
        if (getIntent() != null && getIntent().hasExtra("from") && getIntent().getStringExtra("from").equals("widget"))
        {
            fromWidget = true;
        }
        
        // Once the content is laid out, and after a further 350 ms, the notification intro is
        // built on the settings menu item, but only if that item's view exists yet. It is only
        // built here; showIntroSequence shows it after the user clicks the second intro.
        final ViewTreeObserver observer = findViewById(android.R.id.content).getViewTreeObserver();
        observer.addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener()
        {
            @Override
            public void onGlobalLayout()
            {
                findViewById(android.R.id.content).getViewTreeObserver().removeOnGlobalLayoutListener(this);

                new Handler().postDelayed(new Runnable()
                {
                    @Override
                    public void run()
                    {
                        if (getWindow().getDecorView().findViewById(android.R.id.content).findViewById(R.id.action_settings) != null)
                        {
                            notificationIntroView = new MaterialIntroView.Builder(ForecastActivity.this).enableDotAnimation(false).enableFadeAnimation(true).setFocusGravity(FocusGravity.CENTER).setFocusType(Focus.MINIMUM)
                                    .dismissOnTouch(true).performClick(true).setDelayMillis(300).setInfoText(getString(R.string.ti_fa_notif_textt)).setTarget(getWindow().getDecorView().findViewById(android.R.id.content).findViewById(R.id.action_settings)).setUsageId("wla_f_notif")
                                    .build();
                        }
                    }
                }, 350);
            }
        });

        // analytics
        if (fromWidget || fromNotification)
        {
            if (fromWidget)
                setSource("widget");
            if (fromNotification)
                setSource("notification");
        } else
        {
            if (getIntent() != null && getIntent().hasExtra("source"))
                setSource(getIntent().getStringExtra("source"));
            else
                setSource("drawer");

            if (getIntent() != null && getIntent().hasExtra("exp"))
            {
                // The experiment named in the intent is stored with -1 as its second argument.
                new ExperimentManager(this).setExperiment(getIntent().getStringExtra("exp"), -1);
            }

            AdsManager adsMan = new AdsManager(this);
            adsMan.trackScreen(this, "Forecast", AdPlacements.Screen.FISH_ACTIVITY, billing);
            new PromptManager(this).onScreenOpened(this, "Forecast", AdPlacements.Screen.FISH_ACTIVITY, billing);
        }

        // Runs last, after the pager, ads, title and launch source are all set up.
        onSetupFinished();
    }


    /**
     * The sticky ForecastUpdateEvent is not removed, so it is delivered again on every
     * registration. Each delivery only recomputes the calendar button visibility, so repeats do no
     * harm.
     */
    @Subscribe(sticky = true, threadMode = ThreadMode.MAIN)
    public void onEvent(ForecastUpdateEvent event)
    {

        if (getPagerAdapter() != null)
        {
            if (getPagerAdapter().isPageLocked() && !isAdFree())
                binding.fabCalendar.setVisibility(View.GONE);
            else
                binding.fabCalendar.setVisibility(View.VISIBLE);
        }
    }


    /**
     * The sticky event is removed as soon as it arrives, so a later registration does not schedule
     * a second ad refresh. The refresh is scheduled only for non-premium users once the settings
     * report that ads are ready.
     */
    @Subscribe(sticky = true, threadMode = ThreadMode.MAIN)
    public void onEvent(StickyDataEvent event)
    {
        EventBus.getDefault().removeStickyEvent(event);

        if (!isAdFree())
            if (settings.isAdsReady())
            {
                scheduleAdRefresh();
            }

    }


    //INTRO EVENT


    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(IntroStepEvent event)
    {
        if (!introShown)
        {
            if (getPagerAdapter() != null && binding.viewPager != null && getPagerAdapter().isPageReady(binding.viewPager.getCurrentItem()))
            {
                int s = event.step;

                if (s == 0)
                {
                    firstIntroView = new MaterialIntroView.Builder(this).enableDotAnimation(false).enableFadeAnimation(true).setFocusGravity(FocusGravity.CENTER).setFocusType(Focus.NORMAL).setTarget(event.target)
                            .dismissOnTouch(true).performClick(true).setDelayMillis(300).setTargetPadding((int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 20, getResources().getDisplayMetrics())).setInfoText(getString(R.string.ti_fa_am_textt))
                            .setUsageId("fa_am").build();

                    new Handler().postDelayed(new Runnable()
                    {
                        @Override
                        public void run()
                        {
                            showIntroSequence();
                        }
                    }, 300);

                } else if (s == 1)
                {

                    secondIntroView = new MaterialIntroView.Builder(this).enableDotAnimation(false).enableFadeAnimation(true).setFocusGravity(FocusGravity.CENTER).setFocusType(Focus.NORMAL).setTarget(event.target)
                            .dismissOnTouch(true).performClick(true).setDelayMillis(300).setTargetPadding(0).setShape(ShapeType.RECTANGLE).setInfoText(getString(R.string.ti_fa_ch_textt)).setUsageId("fa_ch").build();
                }
            }
        }

    }


    /**
     * Subscribers and purchasers get the forecast fragment, created only if no fragment with its
     * tag exists yet; everyone else gets the offer dialog. If the event has no source and the
     * screen came from a notification, the source becomes "from notif " plus the notification
     * variant. For example, variant A with a null event source gives "from notif A".
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(ChartManagerOpenEvent event)
    {
        SettingsHelper sh = new SettingsHelper(this);
        sh.load();

        if (sh.hasSubscription() || sh.hasPurchase())
        {
            FragmentManager fm = getSupportFragmentManager();
            FishingForecastFragment fpf = (FishingForecastFragment) fm.findFragmentByTag(FishingForecastFragment.Companion.getTag());

              if (fpf == null)
              {
                  String sSource = event.source;
                  if (sSource == null && fromNotification) sSource = "from notif " + (new NotificationHelper(this).isVariantA() ? "A" : "B");

                  FishingForecastFragment.Companion.newInstance("Forecast", sSource, OfferType.OfferKind.FishActivity).show(getSupportFragmentManager(), FishingForecastFragment.Companion.getTag());

              }

        } else
        {
            String sVariant = fromNotification ? new NotificationHelper(this).isVariantA() ? "A" : "B" : "";
            String sSource = event.source != null ? event.source : fromNotification ? "from notif " + sVariant : null;

            OfferDialogs.Companion.showOffer(billing, this, "Forecast", sSource, OfferType.OfferKind.FishActivity, null, false, null, null, null);
            // Replaces the default transition, so the activity does not fade out when the offer
            // dialog is opened.
            overridePendingTransition(R.anim.anim_none, R.anim.fade_out);
        }
    }

    /**
     * Opens the same chart as the weather menu item.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(TabSwitchEvent event)
    {
        super.openChart(4, false);
    }

    /**
     * Chains the intros: the first is shown once and recorded in ChartPrefs, a click on it shows
     * the second, and a click on the second shows the notification intro. Each step is recorded
     * when it is shown, and each link is skipped if its intro view was never built.
     */
    private void showIntroSequence()
    {
        if (!isFinishing())
        {
            if (firstIntroView != null)
                if (!introShown)
                {
                    introShown = true;
                    firstIntroView.show(this);
                    new ChartPrefs(this).markFirstIntroShown();
                }

            if (firstIntroView != null)
                firstIntroView.setListener(new MaterialIntroListener()
                {
                    @Override
                    public void onUserClicked(String s)
                    {
                        if (secondIntroView != null)
                        {
                            secondIntroView.show(ForecastActivity.this);
                            new ChartPrefs(ForecastActivity.this).markSecondIntroShown();
                        }
                    }
                });

            if (secondIntroView != null)
                secondIntroView.setListener(new MaterialIntroListener()
                {
                    @Override
                    public void onUserClicked(String s)
                    {
                        if (notificationIntroView != null)
                        {
                            notificationIntroView.show(ForecastActivity.this);
                            new ChartPrefs(ForecastActivity.this).markNotificationIntroShown();
                        }

                    }
                });
        }
    }

    /**
     * Debounces ad refreshes: only the first call in a burst posts refreshAds, which runs 1 s
     * later and clears the flag.
     */
    private void scheduleAdRefresh()
    {
        if (!refreshScheduled)
        {
            refreshScheduled = true;
            new Handler().postDelayed(new Runnable()
            {
                public void run()
                {
                    refreshAds();
                }
            }, 1000);
        }
    }

    /**
     * Clears the flag first, so that any call from here on can schedule a new refresh. It returns
     * early if the activity is destroyed or the settings are not loaded.
     */
    private void refreshAds()
    {
        refreshScheduled = false;

        if (ApiHelper.supportsDestroyedCheck() && isDestroyed() || settings == null)
            return;

        if (!isAdFree())
        {
            if (isNetworkConnected() && adManager.isEnabled() && !(adManager.isSuppressed()))
            {
                // Consent is gathered asynchronously, so the callback checks again that the
                // activity still exists before it touches views or ads.
                ConsentManager.Companion.getInstance(getApplicationContext()).gatherConsent(this, new ConsentManager.ConsentListener()
                {
                    @Override
                    public void onConsentGathered(FormError consent)
                    {
                        {
                            if (!isDestroyed())
                            {

                                // Worked out before the ad path is chosen, and passed to the ad
                                // manager once the ads have been requested.
                                boolean b = (settings.isInterstitialEnabled() || settings.isInterstitialForced());

                                // Native path: a native banner is created and loaded only if none
                                // exists, and the AdMob view is destroyed and hidden. AdMob path:
                                // the banner is loaded and any native banner is unregistered,
                                // destroyed and cleared.
                                if (NativeAdHelper.isEnabled(ForecastActivity.this))
                                {
                                    if (nativeBannerAd == null)
                                    {
                                        nativeBannerAd = new NativeBannerAd(ForecastActivity.this, NativeAdHelper.PLACEMENT_ID);
                                        createNativeAdListener();
                                        nativeBannerAd.loadAd(nativeBannerAd.buildLoadAdConfig().withAdListener(nativeAdListener).build());
                                    }

                                    if (adView != null)
                                    {
                                        adView.destroy();
                                        adView.setVisibility(View.GONE);
                                    }
                                } else
                                {
                                    //adMob
                                    if (adView != null)
                                    {
                                        AdRequest adRequest = new AdRequest.Builder().build();
                                        adView.loadAd(adRequest);
                                    }

                                    //FB family
                                    binding.nativeAdContainer.setVisibility(View.GONE);

                                    if (nativeBannerAd != null)
                                    {
                                        nativeBannerAd.unregisterView();
                                        nativeBannerAd.destroy();
                                        nativeBannerAd = null;
                                    }

                                    nativeAdListener = null;
                                }

                                // Ad requests are counted only for launches that did not come from
                                // a notification or a widget.
                                if (!fromNotification && !fromWidget)
                                    adManager.onAdsRequested(b);

                            }
                        }
                    }
                });

                refreshScheduled = false;
            } else
            {
                // With no network, or with ads disabled or suppressed, the whole ad area is hidden
                // until the next refresh.
                binding.adContainer.setVisibility(View.GONE);
                refreshScheduled = false;
            }
        } else
        {

            //ADS FREE
            if (adView != null)
            {
                adView.setVisibility(View.GONE);
            }

            //FB family
            binding.nativeAdContainer.setVisibility(View.GONE);
            binding.adContainer.setVisibility(View.GONE);

            if (nativeBannerAd != null)
            {
                nativeBannerAd.unregisterView();
                nativeBannerAd.destroy();
                nativeBannerAd = null;
            }

            nativeAdListener = null;
        }
    }

    /**
     * Built lazily and reused while it exists. A load is bound into the native container only if
     * the ad is still loaded and not invalidated; in every other case, errors included, the native
     * container is hidden.
     */
    private void createNativeAdListener()
    {
        if (nativeAdListener == null)
            nativeAdListener = new NativeAdListener()
            {
                @Override
                public void onMediaDownloaded(Ad ad)
                {
                }

                @Override
                public void onError(Ad ad, AdError adError)
                {


                    binding.nativeAdContainer.setVisibility(View.GONE);
                }

                @Override
                public void onAdLoaded(Ad ad)
                {

                    if (nativeBannerAd != null && nativeBannerAd.isAdLoaded() && !nativeBannerAd.isAdInvalidated())
                    {

                        binding.adContainer.setVisibility(View.VISIBLE);
                        NativeAdHelper.bindAd(ForecastActivity.this, binding.nativeAdContainer, nativeBannerAd);

                    } else
                        binding.nativeAdContainer.setVisibility(View.GONE);
                }

                @Override
                public void onAdClicked(Ad ad)
                {
                }

                @Override
                public void onLoggingImpression(Ad ad)
                {
                }
            };
    }

    /**
     * Width in dp is widthPixels divided by density and truncated. For example, 1080 px at density
     * 2.625 gives 411.4, which becomes 411. The adaptive anchored size is then worked out for the
     * current orientation.
     */
    private AdSize getAdSize()
    {
        // Determine the screen width (less decorations) to use for the ad width.
        Display display = getWindowManager().getDefaultDisplay();
        DisplayMetrics outMetrics = new DisplayMetrics();
        display.getMetrics(outMetrics);

        float widthPixels = outMetrics.widthPixels;
        float density = outMetrics.density;

        int adWidth = (int) (widthPixels / density);

        // Get adaptive ad size and return for setting on the ad view.
        return AdSize.getCurrentOrientationAnchoredAdaptiveBannerAdSize(this, adWidth);
    }


    /**
     * Returns false when there is no active network or when the active network is not connected.
     */
    private boolean isNetworkConnected()
    {
        ConnectivityManager cm = (ConnectivityManager) getSystemService(CONNECTIVITY_SERVICE);
        NetworkInfo ni = cm.getActiveNetworkInfo();

        return ni != null && ni.isConnected();
    }

    /**
     * Premium status is read from the application object each time it is called, so it follows
     * purchases made while the screen is open.
     */
    private boolean isAdFree()
    {
        AppClass appClass = (AppClass) getApplication();
        return appClass.isPremium();
    }

    /**
     * Request 10 is the notification settings screen opened from the menu. A result of 1 rebuilds
     * the menu, so onPrepareOptionsMenu refreshes the bell icon.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data)
    {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == 10)
            if (resultCode == 1)
                invalidateOptionsMenu();

    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu)
    {
        MenuInflater inflater = getMenuInflater();
        inflater.inflate(R.menu.menu_forecast, menu);

        return (true);
    }

    @Override
    protected void onStart()
    {
        super.onStart();
    }

    /**
     * Stops bus delivery and marks the ad manager inactive while the screen is not visible.
     */
    @Override
    protected void onStop()
    {
        super.onStop();

        EventBus.getDefault().unregister(this);
        adManager.setActive(false);
    }

    /**
     * The listener is cleared from the adapter, and both kinds of ads are released, when the
     * activity is torn down.
     */
    @Override
    public void onDestroy()
    {
        super.onDestroy();

        appMonitor.unregister(this);

        getPagerAdapter().setListener(null);

        if (adView != null)
            adView.destroy();

        if (nativeBannerAd != null)
        {
            nativeBannerAd.unregisterView();
            nativeBannerAd.destroy();
        }
        nativeAdListener = null;
    }

    /**
     * The settings item opens the preference screen directly on the notifications sub-page and
     * waits for a result under request code 10. The weather item opens chart 4, and home opens the
     * drawer. Every case still falls through to the superclass.
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item)
    {
        switch (item.getItemId())
        {
            //notif settings
            case R.id.action_settings:
                Bundle fragmentArgs = new Bundle();
                fragmentArgs.putString("sub", "notifications");

                Intent i = new Intent("android.intent.action.MAIN");
                i.setClass(this, SettingsActivity2.class);
                i.putExtra(PreferenceActivity.EXTRA_SHOW_FRAGMENT, "com.melvenix.fishingpoints.ui_fragments.SettingsFragment");
                i.putExtra(PreferenceActivity.EXTRA_SHOW_FRAGMENT_ARGUMENTS, fragmentArgs);
                i.putExtra(PreferenceActivity.EXTRA_SHOW_FRAGMENT_TITLE, R.string.pref_tag_title_fish_notif);
                i.putExtra(PreferenceActivity.EXTRA_SHOW_FRAGMENT_SHORT_TITLE, R.string.pref_tag_title_fish_notif);
                i.putExtra(PreferenceActivity.EXTRA_NO_HEADERS, true);
                i.putExtra("sub", "notifications");

                startActivityForResult(i, 10);
                break;

            case R.id.action_weather:
                super.openChart(4, false);
                break;

            //drawer
            case android.R.id.home:
                openDrawer();
                break;
        }
        return super.onOptionsItemSelected(item);
    }

    /**
     * unregisterReceiver throws IllegalArgumentException when the receiver is not registered; that
     * case is caught and ignored.
     */
    @Override
    protected void onPause()
    {
        super.onPause();

        try
        {
            if (connectivityReceiver != null)
                unregisterReceiver(connectivityReceiver);
        } catch (IllegalArgumentException e)
        {
        }

        // Only a visible banner is paused, and onResume likewise resumes only a visible one.
        if (adView != null)
            if (adView.getVisibility() == View.VISIBLE)
                adView.pause();
    }

    /**
     * The bell icon reflects whether fish notifications are enabled; the default icon stays if the
     * settings are not loaded.
     */
    @Override
    public boolean onPrepareOptionsMenu(Menu menu)
    {

        if (settings != null)
            menu.findItem(R.id.action_settings).setIcon((settings.isFishNotificationEnabled() ? R.drawable.ic_notifications_actionbar : R.drawable.ic_notifications_off_actionbar));

        return super.onPrepareOptionsMenu(menu);
    }

    /**
     * Registers the receiver and resumes a visible banner. It hides the ads if the user is now
     * premium or if ads are disabled or suppressed, and grows the calendar button if it is still
     * at zero scale.
     */
    @Override
    protected void onResume()
    {
        super.onResume();

        registerReceiver(connectivityReceiver, new IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION));

        if (adView != null)
            if (!isAdFree())
                if (adView.getVisibility() == View.VISIBLE)
                    adView.resume();

        if (adView != null)
            if (isAdFree() || !adManager.isEnabled() || (adManager.isSuppressed()))
            {
                if (adView.getVisibility() == View.VISIBLE)
                    adView.setVisibility(View.GONE);

                if (binding.adContainer.getVisibility() == View.VISIBLE)
                    binding.adContainer.setVisibility(View.GONE);
            }

        if (binding.fabCalendar.getScaleX() == 0 && binding.fabCalendar.getScaleY() == 0)
        {
            animateFabScale(false, true);
        }
    }

    /**
     * Only the launch-origin flags are saved; the other state is rebuilt in onCreate.
     */
    @Override
    protected void onSaveInstanceState(Bundle outState)
    {
        super.onSaveInstanceState(outState);

        outState.putBoolean("from_notif", fromNotification);
        outState.putBoolean("from_widg", fromWidget);
        outState.putBoolean("tff", fromTff);
        outState.putBoolean("wff", fromWff);

    }

    /**
     * An existing instance that gets a new intent handles the notification action again and
     * updates the source. The widget check here compares in a form that tolerates a missing extra.
     */
    @Override
    protected void onNewIntent(Intent intent)
    {
        super.onNewIntent(intent);

        handleFishNotification(intent);
        if (fromNotification) setSource("notification");

        if (intent != null && intent.hasExtra("from") && "widget".equals(intent.getStringExtra("from")))
        {
            fromWidget = true;
            setSource("widget");
        }
    }

    /**
     * Handles only the "FORECAST" action. It cancels notification 1100, marks the notification
     * origin and logs the open with its counts. The counts stay -1 when the settings are not
     * loaded; otherwise the open count is incremented before it is read.
     */
    private void handleFishNotification(Intent i)
    {
        if (i != null)
        {
            String action = i.getAction();
            if (action != null)
                if (action.equals("FORECAST"))
                {
                    NotificationManager mNotificationManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
                    if (mNotificationManager != null)
                        mNotificationManager.cancel(1100);

                    fromNotification = true;
                    if (getPagerAdapter() != null) getPagerAdapter().setFromNotification(fromNotification);

                    new NotificationHelper(this).isVariantA();

                    boolean bFishAct_b = false;
                    int count_fa_n_views = -1;
                    int count_fa_n_opens = -1;
                    if (settings != null)
                    {
                        // The settings store the day as an offset from today. A stored time zone
                        // of "0" means the device default zone.
                        int notification_day = settings.getNotificationDay();
                        String sTimezone = settings.getTimeZoneId();

                        DateTimeZone dtz;
                        if (sTimezone.equals("0"))
                            dtz = DateTimeZone.getDefault();
                        else
                            dtz = DateTimeZone.forID(sTimezone);

                        // Joda's getDayOfWeek returns 6 for Saturday and 7 for Sunday. The flag is
                        // true only when the target day falls on a weekend and the offset is from
                        // 2 to 5. For example, on a Wednesday an offset of 3 gives Saturday, so
                        // the flag is true, while an offset of 1 gives Thursday, so it is false.
                        if (notification_day < 7)
                        {
                            DateTime dt = DateTime.now(dtz);
                            LocalDate dtLocal = dt.toLocalDate();
                            dtLocal = dtLocal.plusDays(notification_day);
                            int day = dtLocal.getDayOfWeek();

                            if (day == 6 || day == 7)
                                bFishAct_b = (notification_day > 1) && (notification_day <= 5);
                        }

                        settings.incrementNotificationOpenCount();
                        count_fa_n_opens = settings.getNotificationOpenCount();
                        count_fa_n_views = settings.getNotificationShowCount();
                    }

                    AnalyticsHelper m = new AnalyticsHelper(this);
                    m.load();
                    eventLogger.unsetUserProperty("fish activity notification open count");
                    eventLogger.setUserPropertyValue("fish activity notification open count", count_fa_n_opens);

                    JSONObject data = JsonHelper.Companion.toJson(new String[]{"type", "opened count", "showed count", "week", "exp fa n txt"}, new Object[]{"view", count_fa_n_opens, count_fa_n_views, bFishAct_b, m.getTextVariant()});
                    eventLogger.track("fish activity notification view", data);
                }
        }
    }


    /**
     * Grows the button to full size or shrinks it to zero over 300 ms, after a 400 ms delay when
     * bDelay is set. Any previous animation listener is cleared first.
     */
    private void animateFabScale(boolean shrink, boolean bDelay)
    {
        binding.fabCalendar.animate().setListener(null).setInterpolator(new DecelerateInterpolator()).setStartDelay(bDelay ? 400 : 0).setDuration(300)
                .scaleX((shrink ? 0.0f : 1.0f)).scaleY((shrink ? 0.0f : 1.0f)).start();
    }

    /**
     * At most one dialog exists at a time, as checked by its tag. It opens on the current page's
     * day, limited to the adapter's time range. Forecast data is attached now if it has already
     * loaded; otherwise onForecastLoaded supplies it later.
     */
    private void showCalendarDialog()
    {
        boolean bDialogExists = getSupportFragmentManager().findFragmentByTag("CALENDAR DIALOG") != null;

        if (getPagerAdapter() != null)
            if (!bDialogExists)
            {
                calendarDialog = FishingCalendarDialog.newInstance(getPagerAdapter().getTime(binding.viewPager.getCurrentItem()), getPagerAdapter().getTimeZone());
                calendarDialog.setListener(this);
                calendarDialog.setRange(getPagerAdapter().getMinTime(), getPagerAdapter().getMaxTime());
                if (getPagerAdapter() != null)
                    if (getPagerAdapter().hasForecast())
                        calendarDialog.setActivityBuilder(getPagerAdapter().getForecast());
                calendarDialog.show(getSupportFragmentManager(), "CALENDAR DIALOG");
            }
    }

    /**
     * The base class handles the move first, then the pager is moved to the same position.
     */
    @Override
    public void moveToPosition(int position)
    {
        super.moveToPosition(position);

        binding.viewPager.setCurrentItem(position);
    }

    /**
     * Back first dismisses a showing intro instead of closing the screen. When the screen was not
     * opened from Maps but was opened from a notification, or is the task root, Maps is started so
     * that the user does not leave the app.
     */
    @Override
    public void finish()
    {

        if (firstIntroView != null)
            if (firstIntroView.isShowing())
            {
                firstIntroView.dismiss();
                return;
            }

        if (secondIntroView != null)
            if (secondIntroView.isShowing())
            {
                secondIntroView.dismiss();
                return;
            }

        if (!isLaunchedFromMaps())
            if (fromNotification || isTaskRoot())
                startActivity(new Intent(this, Maps.class));

        super.finish();
    }

    /**
     * Every billing callback sets needsRefresh, which lets the connectivity receiver bring ads
     * back when the network returns.
     */
    @Override
    public void onPurchasesQueried(boolean bSuccess)
    {
        needsRefresh = true;
    }

    @Override
    public void onPurchaseHistoryLoaded(boolean bSuccess)
    {
        needsRefresh = true;
    }
    
    /**
     * Opens chart 4 with true as its second argument, whereas the weather menu item and
     * TabSwitchEvent pass false.
     */
    @Override
    public void onChartRequested(String sSource)
    {
        super.onChartRequested(sSource);

        super.openChart(4, true);
    }

    /**
     * The toolbar title is updated whenever the source changes.
     */
    @Override
    public void onSourceChanged(String sSource)
    {
        super.onSourceChanged(sSource);

        if (getTitleView() != null)
            getTitleView().updateSource(sSource);
    }

    @Override
    public void onPurchasesUpdated(boolean bSuccess)
    {
        needsRefresh = true;
    }

    @Override
    public void onBillingSetupFinished(boolean bSuccess)
    {
        needsRefresh = true;
    }

    /**
     * A failure snackbar is shown for a long duration, but not when one is already showing; a
     * later success dismisses it.
     */
    @Override
    public void onNotificationFailed()
    {
        super.onNotificationFailed();

        if (!((getNotificationSnackbar() != null && getNotificationSnackbar().isShown())))
        {
            setNotificationSnackbar(Snackbar.make(binding.coordinatorLayout, getString(R.string.calendar_notif_fail), Snackbar.LENGTH_LONG));
            getNotificationSnackbar().show();
        }
    }

    /**
     * A successful purchase is passed on to the purchases object, and every ad is hidden and
     * released. A failed purchase schedules a normal ad refresh instead.
     */
    @Override
    public void onPurchaseCompleted(boolean bSuccess)
    {
        needsRefresh = true;

        if (bSuccess)
        {
            purchases.onPurchaseSuccess();

            if (adView != null)
                adView.setVisibility(View.GONE);

            //FB family
            binding.nativeAdContainer.setVisibility(View.GONE);

            if (nativeBannerAd != null)
            {
                nativeBannerAd.unregisterView();
                nativeBannerAd.destroy();
                nativeBannerAd = null;
            }
            nativeAdListener = null;
            binding.adContainer.setVisibility(View.GONE);


        } else
            scheduleAdRefresh();


    }

    /**
     * The share failure snackbar stays on screen until onShareSucceeded dismisses it or the user
     * swipes it away; it is not duplicated while shown.
     */
    @Override
    public void onShareFailed()
    {
        super.onShareFailed();

        if (!((getShareSnackbar() != null && getShareSnackbar().isShown())))
        {

            setShareSnackbar(Snackbar.make(binding.coordinatorLayout, getString(R.string.calendar_share_fail), Snackbar.LENGTH_INDEFINITE));
            getShareSnackbar().show();
        }
    }

    @Override
    public void onNotificationSucceeded()
    {
        super.onNotificationSucceeded();

        if (getNotificationSnackbar() != null)
            getNotificationSnackbar().dismiss();
    }

    @Override
    public void onShareSucceeded()
    {
        super.onShareSucceeded();

        if (getShareSnackbar() != null)
            getShareSnackbar().dismiss();
    }

    /**
     * Fills an open or restored calendar dialog with forecast data that arrived after it was
     * created, and reapplies its selected date.
     */
    @Override
    public void onForecastLoaded(FP_FishActivityBuilder fishingForecast)
    {
        if (calendarDialog != null)
        {
            calendarDialog.setActivityBuilder(fishingForecast);
            calendarDialog.reselectDate();
        }

    }

    /**
     * A reload sends the pager back to today and refreshes the tabs so that they match the rebuilt
     * pages.
     */
    @Override
    public void onReloadRequested()
    {
        if (getPagerAdapter() != null)
        {
            getPagerAdapter().reload();
            binding.viewPager.setCurrentItem(getPagerAdapter().getTodayPosition());
        }
        if (calendarTabLayout != null) calendarTabLayout.notifyDataSetChanged();
    }


    /**
     * The adapter turns the picked time in milliseconds into a page position.
     */
    @Override
    public void onTimeSelected(long millis)
    {

        if (getPagerAdapter() != null)
            binding.viewPager.setCurrentItem(getPagerAdapter().getPosition(millis));
    }

    @Override
    public void onRefreshRequested()
    {
        if (getPagerAdapter() != null)
            getPagerAdapter().refresh();
    }

    /**
     * Besides going back to today, this clears the launch-origin flags, so later ad requests are
     * counted again.
     */
    @Override
    public void resetToToday()
    {
        if (getPagerAdapter() != null)
            binding.viewPager.setCurrentItem(getPagerAdapter().getTodayPosition());

        fromNotification = false;
        fromWidget = false;
        isAdFree();
    }

    /**
     * Applies the same visibility rule as page selection, so the calendar button follows a page
     * that becomes locked or unlocked while it is on screen.
     */
    @Override
    public void onLockStateChanged()
    {
        if (getPagerAdapter() != null)
        {
            if (getPagerAdapter().isPageLocked() && !isAdFree())
                binding.fabCalendar.setVisibility(View.GONE);
            else
                binding.fabCalendar.setVisibility(View.VISIBLE);
        }
    }
}
