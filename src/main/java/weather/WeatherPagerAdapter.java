package weather;

import android.content.Context;

import androidx.fragment.app.FragmentManager;

import com.melvenix.fishingpoints.forecasts.ForecastLocationSource;

import forecast.BaseDayPagerAdapter;
import unnamed.AnalyticsManager;

/**
 * Days of the weather screen. The weather forecast of the forecast location comes from the
 * forecast server; no client for it is in the app, so a load leaves the screen without days.
 */
public class WeatherPagerAdapter extends BaseDayPagerAdapter
{
    private final ForecastLocationSource locationSource;
    private WeatherForecastPager.WeatherPagerCallbacks callbacks;

    public WeatherPagerAdapter(Context context, ForecastLocationSource locationSource, AnalyticsManager analytics, FragmentManager fm, WeatherForecastPager.WeatherPagerCallbacks callbacks)
    {
        super(fm);
        this.locationSource = locationSource;
        this.callbacks = callbacks;
    }

    public void setCallbacks(WeatherForecastPager.WeatherPagerCallbacks callbacks)
    {
        this.callbacks = callbacks;
    }

    /** The place the forecast is for, or null when none is chosen and no GPS fix is known. */
    public ForecastLocationSource getForecastLocation()
    {
        return locationSource.hasLocation() ? locationSource : null;
    }

    @Override
    public void loadData()
    {
        if (callbacks != null)
            callbacks.onForecastUpdated();
    }

    @Override
    public int getDayCount()
    {
        return 0;
    }
}
