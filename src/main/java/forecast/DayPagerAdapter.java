package forecast;

import android.content.Context;

import androidx.fragment.app.FragmentManager;

import com.melvenix.fishingpoints.forecasts.ForecastLocationSource;

import unnamed.AnalyticsManager;

/**
 * Days of the marine weather screen. The marine forecast of the forecast location comes from the
 * forecast server; no client for it is in the app, so a load ends as a failed load (the screen's
 * retry state) and there are no days.
 */
public class DayPagerAdapter extends BaseDayPagerAdapter
{
    private final ForecastLocationSource locationSource;
    private PagerController.Listener listener;

    public DayPagerAdapter(Context context, ForecastLocationSource locationSource, AnalyticsManager analytics, FragmentManager fm, PagerController.Listener listener)
    {
        super(fm);
        this.locationSource = locationSource;
        this.listener = listener;
    }

    public void setListener(PagerController.Listener listener)
    {
        this.listener = listener;
    }

    @Override
    public void loadData()
    {
        if (listener == null)
            return;
        // Without a location there is nothing to load; with one, the load fails (no forecast
        // client) and the screen offers to retry.
        if (locationSource.hasLocation())
            listener.showRetrySnackbar();
        listener.onRebuildTabs();
    }

    @Override
    public int getDayCount()
    {
        return 0;
    }
}
