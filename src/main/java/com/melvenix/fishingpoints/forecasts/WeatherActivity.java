/*
 * Shows a day-by-day weather forecast in a swipeable pager tied to a calendar tab strip, with a
 * banner ad area and a radar shortcut in the toolbar. onCreate builds the pager, its
 * WeatherPagerAdapter and the CalendarTabAdapter, creates an AdMob banner, and adds listeners for
 * window insets, calendar setup and a delayed radar tooltip. A connectivity receiver is created
 * once, registered in onResume and unregistered in onPause. Each ad load goes through
 * scheduleAdRefresh, which merges requests into one delayed refreshAds call; refreshAds hides
 * every ad when the app is ad-free, or else gathers consent and then shows either a Facebook
 * native banner or the AdMob banner. Pager, purchase and EventBus callbacks set refreshNeeded,
 * move the pager, update ads or open other screens.
 */
package com.melvenix.fishingpoints.forecasts;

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

import ads.AdRequestHelper;
import unnamed.ConsentManager;
import ads.NativeAdHelper;

import alerts.WeatherAlertsHelper;

import utils.DeviceState;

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
import com.melvenix.fishingpoints.custom.FP_WeatherViewPager;
import com.melvenix.fishingpoints.custom.other.CustomLayoutManager;
import com.melvenix.fishingpoints.forecasts.calendartablayout.CalendarTabAdapter;
import com.melvenix.fishingpoints.forecasts.calendartablayout.CalendarTabLayout;
import com.melvenix.fishingpoints.forecasts.weather.WeatherAlertsActivity;
import com.melvenix.fishingpoints.forecasts.weather.radar.ui.RadarActivity;
import com.melvenix.fishingpoints.Maps;
import com.melvenix.fishingpoints.purchase.PurchaseManager;

import it.sephiroth.android.library.tooltip.Tooltip;

import java.util.Arrays;

import javax.inject.Inject;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import insets.InsetType;
import insets.LayoutUtils;

import events.AdsConsentEvent;
import events.DataUpdateEvent;
import events.WeatherAlertsEvent;
import events.PremiumPromptEvent;
import events.LocationChangeEvent;
import events.PageChangedEvent;
import events.RadarOpenEvent;
import events.WeatherDataEvent;

import dialogs.ForecastDialogFragment;

import unnamed.EventLogger;

import settings.UserSettings;

import analytics.PrefsHelper;
import analytics.AnalyticsTracker;
import analytics.AnalyticsLogger;

import weatherpager.WeatherPagerAdapter;
import weatherpager.WeatherPagerCallback;

/**
 * Acts as listener for purchase updates, weather pager callbacks and layout-manager scroll
 * callbacks, on top of the shared forecast behaviour of BaseWeatherActivity.
 */
public class WeatherActivity extends BaseWeatherActivity implements PurchaseManager.PurchaseListener, WeatherPagerCallback.WeatherPagerListener, CustomLayoutManager.ScrollCallback {

	@Inject WeatherAlertsHelper weatherAlertsHelper;
	@Inject UserSettings userSettings;
	Toolbar toolbar;

	CalendarTabAdapter calendarAdapter;
	CalendarTabLayout calendarTabLayout;
	FP_WeatherViewPager weatherViewPager;
	private LinearLayout adContainer;
	AdView adView;
	private NativeAdLayout fbAdContainer;
	private NativeBannerAd nativeBannerAd;
	private NativeAdListener nativeAdListener;
	BroadcastReceiver receiver;
	private RelativeLayout contentLayout;

	/**
	 * Set to true the first time the pager selects its last page, provided the pager has more than
	 * one page.
	 */
	boolean reachedLastPage = false;
	/**
	 * Set by the data, flag, favourite, sync and load-state callbacks; the connectivity receiver
	 * reloads ads only while it is true.
	 */
	boolean refreshNeeded = false;
	/**
	 * Set once by the first DataUpdateEvent and never cleared here.
	 */
	boolean flagged = false;
	Tooltip.TooltipView radarTooltip = null;
	/**
	 * Written by the inset listener in onCreate; startInset and endInset are subtracted from the
	 * screen width when the adaptive banner size is computed.
	 */
	private Integer topInset = 0;
	private Integer endInset = 0;
	private Integer startInset = 0;
	/**
	 * Debounce flag: true from the moment a refresh is scheduled until refreshAds starts running.
	 */
	private boolean adLoadPending = false;

