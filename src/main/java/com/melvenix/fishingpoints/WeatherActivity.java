/*
 * Hosts the day-by-day weather forecast: a pager of days fed by a WeatherPagerAdapter, a calendar
 * tab strip kept in step with it, a radar shortcut in the menu, and a bottom ad slot. onCreate
 * wires the pager, the calendar, the ad views, a connectivity receiver and two one-shot layout
 * listeners. After that, EventBus events and the account, premium and sync callbacks feed back in.
 * Ad state is shared through needsAdRefresh, adRefreshScheduled and the ad fields. Most ad changes
 * go through scheduleAdRefresh, which debounces to one refreshAds call; that call either hides
 * every ad view or asks for consent and then loads a Meta native banner or an AdMob banner. The
 * calendar strip drives the pager by fake drags through the PositionListener callbacks.
 */
package com.melvenix.fishingpoints;

import ads.AdManager;
import com.melvenix.fishingpoints.forecasts.weather.BaseWeatherActivity;
import unnamed.WeatherActivityInjector;
import ads.AdUtils;
import ads.AdUtils.AdPlacement;
import ads.NativeAdHelper;
import unnamed.WeatherAlertRepository;
import com.melvenix.fishingpoints.purchase.PurchaseManager;
import offers.OfferType.CalendarListener;
import offers.OfferType.OfferKind;
import core.ScreenTracker;
import events.AlertsEvent;
import events.ChartManagerOpenEvent;
import events.DataChangedEvent;
import events.ForecastRefreshEvent;
import events.OpenRadarEvent;
import events.StickyDataEvent;
import events.TabSwitchEvent;
import dialogs.FishingForecastFragment;
import helpers.ScreenReporter;
import helpers.SettingsHelper;
import offers.OfferDialogs;
import screens.ScreenInfo.ScreenType;
import utils.ApiLevels;
import weather.WeatherForecastPager.WeatherPagerCallbacks;
import weather.WeatherPagerAdapter;
import unnamed.WeatherPageSelectedEvent;

import android.content.BroadcastReceiver;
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
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewTreeObserver;
import android.view.Window;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.FragmentManager;
import androidx.viewpager.widget.ViewPager;

import com.facebook.ads.AdError;
import com.facebook.ads.Ad;
import com.facebook.ads.NativeAdLayout;
import com.facebook.ads.NativeAdListener;
import com.facebook.ads.NativeBannerAd;
import com.google.ads.mediation.admob.AdMobAdapter;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.LoadAdError;
import com.google.android.gms.analytics.HitBuilders;
import com.google.android.gms.analytics.Tracker;
import com.google.android.material.snackbar.Snackbar;
import com.melvenix.fishingpoints.custom.FP_WeatherViewPager;
import com.melvenix.fishingpoints.forecasts.calendartablayout.CalendarTabAdapter;
import com.melvenix.fishingpoints.forecasts.calendartablayout.CalendarTabLayout;
import com.melvenix.fishingpoints.custom.other.CustomLayoutManager;
import com.melvenix.fishingpoints.forecasts.weather.WeatherAlertsActivity;
import com.melvenix.fishingpoints.forecasts.weather.radar.ui.RadarActivity;

