/*
 * Runs the tides screen: a day-by-day pager of tide pages fed by TidesPagerAdapter, a calendar tab
 * strip and month title, a floating button and calendar dialog for jumping to a date, and an
 * optional overview fragment laid over the pager. Dates picked in the dialog, the overview or the
 * menu all end in viewPager.setCurrentItem with a position from the adapter, and adapter callbacks
 * push fresh tide data back into the overview. Whether the overview is shown is stored in appSetup
 * so it survives recreation, and the same state drives the FAB (shrunk and disabled while shown)
 * and the menu icon. Ads share one container: a banner or a native banner, chosen after a consent
 * lookup, loaded through a one-second debounce and torn down whenever the app reports ad-free. A
 * connectivity receiver, active between onResume and onPause, refreshes data and may bring hidden
 * ads back.
 */
package com.melvenix.fishingpoints;

import events.TabSwitchEvent;
import events.ChartManagerOpenEvent;
import events.ForecastUpdateEvent;
import events.RefreshEvent;
import events.StickyDataEvent;
import unnamed.DefaultEvent;

import adapters.TidesPagerAdapter;
import ads.AdExtras;
import ads.AdManager;
import ads.NativeAdHelper;
import settings.ChartPrefs;
import charts.Reporter;
import consent.ConsentData;
import dialogs.CalendarDialog;
import helpers.Logger;
import offers.OfferType;
import helpers.TooltipPrefs;
import offers.OfferDialogs;
import dialogs.FishingForecastFragment;
import screens.Screen;
import utils.ApiLevels;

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
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;
import androidx.viewpager.widget.ViewPager;

import com.facebook.ads.AdError;
import com.facebook.ads.Ad;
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
import com.google.android.gms.analytics.Tracker;
import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.google.android.material.snackbar.Snackbar;
import com.melvenix.fishingpoints.custom.FP_FixViewPager;
import com.melvenix.fishingpoints.custom.FP_ForecastMonthView;
import com.melvenix.fishingpoints.forecasts.calendartablayout.CalendarTabAdapter;
import com.melvenix.fishingpoints.forecasts.calendartablayout.CalendarTabLayout;
import com.melvenix.fishingpoints.forecasts.widgets.TideWidgetProvider;
import com.melvenix.fishingpoints.forecasts.tides.models.TideData;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import unnamed.TideOverviewFragment;

import it.sephiroth.android.library.tooltip.Tooltip;

/**
 * Acts as listener for the pager adapter, the calendar dialog, the overview and the offer
 * callbacks; most of those callbacks either move the pager or set dataChanged.
 */
public class TidesActivity extends BaseActivity implements View.OnClickListener, OfferType.Listener, TidesPagerAdapter.Listener, CalendarDialog.Listener, TideOverviewFragment.OnTimeSelectedListener {

    private FrameLayout overviewContainer;
    /**
     * Set by showOverview or restored from the fragment manager in onCreate, and cleared by
     * hideOverview; null means the daily pager is showing, which the FAB, calendar and tooltip
     * code test.
     */
    private TideOverviewFragment overviewFragment;
    /**
     * Kept so the tip is built at most once per activity instance and can be hidden from the menu.
     */
    private Tooltip.TooltipView tipTooltip;
    /**
     * Created lazily by ensureAdListener and shared by native banner loads; set to null when ads
     * are torn down, so a later load builds a fresh one.
     */
    private NativeAdListener nativeAdListener;

    Toolbar toolbar;
    CalendarTabAdapter calendarAdapter;
    CalendarTabLayout calendarTabLayout;
    FP_FixViewPager viewPager;
    FloatingActionButton fab;
    private RelativeLayout rootLayout;
    /**
     * Built once in onCreate, registered in onResume and unregistered in onPause, so it only runs
     * while the screen is in the foreground.
     */
    BroadcastReceiver connectivityReceiver;

    /**
     * Created in onCreate and added to adContainer; it stays GONE until its listener reports a
     * successful load.
     */
    AdView adView;
    private LinearLayout adContainer;
    private NativeAdLayout nativeAdLayout;
    private NativeBannerAd nativeBannerAd;
    boolean screenReady = false;
    /**
     * Set to true by the page, settings, premium and update callbacks and never cleared in this
     * class; the connectivity receiver requires it before restoring a hidden ad container.
     */
    boolean dataChanged = false;
    boolean needsRefresh = false;
    CalendarDialog calendarDialog;
    /**
     * True when the screen was opened from the tide widget; saved under from_widg so a recreated
     * activity keeps the widget source, and cleared by onDataReset.
     */
    boolean fromWidget = false;
    private boolean adLoadPending = false;


    /**
     * Sticky, so the last posted forecast update is also delivered when the activity subscribes.
     * It uses the same rule as refreshFabVisibility: the FAB is hidden only when the adapter says
     * the current page hides it and ads are still shown.
     */
    @Subscribe(sticky = true, threadMode = ThreadMode.MAIN)
    public void onEvent(ForecastUpdateEvent event) {
        if (fab != null && getPagerAdapter() != null) {
            if (getPagerAdapter().hidesFab() && !isAdsRemoved()) {
                fab.setVisibility(View.GONE);
            } else {
                fab.setVisibility(View.VISIBLE);
            }
        }
    }