	@Override
	public void onTitleChanged(String strTitle) {
		super.onTitleChanged(strTitle);
		// After the base class handles the new title, the location is reopened with the arguments
		// (1, true).
		super.openLocation(1, true);
	}

	@Override
	public void onRefresh() {
		super.onRefresh();

		// Leaves a refreshing snackbar that is already on screen in place, so repeated refreshes
		// don't stack snackbars; onRefreshData dismisses it.
		if (getRefreshSnackbar() != null)
			if (getRefreshSnackbar().isShown())
				return;

		Snackbar snackbar = Snackbar.make(contentLayout, getString(R.string.string_weather_refreshing), Snackbar.LENGTH_INDEFINITE);
		setRefreshSnackbar(snackbar);
		getRefreshSnackbar().show();
	}

	@Override
	public void onPageRequested(int location, int action) {
		// Only the location is passed to the pager; the action argument is not used.
		if (weatherViewPager != null)
			weatherViewPager.t(location);
	}

	@Override
	public void onNothing() {

	}

	@Override
	public void moveToPosition(int position) {
		// The base class updates its own state first, then the pager scrolls to the same position.
		super.moveToPosition(position);
		if (weatherViewPager != null)
			weatherViewPager.setCurrentItem(position);
	}

	@Override
	public void onReset() {
		if (weatherViewPager != null)
			weatherViewPager.r();
	}

	@Override
	public void onDataChanged(boolean up) {
		// The argument is ignored; any data change marks ads for reload on the next connectivity
		// change.
		refreshNeeded = true;
	}

	@Override
	public void onFlag(boolean bFlagAdded) {
		refreshNeeded = true;
	}

	@Override
	public void onChanged(boolean bFavoriteAdded) {
		refreshNeeded = true;
	}

	@Override
	public void onSync(boolean up) {
		refreshNeeded = true;
	}

	@Override
	public void onRefreshData() {
		super.onRefreshData();
		// Closes the indefinite snackbar opened in onRefresh.
		if (getRefreshSnackbar() != null)
			getRefreshSnackbar().dismiss();
	}

	/**
	 * Merges calls made within one second into a single refreshAds run; for example, a consent
	 * event and a connectivity broadcast arriving together cause only one ad load.
	 */
	private void scheduleAdRefresh() {
		if (adLoadPending)
			return;
		adLoadPending = true;
		new Handler().postDelayed(new Runnable() {
			public void run() {
				refreshAds();
			}
		}, 1000);
	}

