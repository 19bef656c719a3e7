package com.melvenix.fishingpoints;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.os.Bundle;
import android.view.Gravity;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;
import androidx.lifecycle.ViewModel;
import androidx.lifecycle.ViewModelProvider;
import androidx.lifecycle.viewmodel.CreationExtras;
import dagger.hilt.internal.GeneratedComponentManager;
import unnamed.ForecastLocationViewModel;
import androidx.drawerlayout.widget.DrawerLayout;

import com.google.android.material.snackbar.Snackbar;
import com.melvenix.fishingpoints.custom.FP_ForecastMonthView;
import com.melvenix.fishingpoints.forecasts.ForecastLocationSource;

import org.greenrobot.eventbus.EventBus;

import analytics.Analytics;
import analytics.AnalyticsTracker;
import com.melvenix.fishingpoints.locations.BaseLocationsActivity;
import gg.AbTestConfig;
import settings.AppSettings;
import unnamed.ForecastManager;
import drawer.DrawerMenu;
import solunar.SolunarPagerAdapter;

/**
 * Base of the sun and moon screen: the forecast location source, the day pager, the month label,
 * the side drawer, the screen's snackbars, purchase state hooks and the location picker
 * (openSettings). Registers the screen on the EventBus while it is started.
 */
public abstract class BaseForecastActivity extends AppCompatActivity
{
    /** Request code of the location picker. */
    public static final int REQUEST_LOCATION = 80;

    protected ForecastLocationSource forecastSource;
    protected Analytics.Tracker analytics;
    /** The purchase state the screen's prompts and offers are shown with. */
    protected Object launcher;
    protected DataManager dataManager;

