package weather;

import android.content.Context;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;

import com.google.android.gms.maps.model.LatLng;
import com.melvenix.fishingpoints.database.models.FP_Catch;
import com.melvenix.fishingpoints.forecasts.ForecastLocationSource;
import com.melvenix.fishingpoints.forecasts.calendartablayout.CalendarTabAdapter;
import com.melvenix.fishingpoints.forecasts.weather.json.JSON_Weather;
import com.melvenix.fishingpoints.forecasts.weather.models.FP_WeatherDay;

import org.joda.time.DateTime;
import org.joda.time.DateTimeZone;

import java.util.ArrayList;
import java.util.List;

import forecast.BaseDayPagerAdapter;
import unnamed.AnalyticsManager;
import unnamed.ApiConfig;
import unnamed.FloatLatLng;
import unnamed.LoggingRepository;
import unnamed.RelativeDateFormatter;
import unnamed.TrendCalculator;
import unnamed.WeatherConverter;
import unnamed.WeatherDailyFragment;
import unnamed.WeatherDetailFragment;
import unnamed.WeatherForecast;
import unnamed.WeatherLoader;

/**
 * Days of the weather screen: the forecast of the forecast location from the forecast server (the
 * forecast_server_url setting), one page a day, today first.
 */
public class WeatherPagerAdapter extends BaseDayPagerAdapter implements WeatherLoader.ForecastCallback, CalendarTabAdapter.DayLabels
{
    private final Context context;
    private final ForecastLocationSource locationSource;
    private final FragmentManager fragmentManager;
    private WeatherForecastPager.WeatherPagerCallbacks callbacks;
    private WeatherLoader loader;
    private WeatherForecast forecast;
    private final List<FP_WeatherDay> days = new ArrayList<>();
    /** The last load failed: one page, today's, shows the day page's no-data state. */
    private boolean failed;

    public WeatherPagerAdapter(Context context, ForecastLocationSource locationSource, AnalyticsManager analytics, FragmentManager fm, WeatherForecastPager.WeatherPagerCallbacks callbacks)
    {
        super(fm);
        this.context = context;
        this.locationSource = locationSource;
        fragmentManager = fm;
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
        LatLng location = locationSource.hasLocation() ? locationSource.getLatLng() : null;
        if (location == null) {
            // No place to forecast: the screen stays without days.
            if (callbacks != null)
                callbacks.onForecastUpdated();
            return;
        }
        // The pages made take the GPS fix's name once the geocoder has found it.
        locationSource.lookUpName(() -> {
            for (Fragment page : fragmentManager.getFragments())
                if (page instanceof WeatherDetailFragment && ((WeatherDetailFragment) page).getForecastMeta() != null)
                    ((WeatherDetailFragment) page).setCity(locationSource.getName());
        });
        if (loader == null)
            loader = new WeatherLoader(context, new LoggingRepository(), new ApiConfig(context), this);
        loader.loadForecastForZone(new FloatLatLng((float) location.latitude, (float) location.longitude), DateTimeZone.getDefault());
    }

    @Override
    public int getDayCount()
    {
        return days.size();
    }

    @Override
    public int getCount()
    {
        return failed ? 1 : super.getCount();
    }

    /** The pages are made again for each load (a day's page holds its day). */
    @Override
    public int getItemPosition(@NonNull Object page)
    {
        return POSITION_NONE;
    }

    /** The page of a day; its offset counts days from today. */
    @NonNull
    @Override
    public Fragment getItem(int position)
    {
        String city = forecast != null && forecast.getCity() != null ? forecast.getCity() : locationSource.getName();
        String zone = forecast != null && forecast.getTimezone() != null ? forecast.getTimezone() : DateTimeZone.getDefault().getID();
        return WeatherDailyFragment.Companion.newInstance(position - getTodayPosition(), position, failed ? null : days.get(position),
                city != null ? city : "", getTodayPosition(), zone, null, null);
    }

    /**
     * The page shown moves its radar map (today's page has one) to the forecast place, as the other
     * forecast pagers move their pages' maps. The map comes up after its page, and the pager lays
     * its pages out again then.
     */
    @Override
    public void setPrimaryItem(@NonNull ViewGroup container, int position, @NonNull Object page)
    {
        super.setPrimaryItem(container, position, page);
        if (page instanceof WeatherDailyFragment && ((WeatherDailyFragment) page).hasMap() && locationSource.hasLocation())
            ((WeatherDailyFragment) page).moveMapTo(locationSource.getLatLng());
    }

    @Override
    public boolean isToday(int position)
    {
        return failed || days.get(position).isToday();
    }

    @Override
    protected DateTime dayAt(int position)
    {
        return failed ? DateTime.now() : new DateTime(days.get(position).getTime(), days.get(position).getTimeZone());
    }

    @Override
    public void onForecastLoaded(JSON_Weather weather, DateTime date)
    {
        forecast = WeatherConverter.Companion.buildForecastNow(weather, new RelativeDateFormatter(context), new TrendCalculator(context));
        days.clear();
        failed = false;
        if (forecast != null)
            for (Object day : forecast.getDays())
                days.add((FP_WeatherDay) day);
        notifyDataSetChanged();
        if (callbacks != null)
            callbacks.onForecastUpdated();
    }

    @Override
    public void onCatchWeatherLoaded(FP_WeatherDay weatherDay, FP_Catch fpc)
    {
    }

    /** The forecast could not load: today's page shows it has no data, until a load (connectivity's return) brings days. */
    @Override
    public void onForecastFailed(boolean authenticationFailed)
    {
        forecast = null;
        days.clear();
        failed = true;
        notifyDataSetChanged();
        if (callbacks != null)
            callbacks.onForecastUpdated();
    }
}