import it.sephiroth.android.library.tooltip.Tooltip;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class WeatherActivity extends BaseWeatherActivity implements CalendarListener, WeatherPagerCallbacks, CustomLayoutManager.PositionListener
{

	/**
	 * Request code for the location picker; onActivityResult reloads data only for a RESULT_OK
	 * reply that carries this code.
	 */
	private static final int REQUEST_LOCATION = 80;

	/**
	 * Set the first time the last page is selected, so the last-day analytics event fires at most
	 * once per activity instance.
	 */
	boolean lastDayTracked = false;
	/**
	 * Raised by the login, premium, sync, cloud and user-data callbacks; the connectivity receiver
	 * retries ads only while it is set and the ad holder is hidden.
	 */
	boolean needsAdRefresh = false;
	boolean dataChanged = false;
	/**
	 * Holds the radar tooltip once showTooltip builds it; stays null when the radar button view is
	 * not found.
	 */
	Tooltip.TooltipView tooltip = null;
	/**
	 * Debounce flag for scheduleAdRefresh: true from scheduling until refreshAds runs, so a burst
	 * of triggers within the one-second delay collapses to a single refresh.
	 */
	private boolean adRefreshScheduled = false;

	Toolbar toolbar;
	CalendarTabLayout calendarTabLayout;
	CalendarTabAdapter calendarAdapter;

	FP_WeatherViewPager weatherPager;
	private RelativeLayout rootLayout;
	BroadcastReceiver connectivityReceiver;
	/**
	 * AdMob banner created in onCreate and placed in adContainer; kept hidden until its listener
	 * reports a successful load.
	 */
	com.google.android.gms.ads.AdView adView;
	PurchaseManager purchaseManager;

	// META AUDIENCE
	private LinearLayout adContainer;
	/**
	 * Layout the Meta native banner is inflated into; it is hidden on any load error, an invalid
	 * ad or the ad-free state.
	 */
	private NativeAdLayout nativeAdLayout;
	/**
	 * Created lazily in refreshAds for Meta ads only, and set back to null whenever ads are turned
	 * off, so a later refresh builds a fresh one.
	 */
	private NativeBannerAd nativeBannerAd;
	/**
	 * Built once by ensureAdListener and reused across loads; cleared together with the banner.
	 */
	private NativeAdListener adListener;

	// EVENTS
	@Subscribe(sticky = true, threadMode = ThreadMode.MAIN)
	public void onEvent(StickyDataEvent event)
	{
		// Removed at once so a later subscriber registration does not replay the same sticky event
		// and trigger another ad refresh.
		EventBus.getDefault().removeStickyEvent(event);
		// Ads are scheduled only when the user is not ad-free and the consent setup reports ready.
		if (!isAdFree() && appSetup.isAdConsentReady())
			scheduleAdRefresh();
	}

	@Subscribe(threadMode = ThreadMode.MAIN)
	public void onEvent(ForecastRefreshEvent event)
	{
	}

	@Subscribe(threadMode = ThreadMode.MAIN)
	public void onEvent(ChartManagerOpenEvent event)
	{
		SettingsHelper s = new SettingsHelper(this);
		s.load();

		// Users with neither full nor trial access get the weather offer dialog with a bottom-up
		// entry animation; everyone else gets the fishing forecast dialog.
		if (!s.hasFullAccess() && !s.hasTrialAccess())
		{
			OfferDialogs.INSTANCE.showOffer(analyticsContext, this, "Weather", null, OfferKind.Weather, null, false, null, null, null);
			overridePendingTransition(R.anim.anim_no_animation, R.anim.anim_appear_bottom);
		}
		else
		{
			FragmentManager fm = getSupportFragmentManager();
			// The tag lookup stops a repeated event from stacking a second dialog while one is
			// already showing.
			if (fm.findFragmentByTag(FishingForecastFragment.INSTANCE.getFragmentTag()) == null)
			{
				FishingForecastFragment fragment = FishingForecastFragment.INSTANCE.newInstance("Weather", null, OfferKind.Weather);
				fragment.show(getSupportFragmentManager(), FishingForecastFragment.INSTANCE.getFragmentTag());
			}
		}
	}

	@Subscribe(threadMode = ThreadMode.MAIN)
	public void onEvent(DataChangedEvent event)
	{
		if (!dataChanged)
			dataChanged = true;
	}

	@Subscribe(threadMode = ThreadMode.MAIN)
	public void onEvent(TabSwitchEvent event)
	{
		super.showPremiumScreen(1, false);
	}

	/**
	 * Receives the alert list from every AlertsEvent, a null list included, before the alerts
	 * screen is considered.
	 */
	WeatherAlertRepository alertManager;

	@Override
	protected void injectDependencies()
	{
		((WeatherActivityInjector) generatedComponent()).injectWeatherActivity(this);
	}

	@Subscribe(threadMode = ThreadMode.MAIN)
	public void onEvent(AlertsEvent event)
	{
		alertManager.setAlerts(event.alerts);
		// The alerts screen opens only for a non-null list; a null list is still stored first.
		if (event.alerts != null)
			startActivity(new Intent(this, WeatherAlertsActivity.class));
	}

	@Subscribe(threadMode = ThreadMode.MAIN)
	public void onEvent(OpenRadarEvent event)
	{
		openRadar(event.source);
	}

	// ON CREATE
	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		// Called ahead of super.onCreate, so the screen type is already in place during the base
		// class's own creation.
		setScreenType(ScreenType.WEATHER);
		super.onCreate(savedInstanceState);

		setContentView(R.layout.activity_weather);
		initBase();

		Tracker t = ((AppClass) getApplication()).getTracker(AppClass.TrackerId.APP_TRACKER);
		t.setScreenName("Weather");
		t.send(new HitBuilders.ScreenViewBuilder().build());

		//UI
		toolbar = findViewById(R.id.toolbarMain);
		rootLayout = findViewById(R.id.rootLayout);

		setDrawerIndicatorEnabled(true);
		setSupportActionBar(toolbar);

		// getSupportActionBar is non-null here because setSupportActionBar was just called with
		// the toolbar.
		ActionBar actionBar = getSupportActionBar();
		actionBar.setDisplayHomeAsUpEnabled(true);
		actionBar.setDisplayShowHomeEnabled(true);
		actionBar.setHomeButtonEnabled(true);

		setupDrawer();

		weatherPager = findViewById(R.id.weatherPager);

		// The adapter is kept by the base class and read back through getPagerAdapter everywhere
		// below.
		setPagerAdapter(new WeatherPagerAdapter(this, forecastSettings, logger, getSupportFragmentManager(), this));

		calendarTabLayout = findViewById(R.id.weatherCalendar);
		// Converts 4 dp to whole pixels for this screen: at density 2.75 it gives exactly 11; at
		// density 1.33 the result 5.32 truncates to 5.
		int pagerMargin = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 4, getResources().getDisplayMetrics());

		weatherPager.setAdapter(getPagerAdapter());
		weatherPager.setPageMargin(pagerMargin);
		// With the standard ViewPager, a limit below 1 is raised to the default of one page on
		// each side.
		weatherPager.setOffscreenPageLimit(0);

		// Starts with seven days so the strip can be built before data arrives; onForecastUpdated
		// replaces it with one sized to the loaded day count.
		calendarAdapter = new CalendarTabAdapter(this, weatherPager, 7);
		calendarAdapter.setShowToday(false);
		calendarAdapter.setLocation(null);

		// Data is loaded before the pager moves to today. The page-change listener is attached
		// only further down, so this first selection is pushed to the adapter by hand.
		getPagerAdapter().loadData();

		weatherPager.setCurrentItem(getPagerAdapter().getTodayPosition());
		getPagerAdapter().setSelectedPosition(weatherPager.getCurrentItem());

		// Waits for the first layout pass, when the strip has a size, then detaches itself so the
		// setup runs only once.
		calendarTabLayout.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
			@Override
			public void onGlobalLayout()
			{
				// The first layout can arrive after the activity is destroyed; returning then
				// avoids touching dead views.
				if (isDestroyed())
					return;

				calendarTabLayout.getViewTreeObserver().removeOnGlobalLayoutListener(this);
				calendarTabLayout.setUpWithAdapter(calendarAdapter);

				// The 150 ms delay gives the tabs created by setUpWithAdapter time to lay out
				// before the strip jumps, without animation, to the pager's current day.
				new Handler().postDelayed(new Runnable() {
					@Override
					public void run()
					{
						calendarTabLayout.scrollToTab(weatherPager.getCurrentItem(), false);
					}
				}, 150);
			}
		});


		weatherPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
			@Override
			public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels)
			{
			}

			@Override
			public void onPageSelected(int position)
			{
				// Posted for every selection, before the null check, so subscribers hear of it
				// even when no adapter is set.
				EventBus.getDefault().post(new WeatherPageSelectedEvent(position));

				if (getPagerAdapter() != null)
				{
					getPagerAdapter().onPageChanged(position);
					// The position > 0 test keeps a single-page forecast, whose last page is also
					// its first, from counting as reaching the last day; with 7 pages only
					// position 6 matches.
					if (position == getPagerAdapter().getCount() - 1 && position > 0)
					{
						if (!lastDayTracked)
						{
							trackEvent("weather", "view", "last day");
							lastDayTracked = true;
						}
					}
				}
			}

			@Override
			public void onPageScrollStateChanged(int state)
			{
				// State 0 is ViewPager's idle state, so the adapter hears onPageSettled only once
				// a swipe or fake drag has fully stopped, with the page it came to rest on.
				if (state == 0 && getPagerAdapter() != null)
					getPagerAdapter().onPageSettled(weatherPager.getCurrentItem());
			}
		});


		//GOOGLE AUDIENCE
		adContainer = findViewById(R.id.ad_holder_plain);
		nativeAdLayout = findViewById(R.id.native_ad_container);

		// The banner is created hidden and attached up front; it is only loaded later by
		// refreshAds, after consent.
		adView = new com.google.android.gms.ads.AdView(this);
		AdSize adSize = getAdSize();
		adView.setAdUnitId(adConfig.getBannerAdUnitId());
		adView.setAdSize(adSize);
		adView.setVisibility(View.GONE);
		adContainer.addView(adView);

		adView.setAdListener(new com.google.android.gms.ads.AdListener()
		{
			@Override
			public void onAdLoaded()
			{
				super.onAdLoaded();
				// The banner and its holder are shown only after a successful load; a failure
				// hides both, so no empty slot remains on screen.
				if (adView != null)
					adView.setVisibility(View.VISIBLE);
				if (adContainer != null)
					adContainer.setVisibility(View.VISIBLE);

			}

			@Override
			public void onAdFailedToLoad(LoadAdError loadAdError)
			{
				super.onAdFailedToLoad(loadAdError);
				if (adView != null)
					adView.setVisibility(View.GONE);
				if (adContainer != null)
					adContainer.setVisibility(View.GONE);
			}
		});

		// Paired with removeListener in onDestroy; refresh is called right after adding, once this
		// activity is registered.
		appMonitor.addListener(this);
		appMonitor.refresh();
		// Connectivity is recorded as a user and people property here and again on every
		// connectivity broadcast.
		logger.setUserProperty("internet available", isInternetAvailable());
		logger.setPeopleProperty("internet available", isInternetAvailable());

		// IN-APP TOOLTIPS
		final View content = findViewById(android.R.id.content);
		// Runs once after the first layout, then waits 1350 ms so the toolbar menu, radar button
		// included, has time to appear before showTooltip looks it up.
		content.getViewTreeObserver()
				.addOnGlobalLayoutListener(
						new ViewTreeObserver.OnGlobalLayoutListener() {
							@Override
							public void onGlobalLayout()
							{
								if (isDestroyed())
									return;

								content.getViewTreeObserver().removeOnGlobalLayoutListener(this);

								new Handler().postDelayed(new Runnable() {
									@Override
									public void run()
									{
										// The tooltip shows when radar is enabled and it was never
										// shown, or when the launching intent asks for it with
										// should_show_tooltip; showTooltip then clears that extra.
										if (shouldShowTooltip() || getIntent().getBooleanExtra("should_show_tooltip", false))
											showTooltip();
									}
								}, 1350);
							}
						});

		// Registered in onResume and unregistered in onPause, so it only reacts while the screen
		// is in the foreground.
		connectivityReceiver = new BroadcastReceiver() {
			@Override
			public void onReceive(Context context, Intent intent)
			{
				if (getPagerAdapter() != null)
					getPagerAdapter().onConnectivityChanged();

				// Ads are retried only when all of these hold: network up, not ad-free, holder
				// hidden, a refresh flagged by some callback, ads enabled and no ad-free period
				// active.
				if (isInternetAvailable() && !isAdFree() && adContainer.getVisibility() == View.GONE && needsAdRefresh)
				{
					if (premiumManager.areAdsEnabled() && !premiumManager.isAdFreeActive())
					{
						if (adContainer != null)
							adContainer.setVisibility(View.VISIBLE);
						scheduleAdRefresh();
					}
				}

				logger.setUserProperty("internet available", isInternetAvailable());
				logger.setPeopleProperty("internet available", isInternetAvailable());
			}
		};

		// A source extra on the launching intent wins; otherwise the screen counts as opened from
		// the drawer.
		if (getIntent() != null && getIntent().hasExtra("source"))
			setSource(getIntent().getStringExtra("source"));
		else
			setSource("drawer");

		// Both reporting helpers get the same screen name and ad placement; onSetupFinished runs
		// last, once every view and listener above exists.
		new ScreenTracker(this).track(this, "Weather", AdPlacement.WEATHER, analyticsContext);
		new ScreenReporter(this).report(this, "Weather", AdPlacement.WEATHER, analyticsContext);
		onSetupFinished();
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu)
	{
		MenuInflater inflater = getMenuInflater();
		inflater.inflate(R.menu.menu_weather, menu);
		return true;
	}

	@Override
	public boolean onPrepareOptionsMenu(Menu menu)
	{
		// The radar item is only ever made visible here; when radar is disabled it keeps the
		// visibility declared in the menu resource.
		if (isMenuItemAllowed())
			menu.findItem(R.id.action_radar).setVisible(true);

		return super.onPrepareOptionsMenu(menu);
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item)
	{
		// Each case breaks and then reaches super.onOptionsItemSelected, so the base class also
		// sees every item, home included.
		switch (item.getItemId())
		{
			case android.R.id.home:
				onHomeSelected();
				break;
			case R.id.action_premium:
				super.showPremiumScreen(1, false);
				break;
			case R.id.action_radar:
				openRadar("weather");
				break;
			case R.id.menu_location:
				// The forecast location picker, as the other forecast screens open it (1: weather).
				startActivityForResult(new Intent(this, ForecastsLocationActivity.class).putExtra("FROM", 1), REQUEST_LOCATION);
				break;
		}

		return super.onOptionsItemSelected(item);
	}

	/** A new place was picked: its forecast is loaded. */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data)
	{
		super.onActivityResult(requestCode, resultCode, data);
		if (requestCode == REQUEST_LOCATION && resultCode == RESULT_OK && getPagerAdapter() != null)
			getPagerAdapter().loadData();
	}

	@Override
	protected void onStart()
	{
		super.onStart();

		// onActivityStart and onActivityStop bracket the visible period for the pager; onStop also
		// tells the premium manager that ads are no longer visible.
		weatherPager.onActivityStart();
	}

	@Override
	protected void onResume()
	{
		super.onResume();

		// Registered on each resume. For this connectivity action Android delivers the current
		// sticky broadcast at once, so onReceive runs right after registering.
		registerReceiver(connectivityReceiver, new IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION));
		// A visible banner is resumed first. If the user became ad-free or ads were turned off
		// while the screen was away, the banner and its holder are then hidden without waiting for
		// a refresh.
		if (adView != null && !isAdFree())
		{
			if (adView.getVisibility() == View.VISIBLE)
				adView.resume();
		}

		if (adView != null && (isAdFree() || !premiumManager.areAdsEnabled() || premiumManager.isAdFreeActive()))
		{
			if (adView.getVisibility() == View.VISIBLE)
				adView.setVisibility(View.GONE);
			if (adContainer.getVisibility() == View.VISIBLE)
				adContainer.setVisibility(View.GONE);
		}
	}

	@Override
	protected void onPause()
	{
		super.onPause();

		// Paired with registerReceiver in onResume; the banner is paused only while it is showing,
		// matching the visibility check on resume.
		if (connectivityReceiver != null)
			unregisterReceiver(connectivityReceiver);

		if (adView != null && adView.getVisibility() == View.VISIBLE)
			adView.pause();
	}

	@Override
	public void onStop()
	{
		super.onStop();
		weatherPager.onActivityStop();
		premiumManager.setAdsVisible(false);
	}


	@Override
	public void finish()
	{
		super.finish();

		// When nothing else is being opened and this is the last activity in its task, the map
		// screen is started, so closing weather returns to the map instead of ending the task.
		if (!isNavigatingAway() && isTaskRoot())
			startActivity(new Intent(this, Maps.class));
	}

	@Override
	public void onDestroy()
	{
		// Releases the monitor listener, the adapter callbacks and both ad objects; the cast
		// relies on the adapter set in onCreate being a WeatherPagerAdapter.
		super.onDestroy();
		appMonitor.removeListener(this);

		((WeatherPagerAdapter) getPagerAdapter()).setCallbacks(null);

		if (adView != null)
			adView.destroy();

		if (nativeBannerAd != null)
		{
			nativeBannerAd.unregisterView();
			nativeBannerAd.destroy();
		}

		adListener = null;
	}


	/**
	 * Only flags a refresh; the next connectivity broadcast that finds the ad holder hidden acts
	 * on it. The sync, cloud and user-data callbacks below work the same way.
	 */
	@Override
	public void onLoginStateChanged(boolean isLogged)
	{
		needsAdRefresh = true;
	}

	@Override
	public void onPremiumStateChanged(boolean isSubscribed)
	{
		needsAdRefresh = true;

		// Going ad-free tears down every ad view at once, looking up views that are not yet bound,
		// and destroys the Meta banner so a later refresh starts fresh; otherwise a debounced
		// refresh is queued.
		if (isAdFree())
		{
			adHelper.hideAds();

			if (adView != null)
				adView.setVisibility(View.GONE);

			if (nativeAdLayout != null)
				nativeAdLayout.setVisibility(View.GONE);
			else
			{
				nativeAdLayout = findViewById(R.id.native_ad_container);
				nativeAdLayout.setVisibility(View.GONE);
			}

			if (adContainer != null)
				adContainer.setVisibility(View.GONE);
			else
			{
				adContainer = findViewById(R.id.ad_holder_plain);
				adContainer.setVisibility(View.GONE);
			}

			if (nativeBannerAd != null)
			{
				nativeBannerAd.unregisterView();
				nativeBannerAd.destroy();
				nativeBannerAd = null;
			}

			adListener = null;
		}
		else
			scheduleAdRefresh();
	}

	/**
	 * Clears the debounce flag first, so triggers during this run can schedule another. Ad-free
	 * hides everything; no network or ads disabled hides only the holder; otherwise consent is
	 * requested and its callback picks one ad network.
	 */
	private void refreshAds()
	{
		adRefreshScheduled = false;
		// isDestroyed exists only from API 17, hence the version check before calling it; a
		// missing appSetup also stops the refresh.
		if ((ApiLevels.isAtLeastApi17() && isDestroyed()) || appSetup == null)
			return;

		if (isAdFree())
		{
			if (adView != null)
				adView.setVisibility(View.GONE);
			if (nativeAdLayout == null)
				nativeAdLayout = findViewById(R.id.native_ad_container);
			nativeAdLayout.setVisibility(View.GONE);
			if (adContainer == null)
				adContainer = findViewById(R.id.ad_holder_plain);
			adContainer.setVisibility(View.GONE);

			if (nativeBannerAd != null)
			{
				nativeBannerAd.unregisterView();
				nativeBannerAd.destroy();
				nativeBannerAd = null;
			}

			adListener = null;
			return;
		}

		// Here the banner and native layout keep their state and only the shared holder is hidden,
		// which also lets the connectivity receiver retry later, since it requires a hidden
		// holder.
		if (!isInternetAvailable() || !premiumManager.areAdsEnabled() || premiumManager.isAdFreeActive())
		{
			if (adContainer == null)
				adContainer = findViewById(R.id.ad_holder_plain);
			adContainer.setVisibility(View.GONE);
			adRefreshScheduled = false;
			return;
		}

		// The consent callback can arrive after the activity is gone, so it checks isDestroyed
		// again before touching any view.
		AdManager.Companion.getInstance(getApplicationContext()).requestConsent(this, new AdManager.LoadListener() {
			@Override
			public void onConsentReady(consent.ConsentInfo consentInfo)
			{
				if (isDestroyed())
					return;

				// Personalized ads are allowed with explicit consent or when consent is not
				// required; the AdMob extras receive the negation, asking for non-personalized ads
				// when neither holds.
				final boolean canShowPersonalizedAds = appSetup.hasAdConsent() || appSetup.isConsentNotRequired();

				// Meta builds and loads a native banner only when none exists, so an existing one
				// is kept rather than reloaded, and the AdMob banner is destroyed; AdMob sends a
				// fresh request and tears down any Meta banner.
				if (NativeAdHelper.useMetaAds(WeatherActivity.this))
				{
					if (nativeBannerAd == null)
					{
						nativeBannerAd = new NativeBannerAd(WeatherActivity.this, NativeAdHelper.PLACEMENT_ID);
						ensureAdListener();
						adContainer.setVisibility(View.VISIBLE);
						nativeBannerAd.loadAd(nativeBannerAd.buildLoadAdConfig().withAdListener(adListener).build());
					}

					if (adView != null)
					{
						adView.destroy();
						adView.setVisibility(View.GONE);
					}
				}
				else
				{
					if (adView != null)
					{
						AdRequest adRequest = new AdRequest.Builder()
								.addNetworkExtrasBundle(AdMobAdapter.class, AdUtils.getAdMobExtras(!canShowPersonalizedAds))
								.build();
						adContainer.setVisibility(View.VISIBLE);
						adView.loadAd(adRequest);
					}

					if (nativeAdLayout == null)
						nativeAdLayout = findViewById(R.id.native_ad_container);
					nativeAdLayout.setVisibility(View.GONE);

					if (nativeBannerAd != null)
					{
						nativeBannerAd.unregisterView();
						nativeBannerAd.destroy();
						nativeBannerAd = null;
					}
				}

				// The personalization choice is passed to the premium manager in both branches.
				premiumManager.setPersonalizedAds(canShowPersonalizedAds);
			}
		});

		adRefreshScheduled = false;
	}

	/**
	 * Debounces: the first call posts refreshAds one second later on the current thread's looper,
	 * and calls made before it runs return at once. A sticky event and a premium change 300 ms
	 * apart give one refresh, 1000 ms after the first.
	 */
	private void scheduleAdRefresh()
	{
		if (adRefreshScheduled)
			return;

		adRefreshScheduled = true;
		final Handler handler = new Handler();
		handler.postDelayed(new Runnable() {
			@Override
			public void run()
			{
				refreshAds();
			}
		}, 1000);
	}

	/**
	 * True only when radar is enabled and the tooltip has not yet been recorded as shown.
	 */
	private boolean shouldShowTooltip()
	{
		return isMenuItemAllowed() && !purchaseManager.isRadarTooltipShown();
	}

	@Override
	public void onBillingSetupFinished()
	{
		super.onBillingSetupFinished();
		// A successful retry dismisses any failure snackbar left by onBillingSetupFailed;
		// onPurchaseFlowReady does the same for purchase failures.
		if (getBillingSnackbar() != null)
			getBillingSnackbar().dismiss();
	}

	@Override
	public void onPurchaseFlowReady()
	{
		super.onPurchaseFlowReady();
		if (getPurchaseSnackbar() != null)
			getPurchaseSnackbar().dismiss();
	}

	@Override
	public void onBillingSetupFailed()
	{
		super.onBillingSetupFailed();
		// Only one billing-failure snackbar shows at a time; a repeat failure while it is visible
		// is ignored.
		if (getBillingSnackbar() != null && getBillingSnackbar().isShown())
			return;

		setBillingSnackbar(Snackbar.make(rootLayout, getString(R.string.snackbar_shop_iab_open_failed_billing_setup), Snackbar.LENGTH_LONG));
		getBillingSnackbar().show();
	}

	@Override
	public void onPurchaseFailed()
	{
		super.onPurchaseFailed();
		if (getPurchaseSnackbar() != null && getPurchaseSnackbar().isShown())
			return;

		// Purchase failures use an indefinite snackbar, which onPurchaseFlowReady dismisses.
		setPurchaseSnackbar(Snackbar.make(rootLayout, getString(R.string.snackbar_shop_iab_open_failed), Snackbar.LENGTH_INDEFINITE));
		getPurchaseSnackbar().show();
	}

	@Override
	public void onPurchaseCompleted(final String idOfPurchase)
	{
		super.onPurchaseCompleted(idOfPurchase);
		// After a purchase the premium screen opens with the second flag true, where the tab event
		// and the menu pass false.
		super.showPremiumScreen(1, true);
	}

	@Override
	public void onPremiumRefreshCompleted()
	{
	}

	/**
	 * Jumps the pager back to today's page; the page listener then posts the new selection as
	 * usual.
	 */
	@Override
	public void resetPosition()
	{
		if (getPagerAdapter() != null)
			weatherPager.setCurrentItem(getPagerAdapter().getTodayPosition());
		isAdFree();
	}

	@Override
	public void moveToPosition(int position)
	{
		// The base class is told first, then the pager moves, which fires onPageSelected when the
		// page actually changes.
		super.moveToPosition(position);
		if (weatherPager != null)
			weatherPager.setCurrentItem(position);
	}

	/**
	 * The calendar strip's drag is mirrored on the pager as a fake drag: it begins here, moves in
	 * onScrolled and ends in onScrollFinished.
	 */
	@Override
	public void onScrollStarted()
	{
		if (weatherPager != null)
			weatherPager.beginFakeDrag();
	}

	@Override
	public void onScrolled(int fromPosition, int newPosition)
	{
		// The pager is dragged by fromPosition minus newPosition, taken as pixels: a move from 120
		// to 100 drags it by +20, opposite in sign to the change.
		if (weatherPager != null)
			weatherPager.fakeDragBy(fromPosition - newPosition);
	}

	@Override
	public void onScrollFinished()
	{
		if (weatherPager != null)
			weatherPager.endFakeDrag();
	}

	/**
	 * The adaptive banner width in dp is the screen width in pixels divided by density; 1080 px at
	 * density 2.625 gives 411.43, cast down to 411.
	 */
	private AdSize getAdSize()
	{
		Display display = getWindowManager().getDefaultDisplay();
		DisplayMetrics outMetrics = new DisplayMetrics();
		display.getMetrics(outMetrics);

		float widthPixels = outMetrics.widthPixels;
		float density = outMetrics.density;

		int adWidth = (int) (widthPixels / density);

		return AdSize.getCurrentOrientationAnchoredAdaptiveBannerAdSize(this, adWidth);
	}

	@Override
	public void onSyncUpdated(boolean isSyncUpdate)
	{
		needsAdRefresh = true;
	}

	@Override
	public void onCloudRefreshed(final boolean cloudRefresh)
	{
		needsAdRefresh = true;
	}

	private boolean isInternetAvailable()
	{
		ConnectivityManager connectivityManager = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo networkInfo = connectivityManager.getActiveNetworkInfo();
		// No active network, or one that is not connected, both count as offline.
		return networkInfo != null && networkInfo.isConnected();
	}

	private boolean isAdFree()
	{
		// Reads the app-wide ad-free flag on every call, so changes are seen without a cached
		// copy.
		return ((AppClass) getApplication()).isAdFree();
	}

	private boolean isMenuItemAllowed()
	{
		return featureFlags.isRadarEnabled();
	}

	/**
	 * Radar opens at the forecast location's coordinates when one is set, otherwise with null
	 * coordinates; SINGLE_TOP reuses a radar screen already on top. Nothing opens if the adapter
	 * is not a WeatherPagerAdapter.
	 */
	private void openRadar(String source)
	{

		if (getPagerAdapter() instanceof WeatherPagerAdapter)
		{
			WeatherPagerAdapter wpag = (WeatherPagerAdapter) getPagerAdapter();
			if (wpag.getForecastLocation() != null)
			{
				double lat = wpag.getForecastLocation().getLatLng().latitude;
				double lon = wpag.getForecastLocation().getLatLng().longitude;

				Intent i = RadarActivity.createIntent(this, lat, lon, source);
				i.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
				startActivity(i);
			}
			else
			{
				Intent i = RadarActivity.createIntent(this, null, null, source);
				i.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
				startActivity(i);
			}
		}
	}

	@Override
	public void onUserDataChanged(boolean isLogged)
	{
		needsAdRefresh = true;
	}

	/**
	 * Rebuilds the calendar strip to match the loaded forecast: the day count comes from the
	 * adapter, with seven used when it reports zero, plus the forecast location. An
	 * IllegalStateException here is swallowed and the previous strip stays.
	 */
	@Override
	public void onForecastUpdated()
	{
		super.onForecastUpdated();

		try
		{
			if (getPagerAdapter() != null && calendarTabLayout != null && calendarAdapter != null)
			{
				WeatherPagerAdapter wpag = (WeatherPagerAdapter) getPagerAdapter();
				int numDays = wpag.getDayCount();
				if (numDays == 0)
				{
					// fall back to the default number of forecast days
					getPagerAdapter();
					numDays = 7;
				}

				calendarAdapter = new CalendarTabAdapter(this, weatherPager, numDays);
				calendarAdapter.setShowToday(false);
				calendarAdapter.setLocation(wpag.getForecastLocation());
				calendarTabLayout.setUpWithAdapter(calendarAdapter);
			}
		}
		catch (IllegalStateException ignored)
		{
		}
	}

	private void trackEvent(String category, String action, String label)
	{
		((AppClass) getApplication()).getTracker(AppClass.TrackerId.APP_TRACKER).send(new HitBuilders.EventBuilder().setCategory(category).setAction(action).setLabel(label).build());
	}

	/**
	 * Anchors at the bottom centre of the radar action view: a view at (900, 60) sized 120 by 112
	 * gives the point (960, 172). When the view is not found, nothing shows and the shown flag
	 * stays unset.
	 */
	private void showTooltip()
	{
		final int[] loc = new int[]{0, 0};
		final Window w = this.getWindow();
		final View v = w.getDecorView().findViewById(android.R.id.content).findViewById(R.id.action_radar);
		if (v != null)
		{
			v.getLocationInWindow(loc);
			tooltip = Tooltip.make(this, new Tooltip.Builder(300)
					.anchor(new Point(loc[0] + (v.getWidth() / 2), loc[1] + (v.getHeight())),
							Tooltip.Gravity.BOTTOM)
					.closePolicy(Tooltip.ClosePolicy.TOUCH_ANYWHERE_CONSUME, 0)
					.withOverlay(false)
					.activateDelay(0)
					.showDelay(0)
					.text(getString(R.string.tooltip_weather_radar))
					.fitToScreen(true)
					.maxWidth((int) getResources().getDimension(R.dimen.tooltip_text_size))
					.withArrow(true)
					.floatingAnimation(null)
					.withStyleId(R.style.ToolTipLayoutCustomStyle)
					.build());
			tooltip.show();

			purchaseManager.setRadarTooltipShown();
			// The shown state is saved and the intent extra cleared, so neither trigger in
			// onCreate's delayed check forces the tooltip again.
			getIntent().putExtra("should_show_tooltip", false);
		}
	}

	/**
	 * Creates the Meta listener once. Errors hide only the native layout, and the holder keeps
	 * whatever visibility it had.
	 */
	private void ensureAdListener()
	{
		if (adListener != null)
			return;

		adListener = new NativeAdListener() {
			@Override
			public void onMediaDownloaded(Ad ad)
			{
			}

			@Override
			public void onError(Ad ad, AdError adError)
			{
				if (nativeAdLayout != null)
					nativeAdLayout.setVisibility(View.GONE);
			}

			@Override
			public void onAdLoaded(Ad ad)
			{
				// The banner can be destroyed and nulled, for example on going ad-free, between
				// the request and this callback, so it is checked again before inflating.
				if (nativeBannerAd == null || !nativeBannerAd.isAdLoaded() || nativeBannerAd.isAdInvalidated())
				{
					if (nativeAdLayout != null)
						nativeAdLayout.setVisibility(View.GONE);
					return;
				}

				adContainer.setVisibility(View.VISIBLE);
				NativeAdHelper.inflateAd(WeatherActivity.this, nativeAdLayout, nativeBannerAd);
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
}