	private void refreshAds() {
		// Cleared at the start so that calls made while this refresh runs can schedule another
		// one.
		adLoadPending = false;
		// The delayed runnable can fire after the activity is gone; isDestroyed is checked only
		// where DeviceState reports it is supported.
		if (DeviceState.supportsIsDestroyed() && isDestroyed())
			return;
		if (consentSettings == null)
			return;

		// Ad-free: hides both ad containers and the AdMob view, and releases the native banner;
		// the containers are looked up again if their fields are still null.
		if (isAdFree()) {
			if (adView != null)
				adView.setVisibility(View.GONE);
			if (fbAdContainer == null)
				fbAdContainer = findViewById(R.id.fbAdContainer);
			fbAdContainer.setVisibility(View.GONE);
			if (adContainer == null)
				adContainer = findViewById(R.id.rlAdContainer);
			adContainer.setVisibility(View.GONE);
			if (nativeBannerAd != null) {
				nativeBannerAd.unregisterView();
				nativeBannerAd.destroy();
				nativeBannerAd = null;
			}
			// The listener is dropped together with the banner so that ensureNativeAdListener
			// builds a new one for the next banner.
			nativeAdListener = null;
			return;
		}

		// Ads load only with an active network and with ads enabled and not blocked; otherwise the
		// ad container is just hidden.
		if (isNetworkConnected() && adSettings.isAdsEnabled() && !adSettings.isAdsBlocked()) {
			// The consent callback can run after the activity is closed, so it checks isDestroyed
			// again before touching any views.
			ConsentManager.Companion.getInstance(getApplicationContext()).gatherConsent(this, consentStatus -> {
				if (isDestroyed())
					return;

				// Personalised ads are allowed when consent permits them or uses them by default;
				// the request extras get the opposite value, and the result is saved in
				// adSettings.
				boolean premium = consentSettings.isPersonalizedAllowed() || consentSettings.isPersonalizedDefault();
				boolean facebookAds = NativeAdHelper.shouldUseFacebook(WeatherActivity.this);

				if (facebookAds) {
					// A native banner is created and loaded only when none exists, so later
					// refreshes keep the one already loaded instead of requesting another.
					if (nativeBannerAd == null) {
						nativeBannerAd = new NativeBannerAd(WeatherActivity.this, NativeAdHelper.placementId);
						ensureNativeAdListener();
						adContainer.setVisibility(View.VISIBLE);
						nativeBannerAd.loadAd(nativeBannerAd.buildLoadAdConfig().withAdListener(nativeAdListener).build());
					}

					// Only one ad network is shown at a time, so the AdMob banner is destroyed and
					// hidden whenever the Facebook path is used.
					if (adView != null) {
						adView.destroy();
						adView.setVisibility(View.GONE);
					}
				} else {
					if (adView != null) {
						// Reuses the AdView created in onCreate; its listener shows or hides the
						// views once the load finishes.
						AdRequest adRequest = new AdRequest.Builder()
								.addNetworkExtrasBundle(AdMobAdapter.class, AdRequestHelper.createExtras(!premium))
								.build();
						adContainer.setVisibility(View.VISIBLE);
						adView.loadAd(adRequest);
					}

					// The AdMob path releases any native banner and hides its container, mirroring
					// the Facebook branch above.
					if (fbAdContainer == null)
						fbAdContainer = findViewById(R.id.fbAdContainer);
					fbAdContainer.setVisibility(View.GONE);
					if (nativeBannerAd != null) {
						nativeBannerAd.unregisterView();
						nativeBannerAd.destroy();
						nativeBannerAd = null;
					}
				}

				adSettings.setPersonalizedAds(premium);
			});
		} else {
			if (adContainer == null)
				adContainer = findViewById(R.id.rlAdContainer);
			adContainer.setVisibility(View.GONE);
		}

		adLoadPending = false;
	}

	/**
	 * Creates the native ad listener only once; the same listener is passed to every load until it
	 * is set back to null.
	 */
	private void ensureNativeAdListener() {
		if (nativeAdListener != null)
			return;

		nativeAdListener = new NativeAdListener() {
			@Override
			public void onMediaDownloaded(Ad ad) {
			}

			@Override
			public void onError(Ad ad, AdError adError) {
				if (fbAdContainer != null)
					fbAdContainer.setVisibility(View.GONE);
			}

			@Override
			public void onAdLoaded(Ad ad) {
				// The banner field may have been destroyed or replaced while loading, so it is
				// checked to be loaded and not invalidated before its views are filled.
				if (nativeBannerAd != null && nativeBannerAd.isAdLoaded() && !nativeBannerAd.isAdInvalidated()) {
					adContainer.setVisibility(View.VISIBLE);
					NativeAdHelper.populate(WeatherActivity.this, fbAdContainer, nativeBannerAd);
				} else if (fbAdContainer != null) {
					fbAdContainer.setVisibility(View.GONE);
				}
			}

			@Override
			public void onAdClicked(Ad ad) {
			}

			@Override
			public void onLoggingImpression(Ad ad) {
			}
		};
	}

	private boolean shouldShowRadarTip() {
		// True only while radar is enabled and the tip has not yet been marked as shown;
		// showRadarTooltip marks it.
		return isRadarEnabled() && !userSettings.isRadarTipShown();
	}

