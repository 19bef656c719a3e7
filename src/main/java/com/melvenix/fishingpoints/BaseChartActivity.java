package com.melvenix.fishingpoints;

import android.content.Context;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.Gravity;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.drawerlayout.widget.DrawerLayout;
import androidx.preference.PreferenceManager;

import com.google.android.material.snackbar.Snackbar;
import com.melvenix.fishingpoints.forecasts.ForecastLocationSource;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

import adapters.ForecastPagerAdapter;
import analytics.Analytics;
import screens.ScreenInfo;

/**
 * Base of the fish activity screen: the forecast location source, the day pager, the toolbar
 * title, the side drawer, the screen's settings, ads and purchase state, the snackbars of its
 * actions, and the location picker (openChart). Registers the screen on the EventBus while it is
 * started (the screen unregisters in onStop).
 */
public abstract class BaseChartActivity extends AppCompatActivity
{
    /** Request code of the location picker. */
    public static final int REQUEST_LOCATION = 80;

    protected ForecastLocationSource dataSource;
    protected EventLogger eventLogger;
    protected AdUnits adUnits;
    protected PurchaseMonitor appMonitor;
    protected PurchaseMonitor billing;
    protected Purchases purchases;
    protected AdManager adManager;
    protected ForecastSettings settings;

    private ScreenInfo.ScreenType screenType;
    private ForecastPagerAdapter pagerAdapter;
    private TitleView titleView;
    private Snackbar notificationSnackbar;
    private Snackbar shareSnackbar;
    private String source;
    private boolean drawerEnabled;
    private boolean locationAsked;

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        dataSource = new ForecastLocationSource(this);
        eventLogger = new EventLogger();
        adUnits = new AdUnits();
        appMonitor = new PurchaseMonitor(this);
        billing = appMonitor;
        purchases = new Purchases();
        adManager = new AdManager(this);
        settings = new ForecastSettings(this);
        if (savedInstanceState != null)
            locationAsked = savedInstanceState.getBoolean("location_asked");
    }

    @Override
    protected void onStart()
    {
        super.onStart();
        if (!EventBus.getDefault().isRegistered(this))
            EventBus.getDefault().register(this);
        adManager.setActive(true);
    }

    @Override
    protected void onSaveInstanceState(Bundle outState)
    {
        super.onSaveInstanceState(outState);
        outState.putBoolean("location_asked", locationAsked);
    }

    public void setScreenType(ScreenInfo.ScreenType screenType)
    {
        this.screenType = screenType;
    }

    public ScreenInfo.ScreenType getScreenType()
    {
        return screenType;
    }

    // ---- drawer and navigation ----

    /** The side drawer of the layout (drawer_layout), closed. */
    public void setupDrawer()
    {
        DrawerLayout drawer = findViewById(R.id.drawer_layout);
        if (drawer != null)
            drawer.closeDrawers();
    }

    public void setDrawerEnabled(boolean enabled)
    {
        drawerEnabled = enabled;
        DrawerLayout drawer = findViewById(R.id.drawer_layout);
        if (drawer != null)
            drawer.setDrawerLockMode(enabled ? DrawerLayout.LOCK_MODE_UNLOCKED : DrawerLayout.LOCK_MODE_LOCKED_CLOSED);
    }

    /** The toolbar's home button opens the drawer (see openDrawer). */
    public void setupNavigation()
    {
        if (getSupportActionBar() != null)
            getSupportActionBar().setHomeActionContentDescription(R.string.title_activity_forecast);
    }

    public void openDrawer()
    {
        DrawerLayout drawer = findViewById(R.id.drawer_layout);
        if (drawer != null && drawerEnabled)
            drawer.openDrawer(Gravity.START);
    }

    // ---- pager and title ----

    public void setPagerAdapter(ForecastPagerAdapter pagerAdapter)
    {
        this.pagerAdapter = pagerAdapter;
    }

    public ForecastPagerAdapter getPagerAdapter()
    {
        return pagerAdapter;
    }

    public void setTitleView(TextView view)
    {
        titleView = new TitleView(view);
    }

    public TitleView getTitleView()
    {
        return titleView;
    }

    /** Where the screen was opened from (drawer, widget, notification, a link's source). */
    public void setSource(String source)
    {
        this.source = source;
    }

    public String getSource()
    {
        return source;
    }

    /** Opened from the main map's drawer. */
    public boolean isLaunchedFromMaps()
    {
        return "drawer".equals(source);
    }

    /**
     * The screen is set up: the view is logged, and the location picker opens once when there is
     * no forecast location (no place saved and no position fix).
     */
    public void onSetupFinished()
    {
        JSONObject properties = Analytics.jsonOf("source", source);
        Analytics.logEvent(screenType == ScreenInfo.ScreenType.FISHACTIVITY ? "Fish Activity view" : "Forecast view", properties);
        if (!locationAsked && pagerAdapter != null && !pagerAdapter.hasForecast())
        {
            locationAsked = true;
            openChart(4, true);
        }
    }

    public void moveToPosition(int position)
    {
    }

    // ---- location picker ----

    /**
     * Opens the forecast location picker. from: the calling screen (1 weather, 2 tides, 3 solunar,
     * 4 fish activity, 5 marine weather); noLocation: there is no forecast location yet.
     */
    public void openChart(int from, boolean noLocation)
    {
        Intent intent = new Intent().setClassName(this, "com.melvenix.fishingpoints.ForecastsLocationActivity");
        intent.putExtra("FROM", from);
        intent.putExtra("NO_LOC", noLocation);
        try
        {
            startActivityForResult(intent, REQUEST_LOCATION);
        } catch (ActivityNotFoundException e)
        {
            // The picker is not part of this build: the screen stays without a location.
            Analytics.logEvent("forecast location picker missing", Analytics.jsonOf("from", from));
        }
    }

    public void onChartRequested(String source)
    {
        Analytics.logEvent("forecast location requested", Analytics.jsonOf("source", source));
    }

    public void onSourceChanged(String source)
    {
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data)
    {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == REQUEST_LOCATION)
        {
            if (resultCode == RESULT_OK)
            {
                if (pagerAdapter != null)
                    pagerAdapter.reload();
            } else if (pagerAdapter != null && !pagerAdapter.hasForecast())
            {
                // Still no place to forecast for: nothing to show.
                finish();
            }
        }
    }

    // ---- purchase state ----

    public void onPurchasesQueried(boolean success)
    {
    }

    public void onPurchaseHistoryLoaded(boolean success)
    {
    }

    public void onPurchasesUpdated(boolean success)
    {
    }

    public void onBillingSetupFinished(boolean success)
    {
    }

    public void onPurchaseCompleted(boolean success)
    {
    }

    // ---- notifications and sharing of a forecast day ----

    public Snackbar getNotificationSnackbar()
    {
        return notificationSnackbar;
    }

    public void setNotificationSnackbar(Snackbar snackbar)
    {
        notificationSnackbar = snackbar;
    }

    public Snackbar getShareSnackbar()
    {
        return shareSnackbar;
    }

    public void setShareSnackbar(Snackbar snackbar)
    {
        shareSnackbar = snackbar;
    }

    public void onNotificationFailed()
    {
    }

    public void onNotificationSucceeded()
    {
    }

    public void onShareFailed()
    {
    }

    public void onShareSucceeded()
    {
    }

    /** The toolbar title: the screen's title, then the forecast location it is for. */
    public static class TitleView
    {
        private final TextView view;
        private CharSequence title = "";
        private String source;

        TitleView(TextView view)
        {
            this.view = view;
        }

        public void setText(CharSequence text)
        {
            title = text != null ? text : "";
        }

        public void updateSource(String source)
        {
            this.source = source;
            refresh();
        }

        public void refresh()
        {
            if (view != null)
                view.setText(source == null || source.isEmpty() ? title : title + " · " + source);
        }
    }

    /** Analytics of the screen, through the app's Analytics. */
    public static class EventLogger
    {
        public void registerSuperProperty(String name, Object value)
        {
            Analytics.setSuperProperty(name, value);
        }

        public void setUserProperty(String name, Object value)
        {
            Analytics.setUserProperty(name, value);
        }

        public void unsetUserProperty(String name)
        {
            Analytics.setUserProperty(name, null);
        }

        public void setUserPropertyValue(String name, int value)
        {
            Analytics.setUserProperty(name, value);
        }

        public void track(String name, JSONObject properties)
        {
            Analytics.logEvent(name, properties);
        }
    }

    /** Ad unit ids of the screen. */
    public static class AdUnits
    {
        public String getBannerId()
        {
            return "forecast_banner";
        }
    }

    /**
     * Ads of the screen: shown to users without premium. The ad stand-ins never fill, so no ad
     * appears.
     */
    public static class AdManager
    {
        private final Context context;
        private boolean active;

        AdManager(Context context)
        {
            this.context = context;
        }

        public boolean isEnabled()
        {
            return !((AppClass) context.getApplicationContext()).isPremium();
        }

        /** Ads are held back while the screen is not in front. */
        public boolean isSuppressed()
        {
            return !active;
        }

        public void setActive(boolean active)
        {
            this.active = active;
        }

        public void onAdsRequested(boolean interstitial)
        {
            Analytics.incrementCount("forecast ads requested");
        }
    }

    /**
     * Purchase state for the screens that registered: check() tells them the purchases were
     * queried. No purchase is ever reported here: premium comes from the purchase screens.
     */
    public static class PurchaseMonitor
    {
        private final List<BaseChartActivity> listeners = new ArrayList<>();

        PurchaseMonitor(Context context)
        {
        }

        public void register(BaseChartActivity screen)
        {
            if (!listeners.contains(screen))
                listeners.add(screen);
        }

        public void unregister(BaseChartActivity screen)
        {
            listeners.remove(screen);
        }

        public void check()
        {
            for (BaseChartActivity screen : new ArrayList<>(listeners))
                screen.onPurchasesQueried(true);
        }
    }

    /** After a purchase the day pages are shown again, unlocked. */
    public class Purchases
    {
        public void onPurchaseSuccess()
        {
            if (pagerAdapter != null)
                pagerAdapter.refresh();
        }
    }

    /** The fish activity screen's settings, in the default preferences. */
    public static class ForecastSettings
    {
        private final SharedPreferences prefs;

        public ForecastSettings(Context context)
        {
            prefs = PreferenceManager.getDefaultSharedPreferences(context.getApplicationContext());
        }

        /** Fish activity notifications are on (settings_f_notifications). */
        public boolean isFishNotificationEnabled()
        {
            return prefs.getBoolean("settings_f_notifications", false);
        }

        /** Days before the forecast day that the notification comes (settings_f_notifications_before). */
        public int getNotificationDay()
        {
            try
            {
                return Integer.parseInt(prefs.getString("settings_f_notifications_before", "7"));
            } catch (NumberFormatException | ClassCastException e)
            {
                return 7;
            }
        }

        /** The zone of the notification times; "0" is the device's zone. */
        public String getTimeZoneId()
        {
            return prefs.getString("settings_f_notifications_tz", "0");
        }

        public void incrementNotificationOpenCount()
        {
            prefs.edit().putInt("settings_f_notifications_open_cnt", getNotificationOpenCount() + 1).apply();
        }

        public int getNotificationOpenCount()
        {
            return prefs.getInt("settings_f_notifications_open_cnt", 0);
        }

        public int getNotificationShowCount()
        {
            return prefs.getInt("settings_f_notifications_show_cnt", 0);
        }

        public void incrementNotificationShowCount()
        {
            prefs.edit().putInt("settings_f_notifications_show_cnt", getNotificationShowCount() + 1).apply();
        }

        /** Ads may be loaded (consent is settled). */
        public boolean isAdsReady()
        {
            return prefs.getBoolean("settings_ads_ready", false);
        }

        public boolean isInterstitialEnabled()
        {
            return prefs.getBoolean("settings_interstitial", false);
        }

        public boolean isInterstitialForced()
        {
            return prefs.getBoolean("settings_interstitial_forced", false);
        }
    }
}