    @Subscribe(sticky = true, threadMode = ThreadMode.MAIN)
    public void onEvent(StickyDataEvent event) {
        // Removing the sticky event first means each post triggers at most one ad refresh instead
        // of being replayed on later subscriptions; the refresh is queued only once the forecast
        // is loaded and ads are not removed.
        EventBus.getDefault().removeStickyEvent(event);
        if (!isAdsRemoved() && appSetup.isForecastLoaded()) scheduleAdRefresh();
    }


    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(ChartManagerOpenEvent e) {
        ChartPrefs cp = new ChartPrefs(this);
        cp.load();

        // Users without premium chart settings and with no pending offer get the Tides offer
        // dialog with a slide transition. Everyone else gets the fishing forecast dialog, created
        // only when none with the factory tag is already showing, so repeated events don't stack
        // dialogs.
        if (!cp.isPremiumSettings() && !cp.isOfferPending()) {
            OfferDialogs.INSTANCE.show(offerManager, this, "Tides", null, OfferType.OfferKind.Tides, null, false, null, null, null);
            overridePendingTransition(R.anim.up_from_bottom_0, R.anim.slide_out_to_top);
        } else {
            FishingForecastFragment f = (FishingForecastFragment) getSupportFragmentManager().findFragmentByTag(FishingForecastFragment.FACTORY.getTag());
            if (f == null)
                FishingForecastFragment.FACTORY.create("Tides", null, OfferType.OfferKind.Tides).show(getSupportFragmentManager(), FishingForecastFragment.FACTORY.getTag());
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(RefreshEvent e) {
        if (!needsRefresh) needsRefresh = true;
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(TabSwitchEvent event) {
        // Selects the base class's tab 2 without animation, as the menu_cal item does;
        // onNavigateTo uses the animated form.
        super.selectTab(2, false);
    }

    /** A tide page's "change location": the forecast location picker, opened as the tides screen's (2). */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(DefaultEvent event) {
        // NO_LOC tells the picker that dataHelper has no stored location yet; the result comes
        // back to onActivityResult under REQUEST_LOCATION.
        startActivityForResult(new Intent(this, ForecastsLocationActivity.class).putExtra("FROM", 2)
                .putExtra("NO_LOC", !dataHelper.hasLocation()), BaseForecastActivity.REQUEST_LOCATION);
    }

    /** A place or station saved in the picker: the tides are loaded for it. */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Canceled results and other request codes go only to the base class.
        if (requestCode == BaseForecastActivity.REQUEST_LOCATION && resultCode == RESULT_OK && getPagerAdapter() != null)
            getPagerAdapter().reloadData();
    }

    /** The calendar tab (2) opens the calendar, as the FAB does. */
    @Override
    protected void openCalendar() {
        // While the overview is attached the calendar stays closed, matching onClick, and the FAB
        // is disabled then anyway.
        if (overviewFragment == null || overviewFragment.isDetached()) showCalendarDialog();
    }


    /**
     * Shows the one-time calendar-overview tip under the menu_cal_tooltip action, only when the
     * pref says it hasn't been shown, the adapter reports it ready and no tip exists yet. The pref
     * is marked before showing, so a tip that is dismissed or interrupted is not offered again.
     */
    private void showTipTooltip() {
        TooltipPrefs cp = new TooltipPrefs(this);
        if (!cp.isTooltipShown() && getPagerAdapter() != null && getPagerAdapter().isTipReady() && tipTooltip == null) {
            View view = getWindow().getDecorView().findViewById(android.R.id.content).findViewById(R.id.menu_cal_tooltip);
            // The menu item view exists only once the toolbar menu is laid out; if it is missing,
            // nothing is marked and the pref stays unset.
            if (view != null) {
                cp.markTooltipShown();

                int[] location = new int[2];
                location[0] = 0;
                location[1] = 0;
                view = getWindow().getDecorView().findViewById(android.R.id.content).findViewById(R.id.menu_cal_tooltip);
                view.getLocationInWindow(location);
                Tooltip.Builder builder = new Tooltip.Builder(1);
                // The anchor is the bottom centre of the menu view in window coordinates: a view
                // at (900, 60) sized 96 by 112 gives the point (948, 172).
                Point p = new Point(location[0] + (view.getWidth() / 2), location[1] + view.getHeight());

                builder.anchor(p, Tooltip.Gravity.BOTTOM);
                // Any touch closes the tip, and that touch is consumed rather than passed to the
                // screen.
                builder.closePolicy(Tooltip.ClosePolicy.TOUCH_ANYWHERE_CONSUME, 0);

                builder.withOverlay(false);
                builder.activateDelay(0);
                builder.showDelay(0);
                builder.text(getString(R.string.tip_calendar_overview));
                builder.fitToScreen(true);
                // Width is capped at the square_width dimension so long text wraps instead of
                // spanning the screen.
                int squareWidth = (int) getResources().getDimension(R.dimen.square_width);
                builder.maxWidth(squareWidth);
                builder.withArrow(true);
                builder.floatingAnimation(null);
                builder.withStyleId(R.style.ToolTipLayoutCustomStyle);
                tipTooltip = Tooltip.make(this, builder.build());
                tipTooltip.show();
            }
        }
    }



    /**
     * Merges bursts of requests into one refreshAds call about 1000 ms later. While adLoadPending
     * is set, further calls do nothing. refreshAds clears the flag when it runs.
     */
    private void scheduleAdRefresh() {
        if (!adLoadPending) {
            adLoadPending = true;
            Handler handler = new Handler();
            handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    refreshAds();
                }
            }, 1000);
        }
    }

    /**
     * Runs the queued ad load. It first clears the debounce flag. Then it either tears every ad
     * view down when the app is ad-free, or hides the container when offline or when ads are
     * disabled or paused, or asks AdManager for consent and loads one kind of ad in its callback.
     */
    private void refreshAds() {
        adLoadPending = false;
        // isDestroyed is checked only when ApiLevels.isLegacy() is true; otherwise the only guard
        // is a non-null appSetup.
        if ((!ApiLevels.isLegacy() || !isDestroyed()) && appSetup != null) {
            if (isAdsRemoved()) {
                if (adView != null) {
                    adView.setVisibility(View.GONE);
                }
                if (nativeAdLayout == null) {
                    nativeAdLayout = (NativeAdLayout) findViewById(R.id.nativead_container);
                }
                nativeAdLayout.setVisibility(View.GONE);
                if (adContainer == null) adContainer = (LinearLayout) findViewById(R.id.LL_ad_container);
                adContainer.setVisibility(View.GONE);
                // The native ad is unregistered from its views before destroy, and the field is
                // nulled so a later refresh creates a new one.
                if (nativeBannerAd != null) {
                    nativeBannerAd.unregisterView();
                    nativeBannerAd.destroy();
                    nativeBannerAd = null;
                }
                nativeAdListener = null;
                return;
            }

            if (isNetworkConnected() && adSettings.isAdsEnabled() && !adSettings.isAdsPaused()) {
                // The consent callback can arrive after the activity is gone, hence the
                // isDestroyed check as its first step.
                AdManager.Companion.with(getApplicationContext()).loadConsent(this, new AdManager.ConfigListener() {
                    @Override
                    public void onConfigLoaded(ConsentData consentData) {
                        if (isDestroyed()) return;
                        // m is true when consent was given or is not required; the banner request
                        // gets its negation as the extras flag, and adSettings records m as the
                        // personalized-ads setting.
                        boolean m = appSetup.hasAdConsent() || appSetup.isAdConsentNotRequired();

                        if (NativeAdHelper.isNativeEnabled(TidesActivity.this)) {
                            // An existing native banner is kept, not reloaded, so repeated
                            // refreshes load it only once per instance; the AdMob banner is
                            // destroyed so only one ad kind is active.
                            if (nativeBannerAd == null) {
                                nativeBannerAd = new NativeBannerAd(TidesActivity.this, NativeAdHelper.PLACEMENT_ID);
                                ensureAdListener();
                                // The container is shown before the load starts; on error or an
                                // invalid ad, the listener hides only the native layout.
                                adContainer.setVisibility(View.VISIBLE);
                                nativeBannerAd.loadAd(nativeBannerAd.buildLoadAdConfig().withAdListener(nativeAdListener).build());
                            }
                            if (adView != null) {
                                adView.destroy();
                                adView.setVisibility(View.GONE);
                            }
                        } else {
                            if (adView != null) {
                                // Without native ads, the banner loads with consent-based extras
                                // and any native banner is hidden, unregistered and destroyed.
                                AdRequest adRequest = new AdRequest.Builder().addNetworkExtrasBundle(AdMobAdapter.class, AdExtras.buildExtras(!m)).build();
                                adContainer.setVisibility(View.VISIBLE);
                                adView.loadAd(adRequest);
                            }
                            if (nativeAdLayout == null) {
                                nativeAdLayout = (NativeAdLayout) findViewById(R.id.nativead_container);
                            }
                            nativeAdLayout.setVisibility(View.GONE);
                            if (nativeBannerAd != null) {
                                nativeBannerAd.unregisterView();
                                nativeBannerAd.destroy();
                                nativeBannerAd = null;
                            }
                        }

                        adSettings.setPersonalizedAds(m);
                    }
                });
                adLoadPending = false;
            } else {
                if (adContainer == null) adContainer = (LinearLayout) findViewById(R.id.LL_ad_container);
                adContainer.setVisibility(View.GONE);
                adLoadPending = false;
            }
        }
    }

    /**
     * Builds the shared native listener once. onAdLoaded binds the ad into nativeAdLayout only
     * when it is loaded and not invalidated; otherwise, and in onError, the native layout is
     * hidden while adContainer is left as it is.
     */
    private void ensureAdListener() {
        if (nativeAdListener == null) {
            nativeAdListener = new NativeAdListener() {
                @Override
                public void onMediaDownloaded(Ad ad) {}
                @Override
                public void onError(Ad ad, AdError adError) {
                    if (nativeAdLayout != null) nativeAdLayout.setVisibility(View.GONE);
                }
                @Override
                public void onAdLoaded(Ad ad) {
                    if (nativeBannerAd != null && nativeBannerAd.isAdLoaded() && !nativeBannerAd.isAdInvalidated()) {
                        adContainer.setVisibility(View.VISIBLE);
                        NativeAdHelper.bindAd(TidesActivity.this, nativeAdLayout, nativeBannerAd);
                    } else {
                        if (nativeAdLayout != null) nativeAdLayout.setVisibility(View.GONE);
                    }
                }
                @Override
                public void onAdClicked(Ad ad) {}
                @Override
                public void onLoggingImpression(Ad ad) {}
            };
        }
    }





    /**
     * Converts the default display's width from pixels to dp for the anchored adaptive banner:
     * 1080 px at density 2.75 gives (int) 392.7 = 392 dp. The full screen width is used, not the
     * container's.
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

    /**
     * Removes the overview with a slide animation and restores the daily view. It clears the
     * field, stores the shown flag as false, rebuilds the menu icon through onPrepareOptionsMenu,
     * grows the FAB back with no delay and makes it clickable again. commitAllowingStateLoss lets
     * this run even after state was saved. It does nothing when no overview is attached.
     */
    private void hideOverview() {
        if (overviewFragment != null) {
            FragmentTransaction fragmentTransaction = getSupportFragmentManager().beginTransaction();
            fragmentTransaction.setCustomAnimations(R.animator.slide_down_50, R.animator.slide_up_50);
            Fragment f = overviewFragment;
            fragmentTransaction.remove(f).commitAllowingStateLoss();
            overviewFragment = null;
            appSetup.setOverviewShown(false);
            invalidateOptionsMenu();
            animateFab(false, false);
            fab.setEnabled(true);
            fab.setClickable(true);
            fab.setOnClickListener(this);
            analyticsHelper.logEvent("tide view type", "daily");
        }
    }


    private boolean isNetworkConnected() {
        // getActiveNetworkInfo returns null when there is no network, which counts as offline
        // here.
        NetworkInfo activeNetworkInfo = ((ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE)).getActiveNetworkInfo();
        return activeNetworkInfo != null && activeNetworkInfo.isConnected();
    }

    /**
     * Narrows the base class's adapter to the TidesPagerAdapter type that onCreate installs.
     */
    @Override
    public TidesPagerAdapter getPagerAdapter() {
        return (TidesPagerAdapter) super.getPagerAdapter();
    }

    /**
     * Read from the application on every call, so a change in ad-free state is seen without a copy
     * cached in this class.
     */
    private boolean isAdsRemoved() {
        return ((AppClass) getApplication()).isAdFree();
    }

    /**
     * show true scales the FAB to 0 and sets it GONE when the animation ends, as showOverview
     * does. show false makes it VISIBLE at the start and scales it to 1, as hideOverview, onResume
     * and the first layout do. anim only adds a start delay of 200 ms when show is true and 400 ms
     * otherwise; the 300 ms decelerating scale runs either way.
     */
    private void animateFab(final boolean show, boolean anim) {
        int delay = 0;
        if (show) {
            delay = anim ? 200 : 0;
        } else {
            delay = anim ? 400 : 0;
        }

        fab.animate()
                .setListener(null)
                .setInterpolator(new DecelerateInterpolator())
                .setStartDelay(delay)
                .setDuration(300)
                .scaleX(show ? 0.0f : 1.0f)
                .scaleY(show ? 0.0f : 1.0f)
                .setListener(new Animator.AnimatorListener() {
                    @Override
                    public void onAnimationStart(Animator animator) {
                        if (!show)
                            fab.setVisibility(View.VISIBLE);
                    }

                    @Override
                    public void onAnimationEnd(Animator animator) {
                        if (show)
                            fab.setVisibility(View.GONE);
                    }

                    @Override
                    public void onAnimationCancel(Animator animator) {
                    }

                    @Override
                    public void onAnimationRepeat(Animator animator) {
                    }
                }).start();
    }

    /**
     * Sends one analytics event through the app tracker; it is used for widget launches in
     * onCreate and onNewIntent.
     */
    private void sendTrackerEvent(String category, String action, String label) {
        Tracker t = ((AppClass) getApplication()).getTracker(AppClass.TrackerId.APP_TRACKER);
        t.send(new HitBuilders.EventBuilder()
                .setCategory(category)
                .setAction(action)
                .setLabel(label)
                .build());
    }

    /**
     * Opens the calendar on the current page's date, limited to the adapter's min and max dates.
     * The CALENDAR DIALOG tag lookup stops a second dialog from stacking, and onCreate uses the
     * same tag to reattach the listener after recreation.
     */
    private void showCalendarDialog() {
        boolean calendarDialogShown = getSupportFragmentManager().findFragmentByTag("CALENDAR DIALOG") != null;
        if (getPagerAdapter() != null && viewPager != null && !calendarDialogShown) {
            CalendarDialog dialog = CalendarDialog.create(getPagerAdapter().getDateAt(viewPager.getCurrentItem()), getPagerAdapter().getLimits());
            calendarDialog = dialog;
            dialog.setListener(this);
            calendarDialog.setDateRange(getPagerAdapter().getMinDate(), getPagerAdapter().getMaxDate());
            calendarDialog.show(getSupportFragmentManager(), "CALENDAR DIALOG");
        }
    }




    /**
     * Builds the overview from the adapter's overview data, the current page's date and the
     * location, and swaps it into the container with a fade. Picking a time in it goes to
     * onTimeSelected. The shown flag is stored for onCreate and the menu, and the FAB is shrunk
     * and made unclickable so the calendar cannot open over the overview. A second call while the
     * overview is attached does nothing.
     */
    private void showOverview() {
        if (overviewFragment == null) {
            overviewFragment = TideOverviewFragment.Companion.newInstance(getPagerAdapter().getOverviewData(), getPagerAdapter().getDateAt(viewPager.getCurrentItem()), getPagerAdapter().getLocation());
            FragmentTransaction fragmentTransaction = getSupportFragmentManager().beginTransaction();
            fragmentTransaction.setCustomAnimations(android.R.animator.fade_in, android.R.animator.fade_out);
            fragmentTransaction.replace(overviewContainer.getId(), overviewFragment, TideOverviewFragment.Companion.tag()).commit();
            overviewFragment.setOnTimeSelectedListener(this);
            appSetup.setOverviewShown(true);
            invalidateOptionsMenu();
            animateFab(true, true);
            fab.setEnabled(false);
            fab.setClickable(false);
            fab.setOnClickListener(null);
            analyticsHelper.logEvent("tide view type", "overview");
        }
    }

    @Override
    public void onLoadingStarted() {
        super.onLoadingStarted();
        // The primary helper starts with each load; onLoadFailed stops it.
        if (getPrimaryHelper() != null) getPrimaryHelper().start();
    }

    @Override
    public void onLoadFailed() {
        super.onLoadFailed();
        // The failure snackbar appears only when the primary helper is absent or not visible, and
        // the helper is then stopped.
        if ((getPrimaryHelper() == null || !getPrimaryHelper().isVisible())) {
            showSnackbar(Snackbar.make(rootLayout, getString(R.string.toast_tide_fail), Snackbar.LENGTH_LONG));
            if (getPrimaryHelper() != null) getPrimaryHelper().stop();
        }
    }

    /**
     * After the adapter resets, jumps to its current position and gives the overview that
     * position's tide data and date. It also clears fromWidget, so a later save no longer records
     * the widget origin.
     */
    @Override
    public void onDataReset() {
        if (getPagerAdapter() != null) {
            viewPager.setCurrentItem(getPagerAdapter().getCurrentPosition());
            if (overviewFragment != null)
                overviewFragment.setTideDataAt(getPagerAdapter().getCurrentTideData(), getPagerAdapter().getDateAt(viewPager.getCurrentItem()));
        }
        fromWidget = false;
        isAdsRemoved();
    }

    @Override
    public void onLoadFailedPersistent() {
        super.onLoadFailedPersistent();
        // Persistent failures get an indefinite snackbar unless a visible secondary helper is
        // already showing; onRefreshDone starts that helper again.
        if ((getSecondaryHelper() == null || !getSecondaryHelper().isVisible())) {
            showPersistentSnackbar(Snackbar.make(rootLayout, getString(R.string.error_refresh), Snackbar.LENGTH_INDEFINITE));
            if (getSecondaryHelper() != null) getSecondaryHelper().stop();
        }
    }

    @Override
    public void onNavigateTo(String area) {
        super.onNavigateTo(area);
        // Unlike TabSwitchEvent, navigation selects tab 2 with animation after the base class
        // handles the area.
        super.selectTab(2, true);
    }

    @Override
    public void refreshFabVisibility() {
        // The FAB is hidden only when the current page hides it and ads are shown, so ad-free
        // users see it on every page.
        if (fab != null && getPagerAdapter() != null) {
            if (getPagerAdapter().hidesFab() && !isAdsRemoved()) {
                fab.setVisibility(View.GONE);
            } else {
                fab.setVisibility(View.VISIBLE);
            }
        }
    }

    @Override
    public void onResumeOverview() {
        super.onResumeOverview();
        // Units may have changed while the overview was off screen, so it redraws them on resume.
        if (overviewFragment != null) overviewFragment.refreshUnitsState();
    }

    @Override
    public void onRequestUpdate(boolean isOverview) {
        // Both update callbacks only set dataChanged; isOverview is ignored.
        dataChanged = true;
    }

    @Override
    public void onDataChanged(boolean isOverview) {
        dataChanged = true;
    }

    @Override
    public void onCalendarDateSelected(long dateMillis) {
        if (getPagerAdapter() != null && viewPager != null) {
            // The adapter maps the picked millis to a page; with the overview attached, it also
            // scrolls to that time so both views agree.
            int itemValue = getPagerAdapter().getPositionForDate(dateMillis);
            viewPager.setCurrentItem(itemValue);
        }
        if (overviewFragment != null) {
            overviewFragment.scrollToTime(dateMillis);
        }
    }

    @Override
    public void onTimeSelected(long dateMillis) {
        // Picking a time in the overview opens that day's page and closes the overview; nothing
        // happens if the pager or adapter is missing.
        if (getPagerAdapter() != null && viewPager != null) {
            viewPager.setCurrentItem(getPagerAdapter().getPositionForDate(dateMillis));
            hideOverview();
        }
    }

    @Override
    public void finish() {
        super.finish();
        // When this screen is the last in its task and was not opened from the map, the map screen
        // is started after finishing, so leaving (for example after a widget launch) lands on the
        // map.
        if (!isFromMaps() && isTaskRoot())
            startActivity(new Intent(this, Maps.class));
    }

    @Override
    public void onRefreshDone() {
        super.onRefreshDone();
        if (getSecondaryHelper() != null) getSecondaryHelper().start();
    }

    @Override
    public void onTitleChanged(String title) {
        super.onTitleChanged(title);
        // Keeps the month label in step with the title the base class receives.
        if (getMonthView() != null) getMonthView().setMonthText(title);
    }

    @Override
    public void moveToPosition(int position) {
        super.moveToPosition(position);
        if (viewPager != null) viewPager.setCurrentItem(position);
    }

    @Override
    public void onClick(View view) {
        int id = view.getId();
        // The FAB opens the calendar only while the overview is absent or detached; other view ids
        // are ignored.
        if (id == R.id.fab) {
            Fragment overview = this.overviewFragment;
            if (overview == null || overview.isDetached()) showCalendarDialog();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {

        // The screen type is set before super.onCreate, so it is in place for anything the base
        // class does during creation.
        setScreen(Screen.Type.TIDES);

        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_tides);
        setupDrawer();

        Tracker t = ((AppClass) getApplication()).getTracker(AppClass.TrackerId.APP_TRACKER);
        t.setScreenName("Tides");
        t.send(new HitBuilders.ScreenViewBuilder().build());

        toolbar = (Toolbar) findViewById(R.id.toolbar);
        rootLayout = (RelativeLayout) findViewById(R.id.rl_tides);
        // The two-pane layout is detected by the presence of tides_two_pane, and it later changes
        // the calendar strip's argument from 7 to 11.
        boolean twoPane = findViewById(R.id.tides_two_pane) != null;

        setUpButtonEnabled(true);
        setSupportActionBar(toolbar);
        ActionBar actionBar = getSupportActionBar();
        actionBar.setDisplayHomeAsUpEnabled(true);
        actionBar.setDisplayShowHomeEnabled(true);
        actionBar.setHomeButtonEnabled(true);
        initToolbar();

        viewPager = (FP_FixViewPager) findViewById(R.id.pager);
        calendarTabLayout = (CalendarTabLayout) findViewById(R.id.tab_calendar);

        // The adapter is installed here, before any getPagerAdapter() call below.
        setAdapter(new TidesPagerAdapter(this, dataHelper, this.analyticsHelper, getSupportFragmentManager(), this));

        fab = (FloatingActionButton) findViewById(R.id.fab);
        overviewContainer = (FrameLayout) findViewById(R.id.flOverview);
        fab.setOnClickListener(this);

        if (savedInstanceState != null) {
            fromWidget = savedInstanceState.getBoolean("from_widg");
        }

        // The 4 dp page margin in pixels, for example 8 px at density 2.0.
        float pxValue = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 4.0f, getResources().getDisplayMetrics());
        int pageMargin = (int) pxValue;

        // The FAB starts visible but at scale 0; the one-shot layout listener below grows it after
        // the first layout unless the overview is attached, and onResume does the same if it is
        // still at 0.
        fab.setScaleY(0.0f);
        fab.setScaleX(0.0f);
        fab.setVisibility(View.VISIBLE);
        fab.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                if (!isDestroyed()) {
                    fab.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                    if (overviewFragment == null) animateFab(false, true);
                }
            }
        });

        viewPager.setAdapter(getPagerAdapter());
        viewPager.setPageMargin(pageMargin);
        viewPager.setOffscreenPageLimit(1);

        calendarAdapter = new CalendarTabAdapter(this, viewPager, twoPane ? 11 : 7);
        // Data is loaded before the tab strip is bound and before the pager moves to the adapter's
        // current position, which both read it.
        getPagerAdapter().loadData();
        calendarTabLayout.setUpWithAdapter(calendarAdapter);

        viewPager.setCurrentItem(getPagerAdapter().getCurrentPosition());
        // The page listener is attached only below, so the initial position is reported to the
        // adapter by hand.
        getPagerAdapter().onPositionSelected(viewPager.getCurrentItem());

        viewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            }

            @Override
            public void onPageScrollStateChanged(int state) {
                // State 0 is ViewPager's idle state, so tide details are updated once a swipe
                // settles rather than on every frame.
                if (state == 0 && getPagerAdapter() != null)
                    getPagerAdapter().updateTide(viewPager.getCurrentItem());
            }

            @Override
            public void onPageSelected(int position) {
                if (getPagerAdapter() != null) {
                    getPagerAdapter().onPageChanged(position);
                    if (fab != null) {
                        // Same FAB rule as refreshFabVisibility, applied on each page change.
                        if (getPagerAdapter().hidesFab() && !isAdsRemoved()) {
                            fab.setVisibility(View.GONE);
                        } else {
                            fab.setVisibility(View.VISIBLE);
                        }
                    }
                }
            }
        });

        adContainer = (LinearLayout) findViewById(R.id.LL_ad_container);
        nativeAdLayout = (NativeAdLayout) findViewById(R.id.nativead_container);
        // The banner is created hidden and sized to the screen width; only its listener's
        // onAdLoaded makes it and the container visible, and a failed load hides both.
        adView = new AdView(this);
        AdSize adSize = getAdSize();
        String unitId = adConfig.getAdUnitId();
        adView.setAdUnitId(unitId);
        adView.setAdSize(adSize);
        adView.setVisibility(View.GONE);
        adContainer.addView(adView);
        adView.setAdListener(new AdListener() {
            @Override
            public void onAdFailedToLoad(LoadAdError error) {
                super.onAdFailedToLoad(error);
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

        // The monitor registered here is unregistered in onDestroy.
        appMonitor.register(this);
        appMonitor.start();

        connectivityReceiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                // Every connectivity change refreshes the adapter's data, whether the network came
                // or went.
                if (getPagerAdapter() != null)
                    getPagerAdapter().refreshData();

                // Ads come back on reconnect only if the container is hidden, the app is not
                // ad-free, ads are enabled and not paused, and dataChanged is set; the container
                // is shown at once and the load goes through the debounce.
                if (isNetworkConnected() && !isAdsRemoved() && adContainer.getVisibility() == View.GONE && dataChanged && adSettings.isAdsEnabled() && !adSettings.isAdsPaused()) {
                    if (adContainer != null) adContainer.setVisibility(View.VISIBLE);
                    scheduleAdRefresh();
                }

                analyticsHelper.logEvent("internet available", isNetworkConnected());
                analyticsHelper.logProperty("internet available", isNetworkConnected());
            }
        };
        analyticsHelper.logEvent("internet available", isNetworkConnected());
        analyticsHelper.logProperty("internet available", isNetworkConnected());

        setMonthView((FP_ForecastMonthView) findViewById(R.id.mv_month));
        getMonthView().setText(getPagerAdapter().getTitle(viewPager.getCurrentItem()));
        getMonthView().applyLightStyle();

        // A calendar dialog restored by the fragment manager after recreation gets this activity
        // as its listener again.
        calendarDialog = (CalendarDialog) getSupportFragmentManager().findFragmentByTag("CALENDAR DIALOG");
        if (calendarDialog != null) calendarDialog.setListener(this);

        // A widget launch refreshes every TideWidgetProvider instance by broadcasting
        // APPWIDGET_UPDATE with all their ids.
        if (getIntent() != null && getIntent().hasExtra("from") && getIntent().getStringExtra("from").equals("widget")) {
            sendTrackerEvent("tides", "opened", "widget");
            int[] ids = AppWidgetManager.getInstance(this).getAppWidgetIds(new ComponentName(this, TideWidgetProvider.class));
            Intent updateWidget = new Intent(this, TideWidgetProvider.class);
            updateWidget.setAction("android.appwidget.action.APPWIDGET_UPDATE");
            updateWidget.putExtra("appWidgetIds", ids);
            sendBroadcast(updateWidget);
            fromWidget = true;
        }

        // Widget-origin screens, including those restored with from_widg, skip the logger and
        // reporter calls; other launches take their source from the source extra and fall back to
        // drawer.
        if (fromWidget) {
            setSource("widget");
        } else {
            if (getIntent() != null && getIntent().hasExtra("source"))
                setSource(getIntent().getStringExtra("source"));
            else
                setSource("drawer");

            Logger logger = new Logger(this);
            logger.log(this, "Tides", AdExtras.Placement.TIDES, offerManager);
            new Reporter(this).report(this, "Tides", AdExtras.Placement.TIDES, offerManager);
        }

        // After recreation the overview fragment already exists, so only its listener and
        // container visibility are restored; otherwise the stored flag creates it again.
        if (getSupportFragmentManager().findFragmentByTag(TideOverviewFragment.Companion.tag()) != null) {
            overviewFragment = (TideOverviewFragment) getSupportFragmentManager().findFragmentByTag(TideOverviewFragment.Companion.tag());
            overviewFragment.setOnTimeSelectedListener(this);
            overviewContainer.setVisibility(View.VISIBLE);
        } else if (appSetup.isOverviewShown()) {
            showOverview();
            invalidateOptionsMenu();
        }

        // Waits for the first layout so the menu view can exist, then 1350 ms more before trying
        // the tip; the listener removes itself so this happens once.
        findViewById(android.R.id.content).getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                if (isDestroyed()) return;
                findViewById(android.R.id.content).getViewTreeObserver().removeOnGlobalLayoutListener(this);
                Handler handler = new Handler();
                handler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        showTipTooltip();
                    }
                }, 1350);
            }
        });

        // Called last, after the pager, ads, receiver and overview are in place.
        finishSetup();
    }



    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.tide_menu, menu);
        return true;
    }

    @Override
    public void onDestroy() {
        // Undoes what onCreate and refreshAds set up: the app monitor registration, the adapter's
        // tide listener, the banner and the native ad.
        super.onDestroy();
        appMonitor.unregister(this);
        getPagerAdapter().setTideListener(null);
        if (adView != null) adView.destroy();
        if (nativeBannerAd != null) {
            nativeBannerAd.unregisterView();
            nativeBannerAd.destroy();
        }
        nativeAdListener = null;
    }




    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);

        // A widget relaunch into the existing activity only records the widget source; unlike
        // onCreate, it sends no widget update broadcast.
        if (intent != null && intent.hasExtra("from") && "widget".equals(intent.getStringExtra("from"))) {
            sendTrackerEvent("tides", "opened", "widget");
            fromWidget = true;
            setSource("widget");
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem menuItem) {
        switch (menuItem.getItemId()) {
            case android.R.id.home:
                navigateUp();
                break;
            // The overview action toggles on the stored flag and also closes the tip if it is
            // showing, since the tip points at this item.
            case R.id.menu_cal_tooltip:
                if (appSetup != null) {
                    if (appSetup.isOverviewShown()) {
                        hideOverview();
                    } else {
                        showOverview();
                    }
                }
                if (tipTooltip != null && tipTooltip.isShown()) tipTooltip.hide();
                break;
            case R.id.menu_cal:
                super.selectTab(2, false);
                break;
        }

        return super.onOptionsItemSelected(menuItem);
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Unregistering here pairs with the registration in onResume; the banner is paused only if
        // it is showing.
        if (connectivityReceiver != null) unregisterReceiver(connectivityReceiver);
        if (adView != null && adView.getVisibility() == View.VISIBLE) adView.pause();
    }

    @Override
    public boolean onPrepareOptionsMenu(Menu menu) {
        MenuItem tooltipMenuItem = menu.findItem(R.id.menu_cal_tooltip);
        // Runs after each invalidateOptionsMenu from showOverview and hideOverview: the item
        // offers closing the overview while it is shown and opening it otherwise.
        if (appSetup.isOverviewShown()) {
            tooltipMenuItem.setIcon(R.drawable.ic_insert_invitation_white_24dp);
            tooltipMenuItem.setTitle(getString(R.string.menu_cal_close_tip));
        } else {
            tooltipMenuItem.setIcon(R.drawable.ic_details_white_24dp);
            tooltipMenuItem.setTitle(getString(R.string.string_tide_overview));
        }
        return super.onPrepareOptionsMenu(menu);
    }

    @Override
    protected void onResume() {
        super.onResume();

        // Each resume registers the receiver again, matching the unregister in onPause.
        registerReceiver(connectivityReceiver, new IntentFilter("android.net.conn.CONNECTIVITY_CHANGE"));
        if (adView != null) {
            if (!isAdsRemoved() && adView.getVisibility() == View.VISIBLE) {
                adView.resume();
            }
            // Ads are hidden on resume whenever the app is ad-free or ads are disabled or paused,
            // even if they were visible before.
            if (isAdsRemoved() || !adSettings.isAdsEnabled() || adSettings.isAdsPaused()) {
                if (adView.getVisibility() == View.VISIBLE) adView.setVisibility(View.GONE);
                if (adContainer.getVisibility() == View.VISIBLE) adContainer.setVisibility(View.GONE);
            }
        }
        // Grows the FAB back if it is still at scale 0 while no overview is attached.
        if (fab != null && overviewFragment == null && fab.getScaleX() == 0 && fab.getScaleY() == 0) {
            animateFab(false, true);
        }
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putBoolean("from_widg", fromWidget);
    }

    @Override
    protected void onStart() {
        super.onStart();
    }


    @Override
    protected void onStop() {
        super.onStop();
        // Marks ad settings inactive once the screen is no longer visible.
        adSettings.setActive(false);
    }

    @Override
    public void onPageChangedPrompt(boolean dataChanged) {
        // Only sets dataChanged; the parameter value is not used, as in onSettingsChanged.
        this.dataChanged = true;
    }

    @Override
    public void onTideDataLoaded(TideData tideData) {
        // New tide data reaches the overview with the current page's date and the adapter's
        // location; without an overview it is ignored here.
        if (overviewFragment != null) {
            overviewFragment.setTideDataAt(tideData, getPagerAdapter().getDateAt(viewPager.getCurrentItem()));
            overviewFragment.setCity(getPagerAdapter().getLocation());
        }
    }

    @Override
    public void onSettingsChanged(boolean dataChanged) {
        this.dataChanged = true;
    }

    @Override
    public void onUpdateOverview() {
        super.onUpdateOverview();
        if (overviewFragment != null && getPagerAdapter() != null) {
            overviewFragment.setCity(getPagerAdapter().getLocation());
        }
    }

    @Override
    public void onPageRefresh() {
        // Reloads the adapter's data in place, as the location picker result does.
        if (getPagerAdapter() != null)
            getPagerAdapter().reloadData();
    }

    @Override
    public void onAdapterRefresh() {
        if (getPagerAdapter() != null) {
            // Resets the adapter, returns the pager to its current position, feeds the overview,
            // then notifies the calendar strip so its tabs match the new data.
            getPagerAdapter().resetData();
            viewPager.setCurrentItem(getPagerAdapter().getCurrentPosition());
            if (overviewFragment != null)
                overviewFragment.setTideDataAt(getPagerAdapter().getCurrentTideData(), getPagerAdapter().getDateAt(viewPager.getCurrentItem()));
        }
        if (calendarAdapter != null)
            calendarAdapter.notifyDataSetChanged();
    }

    @Override
    public void onPremiumChanged(boolean premium) {
        this.dataChanged = true;
        // Becoming ad-free tells billingHelper, hides every ad view, destroys the native ad and
        // refreshes the overview's sticky headers; otherwise a debounced refresh loads ads again.
        if (isAdsRemoved()) {
            billingHelper.onAdsRemoved();

            if (adView != null) {
                adView.setVisibility(View.GONE);
            }
            if (null != nativeAdLayout) {
                nativeAdLayout.setVisibility(View.GONE);
            } else {
                nativeAdLayout = (NativeAdLayout) findViewById(R.id.nativead_container);
                nativeAdLayout.setVisibility(View.GONE);
            }
            if (adContainer != null) {
                adContainer.setVisibility(View.GONE);
            } else {
                adContainer = (LinearLayout) findViewById(R.id.LL_ad_container);
                adContainer.setVisibility(View.GONE);
            }
            if (nativeBannerAd != null) {
                nativeBannerAd.unregisterView();
                nativeBannerAd.destroy();
                nativeBannerAd = null;
            }

            nativeAdListener = null;
            if (overviewFragment != null) overviewFragment.refreshStickyHeaders();
        } else {
            scheduleAdRefresh();
        }
    }
}