    private DrawerMenu.Section section;
    private SolunarPagerAdapter pagerAdapter;
    private FP_ForecastMonthView monthView;
    private final SnackbarHelper footerHelper = new SnackbarHelper();
    private final SnackbarHelper loadingHelper = new SnackbarHelper();
    private String source;
    private boolean drawerEnabled;
    private boolean locationAsked;

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        forecastSource = new ForecastLocationSource(this);
        analytics = Analytics.tracker;
        dataManager = new DataManager();
        if (savedInstanceState != null)
            locationAsked = savedInstanceState.getBoolean("location_asked");
    }

    @Override
    protected void onStart()
    {
        super.onStart();
        if (!EventBus.getDefault().isRegistered(this))
            EventBus.getDefault().register(this);
        PremiumManager.setActive(true);
    }

    @Override
    protected void onStop()
    {
        super.onStop();
        EventBus.getDefault().unregister(this);
    }

    @Override
    protected void onSaveInstanceState(Bundle outState)
    {
        super.onSaveInstanceState(outState);
        outState.putBoolean("location_asked", locationAsked);
    }

    /** The forecast location screens' view model comes from the app component. */
    @Override
    public ViewModelProvider.Factory getDefaultViewModelProviderFactory()
    {
        ViewModelProvider.Factory defaults = super.getDefaultViewModelProviderFactory();
        DaggerAppComponent.SingletonC component = (DaggerAppComponent.SingletonC)
                ((GeneratedComponentManager<?>) getApplication()).generatedComponent();
        return new ViewModelProvider.Factory()
        {
            @NonNull
            @Override
            @SuppressWarnings("unchecked")
            public <T extends ViewModel> T create(@NonNull Class<T> modelClass, @NonNull CreationExtras extras)
            {
                if (modelClass == ForecastLocationViewModel.class)
                    return (T) component.forecastLocationViewModel();
                if (modelClass == viewmodel.ForecastsLocationViewModel.class)
                    return (T) component.forecastsLocationViewModel();
                return defaults.create(modelClass, extras);
            }
        };
    }

    // ---- what the forecast location screens save and report ----

    protected AppSettings appSettings()
    {
        return new AppSettings(this);
    }

    protected AnalyticsTracker analytics()
    {
        return new AnalyticsTracker(this);
    }

    /** The saved forecast locations (the current one is the forecast location). */
    protected ForecastManager forecastRepository()
    {
        return ((AppClass) getApplication()).forecastManager;
    }

    protected BaseLocationsActivity.EventTracker forecastEvents()
    {
        return new BaseLocationsActivity.EventTracker();
    }

    protected AbTestConfig remoteConfig()
    {
        return new AbTestConfig();
    }

    /** The drawer entry of this screen. */
    public void setSection(DrawerMenu.Section section)
    {
        this.section = section;
    }

    public DrawerMenu.Section getSection()
    {
        return section;
    }

    // ---- drawer and navigation ----

    /** After setContentView: the side drawer of the layout (drawer_layout), closed. */
    public void initContent()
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

    /** The toolbar's home button opens the drawer (see onHomePressed). */
    public void setupNavigation()
    {
        if (getSupportActionBar() != null)
            getSupportActionBar().setHomeActionContentDescription(R.string.title_activity_sun_moon);
    }

    public void onHomePressed()
    {
        DrawerLayout drawer = findViewById(R.id.drawer_layout);
        if (drawer != null && drawerEnabled)
            drawer.openDrawer(Gravity.START);
    }

    // ---- pager, month label and source ----

    public void setPagerAdapter(SolunarPagerAdapter pagerAdapter)
    {
        this.pagerAdapter = pagerAdapter;
    }

    public SolunarPagerAdapter getPagerAdapter()
    {
        return pagerAdapter;
    }

    public void setMonthView(FP_ForecastMonthView monthView)
    {
        this.monthView = monthView;
    }

    public FP_ForecastMonthView getMonthView()
    {
        return monthView;
    }

    /** Where the screen was opened from (drawer, widget, a link's source). */
    public void trackSource(String source)
    {
        this.source = source;
        Analytics.setSuperProperty("sun moon source", source);
    }

    /** Opened from inside the app (the drawer) rather than from a widget or a link. */
    public boolean isOpenedFromApp()
    {
        return "drawer".equals(source);
    }

    /**
     * The screen is set up: the view is logged, and the location picker opens once when there is
     * no forecast location (no place saved and no position fix).
     */
    public void onViewsReady()
    {
        Analytics.logEvent("Solunar view", Analytics.jsonOf("source", source));
        if (!locationAsked && forecastSource != null && !forecastSource.hasLocation())
        {
            locationAsked = true;
            openSettings(3, true);
        }
    }

    public void onMonthTitleChanged(String title)
    {
    }

    public void moveToPosition(int position)
    {
    }

    // ---- location picker ----

    /**
     * Opens the forecast location picker. from: the calling screen (1 weather, 2 tides, 3 solunar,
     * 4 fish activity, 5 marine weather); noLocation: there is no forecast location yet.
     */
    public void openSettings(int from, boolean noLocation)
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

    /** A page asked for the forecast location. */
    public void onLocationSelected(String source)
    {
        Analytics.logEvent("forecast location requested", Analytics.jsonOf("source", source));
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
            } else if (!forecastSource.hasLocation())
            {
                // Still no place to forecast for: nothing to show.
                finish();
            }
        }
    }

    // ---- loading state and snackbars ----

    public void onOffline()
    {
    }

    public void onOnline()
    {
    }

    public void onLoadSucceeded()
    {
    }

    public void onLoadFailed()
    {
    }

    public SnackbarHelper getFooterHelper()
    {
        return footerHelper;
    }

    public SnackbarHelper getLoadingHelper()
    {
        return loadingHelper;
    }

    /** The snackbar the footer helper shows. */
    public void showBottomSnackbar(Snackbar snackbar)
    {
        footerHelper.set(snackbar);
    }

    /** The snackbar the loading helper shows. */
    public void showTopSnackbar(Snackbar snackbar)
    {
        loadingHelper.set(snackbar);
    }

    // ---- purchase state ----

    public void onSubscriptionChanged(boolean changed)
    {
    }

    public void onPremiumPurchased(boolean purchased)
    {
    }

    public void onVipPurchased(boolean purchased)
    {
    }

    public void onPreferencesChanged(boolean changed)
    {
    }

    public void onPurchasesUpdated(boolean changed)
    {
    }

    /** One snackbar at a time, shown and dismissed on request. */
    public static class SnackbarHelper
    {
        private Snackbar snackbar;

        void set(Snackbar snackbar)
        {
            if (this.snackbar != null && this.snackbar != snackbar)
                this.snackbar.dismiss();
            this.snackbar = snackbar;
        }

        public boolean isShown()
        {
            return snackbar != null && snackbar.isShownOrQueued();
        }

        public void show()
        {
            if (snackbar != null)
                snackbar.show();
        }

        public void dismiss()
        {
            if (snackbar != null)
                snackbar.dismiss();
        }
    }

    /** The day pages' data: premium unlocks the days after today. */
    public class DataManager
    {
        public void onPremiumActivated()
        {
            if (pagerAdapter != null)
                pagerAdapter.refresh();
        }
    }
}