	@Override
	public void finish() {
		super.finish();
		// When this screen is the root of its task and was not opened from the map, the map screen
		// is started as it finishes, so closing the weather screen leads back to the map.
		if (!isOpenedFromMap() && isTaskRoot())
			startActivity(new Intent(WeatherActivity.this, Maps.class));
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		setForecastType(ForecastScreen.ForecastScreenType.WEATHER);
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_weather);

		// Runs with the window insets: the toolbar moves down by the top inset, side insets become
		// margins or padding on the toolbar, tabs, month label and ad container, and the ad
		// container gets bottom padding equal to the bottom inset.
		LayoutUtils.applyInsets(findViewById(R.id.rlContainer), Arrays.asList(new InsetType[0]), false, (top, bottom, end, start) -> {
			this.topInset = bottom;
			this.startInset = start;
			this.endInset = end;
			LayoutUtils.updateMargins(toolbar, false, top, start, end, 0);
			float d = 8;
			TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, d, getResources().getDisplayMetrics());
			LayoutUtils.updateMargins(calendarTabLayout, false, 0, start, end, 0);
			LayoutUtils.updatePadding(findViewById(R.id.tvMonth), false, false, 0, start, end, 0);
			LayoutUtils.updateMargins(findViewById(R.id.pager), false, 0, 0, 0, 0);
			// AdMob lets an AdView's size be set only once, so the adaptive size is applied only
			// while it is still unset.
			if (adView != null && adView.getAdSize() == null)
				adView.setAdSize(getBannerAdSize());
			LayoutUtils.updatePadding(adContainer, false, false, null, null, null, bottom);
			LayoutUtils.updateMargins(adContainer, false, 0, start, end, 0);
			return null;
		});

		initBaseLayout();

		toolbar = (Toolbar) findViewById(R.id.toolbar);
		contentLayout = (RelativeLayout) findViewById(R.id.rlContent);

		setLocationSupported(true);

		setSupportActionBar(toolbar);
		final ActionBar ab = getSupportActionBar();
		// The toolbar was just installed as the action bar, so getSupportActionBar returns it
		// here.
		ab.setDisplayHomeAsUpEnabled(true);
		ab.setDisplayShowHomeEnabled(true);
		ab.setHomeButtonEnabled(true);

		initTitle();

		weatherViewPager = (FP_WeatherViewPager) findViewById(R.id.pager);
		setPagerAdapter(new WeatherPagerAdapter(this, this.dataProvider, locationProvider, analytics, getSupportFragmentManager(), this));

		calendarTabLayout = (CalendarTabLayout) findViewById(R.id.crtlTabs);
		float dp4value = 4;
		// Converts 4 dp to pixels for the gap between pages; at a density of 2.0 this gives 8 px.
		int dp4 = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp4value, getResources().getDisplayMetrics());
		weatherViewPager.setAdapter(getPagerAdapter());
		weatherViewPager.setPageMargin(dp4);
		weatherViewPager.setOffscreenPageLimit(0);

		// Starts with seven tabs and no location; onRetryLayout later rebuilds it from the
		// adapter's day count and location.
		calendarAdapter = new CalendarTabAdapter(this, weatherViewPager, 7);
		calendarAdapter.setHighlightEnabled(false);
		calendarAdapter.setLocation(null);

		// The adapter is prepared before its today position is read, so the pager opens on today
		// and the adapter is told which page is current.
		getPagerAdapter().prepare();
		weatherViewPager.setCurrentItem(getPagerAdapter().getTodayPosition());
		getPagerAdapter().setCurrentPosition(weatherViewPager.getCurrentItem());

		// One-shot listener: it removes itself on the first layout pass, attaches the tab adapter,
		// then scrolls the tab strip to the current page without animation after 150 ms.
		calendarTabLayout.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
			public void onGlobalLayout() {
				if (isDestroyed())
					return;
				calendarTabLayout.getViewTreeObserver().removeOnGlobalLayoutListener(this);
				calendarTabLayout.setUpWithAdapter(calendarAdapter);

				new Handler().postDelayed(new Runnable() {
					public void run() {
						calendarTabLayout.scrollToTab(weatherViewPager.getCurrentItem(), false);
					}
				}, 150);
			}
		});

		weatherViewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
			@Override
			public void onPageScrolled(int i, float v, int i1) {

			}

			@Override
			public void onPageSelected(int i) {

				// Other EventBus subscribers are told about every page change before the adapter
				// handles it.
				EventBus.getDefault().post(new PageChangedEvent(i));

				if (getPagerAdapter() != null) {
					getPagerAdapter().onPageSelected(i);

					if (i == (getPagerAdapter().getCount() - 1))
						if (i > 0)
							if (!reachedLastPage)
								reachedLastPage = true;
				}
			}

			@Override
			public void onPageScrollStateChanged(int i) {
				// Same value as ViewPager.SCROLL_STATE_IDLE; the adapter is notified only after a
				// swipe fully settles, with the page it settled on.
				int SCROLL_STATE_IDLE = 0;
				if (i == SCROLL_STATE_IDLE)
					if (getPagerAdapter() != null)
						getPagerAdapter().onPageIdle(weatherViewPager.getCurrentItem());
			}
		});

		adContainer = findViewById(R.id.rlAdContainer);
		fbAdContainer = findViewById(R.id.fbAdContainer);

		// The banner is created in code and stays hidden until its listener reports a load.
		adView = new AdView(this);
		adView.setAdUnitId(adUnits.getBannerId());
		adView.setVisibility(View.GONE);
		adContainer.addView(adView);
		// NOTE: we will compute and set AdSize adaptively in the inset listener above
		adView.setAdListener(new AdListener() {
			// A failed load hides both the banner and its container, so no empty space is left.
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

		// Registers for purchase updates and asks for a refresh; the listener is removed in
		// onDestroy.
		purchaseHelper.addListener(this);
		purchaseHelper.refreshPurchases();


		// Records whether the internet is reachable at startup; the connectivity receiver updates
		// both properties later.
		analytics.setUserProperty("internet available", isNetworkConnected());
		analytics.setSuperProperty("internet available", isNetworkConnected());

		final ViewTreeObserver observer = findViewById(android.R.id.content).getViewTreeObserver();
		// One-shot listener on the content view: after the first layout and a further 1350 ms, the
		// radar tooltip is shown if it was never shown or the launching intent asked for it.
		observer.addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
			@Override
			public void onGlobalLayout() {
				if (isDestroyed())
					return;
				findViewById(android.R.id.content).getViewTreeObserver().removeOnGlobalLayoutListener(this);

				new Handler().postDelayed(new Runnable() {
					@Override
					public void run() {
						if (shouldShowRadarTip() || (getIntent().getBooleanExtra("should_show_tooltip", false))) {
							showRadarTooltip();
						}
					}
				}, 1350);
			}
		});


		// Handles connectivity broadcasts while registered between onResume and onPause.
		receiver = new BroadcastReceiver() {
			@Override
			public void onReceive(Context context, Intent intent) {

				if (getPagerAdapter() != null)
					getPagerAdapter().onConnectivityChanged();

				// Reloads ads only when online, not ad-free, ads enabled and not blocked, a data
				// change is pending and the ad container is currently hidden.
				if (isNetworkConnected() && !isAdFree() && adContainer.getVisibility() == View.GONE && refreshNeeded && adSettings.isAdsEnabled() && !adSettings.isAdsBlocked()) {
					if (adContainer != null)
						adContainer.setVisibility(View.VISIBLE);
					scheduleAdRefresh();
				}

				analytics.setUserProperty("internet available", isNetworkConnected());
				analytics.setSuperProperty("internet available", isNetworkConnected());
			}
		};

		// The source defaults to "drawer" when the intent carries none; it is passed to analytics
		// and to the paywall.
		if (getIntent() != null && getIntent().hasExtra("source"))
			setSource(getIntent().getStringExtra("source"));
		else
			setSource("drawer");

		AnalyticsTracker tracker = new AnalyticsTracker(this);
		tracker.trackScreen(this, "Weather", AdRequestHelper.PageType.WEATHER, source);

		new AnalyticsLogger(this).logScreenView(this, "Weather", AdRequestHelper.PageType.WEATHER, source);

		onCreateFinished();
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		purchaseHelper.removeListener(this);
		((WeatherPagerAdapter) getPagerAdapter()).setListener(null);

		if (adView != null)
			adView.destroy();

		if (nativeBannerAd != null) {
			nativeBannerAd.unregisterView();
			nativeBannerAd.destroy();
		}
		nativeAdListener = null;
	}

	@Override
	public void onPagesReloaded() {
		if (getPagerAdapter() != null) {
			// After pages reload, the pager jumps back to today.
			weatherViewPager.setCurrentItem(getPagerAdapter().getTodayPosition());
		}

		if (isAdFree()) {
		}
	}

	@Override
	public void onRetryLayout() {
		super.onRetryLayout();
		try {
			if (getPagerAdapter() != null && calendarTabLayout != null && calendarAdapter != null) {
				final WeatherPagerAdapter adapter = (WeatherPagerAdapter) getPagerAdapter();
				// The calendar is rebuilt with one tab per day in the adapter; for example, 10
				// days give 10 tabs, and 0 days fall back to 7.
				int nVisitedPage = adapter.getDayCount();
				if (nVisitedPage == 0) {
					// Fall back to a week of tabs
					getPagerAdapter();
					nVisitedPage = 7;
				}

				calendarAdapter = new CalendarTabAdapter(this, weatherViewPager, nVisitedPage);
				calendarAdapter.setHighlightEnabled(false);
				calendarAdapter.setLocation(adapter.getLocation());
				calendarTabLayout.setUpWithAdapter(calendarAdapter);
			}
		} catch (IllegalStateException e) {
		}
	}

	@Override
	public void onLoadStateChanged(boolean adFree) {
		refreshNeeded = true;
		if (isAdFree()) {
			// Going ad-free hides every ad view and releases the native banner; otherwise an ad
			// refresh is scheduled.
			adsController.hideAds();

			if (adView != null)
				adView.setVisibility(View.GONE);

			if (fbAdContainer != null)
				fbAdContainer.setVisibility(View.GONE);
			else {
				fbAdContainer = findViewById(R.id.fbAdContainer);
				fbAdContainer.setVisibility(View.GONE);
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
		} else {
			scheduleAdRefresh();
		}
	}

	@Override
	public void onRefreshNoInternet() {
		super.onRefreshNoInternet();

		// Keeps an already visible no-internet snackbar instead of showing a second one;
		// onRefreshLocal dismisses it.
		if (getNoInternetSnackbar() != null)
			if (getNoInternetSnackbar().isShown())
				return;


		Snackbar snackbar = Snackbar.make(contentLayout, getString(R.string.string_weather_refreshing_no_internet), Snackbar.LENGTH_LONG);
		setNoInternetSnackbar(snackbar);
		getNoInternetSnackbar().show();
	}

	@Override
	public void onRefreshLocal() {
		super.onRefreshLocal();

		if (getNoInternetSnackbar() != null)
			getNoInternetSnackbar().dismiss();
	}

	@Override
	public void onPageRefresh() {

		if (weatherViewPager != null)
			weatherViewPager.f();
	}

	@Subscribe(sticky = true, threadMode = ThreadMode.MAIN)
	public void onEvent(final AdsConsentEvent event) {
		// The sticky event is removed so it is handled once and not delivered again on a later
		// registration; ads reload only when not ad-free and consent allows requests.
		EventBus.getDefault().removeStickyEvent(event);
		if (!isAdFree() && consentSettings.canRequestAds())
			scheduleAdRefresh();
	}

	@Subscribe(threadMode = ThreadMode.MAIN)
	public void onEvent(final WeatherDataEvent event) {

	}

	@Subscribe(threadMode = ThreadMode.MAIN)
	public void onEvent(final PremiumPromptEvent event) {
		boolean bBreak = false;

		PrefsHelper prefs = new PrefsHelper(this);
		// Preferences are reloaded so the premium and trial checks use current values.
		prefs.reload();
		if (prefs.isPremium() || prefs.isTrial()) {
			bBreak = true;
		}

		if (!bBreak) {
			// Users who are neither premium nor trial are sent to the paywall with a fade
			// transition.
			EventLogger.Companion.openPaywall(source, this, "Weather", null, PurchaseManager.PurchaseSource.Weather, null, false, null, null, null);
			overridePendingTransition(R.anim.fade_in, R.anim.fade_out);

		} else {
			FragmentManager fm = getSupportFragmentManager();
			ForecastDialogFragment alertDialog = (ForecastDialogFragment) fm.findFragmentByTag(ForecastDialogFragment.Companion.getTAG());
			// Premium or trial users get the forecast dialog, shown only when none with the same
			// tag is already present, so repeated prompts don't open duplicates.
			if (alertDialog == null) {
				ForecastDialogFragment forecastDialog = ForecastDialogFragment.Companion.newInstance("Weather", null, PurchaseManager.PurchaseSource.Weather);
				forecastDialog.show(getSupportFragmentManager(), ForecastDialogFragment.Companion.getTAG());
			}
		}
	}

	@Subscribe(threadMode = ThreadMode.MAIN)
	public void onEvent(final DataUpdateEvent event) {
		if (!flagged) {
			flagged = true;
		}
	}

	@Subscribe(threadMode = ThreadMode.MAIN)
	public void onEvent(final LocationChangeEvent event) {
		super.openLocation(1, false);
	}

	@Subscribe(threadMode = ThreadMode.MAIN)
	public void onEvent(final WeatherAlertsEvent event) {

		// The alerts are stored even when null; the alerts screen opens only when there is a list.
		weatherAlertsHelper.setAlerts(event.alerts);
		if (event.alerts != null)
			startActivity(new Intent(this, WeatherAlertsActivity.class));
	}

	@Subscribe(threadMode = ThreadMode.MAIN)
	public void onEvent(final RadarOpenEvent event) {
		openRadar(event.source);
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// Inflate the menu; this adds items to the action bar if it is present.
		getMenuInflater().inflate(R.menu.menu_weather, menu);
		return true;
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		// Handle item selection
		switch (item.getItemId()) {
			case android.R.id.home:
				navigateUp();
				break;
			case R.id.menu_location:
				super.openLocation(1, false);
				break;

			case R.id.navigateToRadar:
				openRadar("weather");
				break;
		}

		// Every item, handled or not, is also passed to the superclass.
		return super.onOptionsItemSelected(item);
	}

	@Override
	public boolean onPrepareOptionsMenu(Menu menu) {
		// The radar item is only made visible here, never hidden; otherwise it keeps the
		// visibility set by the menu resource.
		if (isRadarEnabled()) {
			menu.findItem(R.id.navigateToRadar).setVisible(true);
		}

		return super.onPrepareOptionsMenu(menu);
	}

	private boolean isNetworkConnected() {
		ConnectivityManager cm = (ConnectivityManager) getSystemService(CONNECTIVITY_SERVICE);
		NetworkInfo ni = cm.getActiveNetworkInfo();
		// False when there is no active network or it is not connected.
		return ni != null && ni.isConnected();
	}

	private boolean isAdFree() {
		AppClass app = (AppClass) getApplication();
		return app.isAdFree();
	}

	private boolean isRadarEnabled() {
		return radarConfig.isEnabled();
	}

	@Override
	protected void onPause() {
		super.onPause();

		if (receiver != null) {
			unregisterReceiver(receiver);
		}

		if (adView != null) {
			if (adView.getVisibility() == View.VISIBLE) {
				adView.pause();
			}
		}
	}

	@Override
	protected void onResume() {
		super.onResume();

		// Registered on every resume, because onPause unregisters it.
		registerReceiver(receiver, new IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION));

		if (adView != null && !isAdFree()) {
			if (adView.getVisibility() == View.VISIBLE) {
				adView.resume();
			}
		}

		// A banner that is visible while the app is ad-free or ads are disabled or blocked is
		// hidden together with its container.
		if ((adView != null && isAdFree()) || (adView != null && (!adSettings.isAdsEnabled() || adSettings.isAdsBlocked()))) {
			if (adView.getVisibility() == View.VISIBLE) {
				adView.setVisibility(View.GONE);
			}
			if (adContainer.getVisibility() == View.VISIBLE) {
				adContainer.setVisibility(View.GONE);
			}

		}

	}

	private void openRadar(String source) {
		// Opens radar only when the pager adapter is a WeatherPagerAdapter; the current forecast
		// location's coordinates are passed when known, otherwise null coordinates.
		if (getPagerAdapter() instanceof WeatherPagerAdapter) {
			WeatherPagerAdapter adapter = (WeatherPagerAdapter) getPagerAdapter();

			if (adapter.getLocation() != null) {
				double lat = adapter.getLocation().getLatLng().latitude;
				double lng = adapter.getLocation().getLatLng().longitude;

				Intent intent = RadarActivity.newIntent(this, lat, lng, source);
				// SINGLE_TOP reuses a radar activity already on top of the stack instead of
				// starting a second one.
				intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
				startActivity(intent);
			} else {
				Intent intent = RadarActivity.newIntent(this, null, null, source);
				intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
				startActivity(intent);
			}
		}
	}

	@Override
	protected void onStart() {
		super.onStart();
		weatherViewPager.onActivityStart();
	}

	@Override
	public void onStop() {
		super.onStop();
		weatherViewPager.onActivityStop();

		// Ads are marked inactive whenever the screen stops.
		adSettings.setActive(false);
	}

	private void showRadarTooltip() {
		int[] location = {0, 0};
		Window w = WeatherActivity.this.getWindow();
		// Looks up the radar menu item's view; if it is not on screen, nothing is shown and the
		// tip is not marked as shown.
		View anchorView = w.getDecorView().findViewById(android.R.id.content).findViewById(R.id.navigateToRadar);

		if (anchorView != null) {
			anchorView.getLocationInWindow(location);
			// The arrow points at the horizontal centre of the item's bottom edge in window
			// coordinates; an item at (900, 60) that is 96 px square gives the point (948, 156).
			radarTooltip = Tooltip.make(this, new Tooltip.Builder(300)
					.anchor(new Point(location[0] + anchorView.getWidth() / 2, location[1] + anchorView.getHeight()), Tooltip.Gravity.BOTTOM)
					.closePolicy(Tooltip.ClosePolicy.TOUCH_ANYWHERE_CONSUME, 0L)
					.withOverlay(false)
					.activateDelay(0L)
					.showDelay(0L)
					.f(false)
					.text(getString(R.string.string_weather_radar_tip))
					.fitToScreen(true)
					.maxWidth((int) getResources().getDimension(R.dimen.tooltip_max_width))
					.withArrow(true)
					.floatingAnimation(null)
					.withStyleId(R.style.WhiteToolTip).build());

			radarTooltip.show();
			// Marking the tip and clearing the intent extra keep it from being shown again.
			userSettings.setRadarTipShown();
			getIntent().putExtra("should_show_tooltip", false);
		}
	}

	private AdSize getBannerAdSize() {
		Display display = getWindowManager().getDefaultDisplay();
		DisplayMetrics outMetrics = new DisplayMetrics();
		display.getMetrics(outMetrics);

		// Subtracts the side insets from the screen width and converts pixels to dp; for example,
		// 1080 px with no insets at a density of 2.625 gives a 411 dp adaptive anchored banner.
		float widthPixels = outMetrics.widthPixels - startInset - endInset;
		float density = outMetrics.density;

		int adWidth = (int) (widthPixels / density);
		return AdSize.getCurrentOrientationAnchoredAdaptiveBannerAdSize(this, adWidth);
	}

}
