package forecast;

import android.content.Context;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.preference.PreferenceManager;

import com.google.android.gms.maps.model.LatLng;
import com.melvenix.fishingpoints.forecasts.ForecastLocationSource;
import com.melvenix.fishingpoints.forecasts.calendartablayout.CalendarTabAdapter;
import com.melvenix.fishingpoints.forecasts.marine.json.JSON_MarineData;
import com.melvenix.fishingpoints.forecasts.marine.models.FP_MarineWeatherDay;

import org.joda.time.DateTime;
import org.joda.time.DateTimeZone;

import java.util.ArrayList;
import java.util.List;

import unnamed.AnalyticsManager;
import unnamed.ApiConfig;
import unnamed.AppSettingsStore;
import unnamed.FloatLatLng;
import unnamed.ForecastResult;
import unnamed.MarineForecastLoader;
import unnamed.MarineForecastMapper;
import unnamed.MarineWeatherFragment;
import unnamed.SpeedUnitsFormatter;
import unnamed.TemperatureSettings;
import unnamed.UnitFormatter;

/**
 * Days of the marine weather screen: the wave forecast of the forecast location from the forecast
 * server (the forecast_server_url setting), one MarineWeatherFragment a day, today first. A load
 * that fails ends in the screen's retry state.
 */
public class DayPagerAdapter extends BaseDayPagerAdapter implements MarineForecastLoader.MarineListener, CalendarTabAdapter.DayLabels
{
    private final Context context;
    private final ForecastLocationSource locationSource;
    private PagerController.Listener listener;
    private MarineForecastLoader loader;
    private ForecastResult forecast;
    private final List<FP_MarineWeatherDay> days = new ArrayList<>();

    public DayPagerAdapter(Context context, ForecastLocationSource locationSource, AnalyticsManager analytics, FragmentManager fm, PagerController.Listener listener)
    {
        super(fm);
        this.context = context;
        this.locationSource = locationSource;
        this.listener = listener;
        // The day pages get their unit converters before they attach, also when the pager restores them.
        fm.registerFragmentLifecycleCallbacks(new FragmentManager.FragmentLifecycleCallbacks()
        {
            @Override
            public void onFragmentPreAttached(@NonNull FragmentManager fm, @NonNull Fragment f, @NonNull Context c)
            {
                if (!(f instanceof MarineWeatherFragment))
                    return;
                MarineWeatherFragment page = (MarineWeatherFragment) f;
                page.speedConverter = new SpeedUnitsFormatter(c, new AppSettingsStore(c), PreferenceManager.getDefaultSharedPreferences(c));
                page.distanceConverter = new UnitFormatter(c);
                page.temperatureConverter = new TemperatureSettings(c);
            }
        }, false);
    }

    public void setListener(PagerController.Listener listener)
    {
        this.listener = listener;
    }

    @Override
    public void loadData()
    {
        LatLng location = locationSource.hasLocation() ? locationSource.getLatLng() : null;
        if (location == null)
        {
            // No place to forecast: the screen stays without days and without an error.
            if (listener != null)
                listener.onRebuildTabs();
            return;
        }
        // The pages made again take the GPS fix's name once the geocoder has found it.
        locationSource.lookUpName(this::notifyDataSetChanged);
        if (loader == null)
            loader = new MarineForecastLoader(context, new ApiConfig(context), this);
        loader.fetchForecast(new FloatLatLng((float) location.latitude, (float) location.longitude), DateTime.now().withTimeAtStartOfDay(), null);
    }

    @Override
    public int getDayCount()
    {
        return days.size();
    }

    /** The page of a day; its offset counts days from today. */
    @NonNull
    @Override
    public Fragment getItem(int position)
    {
        return MarineWeatherFragment.Companion.newInstance(position - getTodayPosition(), position, days.get(position),
                forecast.isInland(), locationSource.getName(), getSelectedPosition(), zone().getID());
    }

    @Override
    public boolean isToday(int position)
    {
        return days.get(position).isToday();
    }

    @Override
    protected DateTime dayAt(int position)
    {
        return new DateTime(days.get(position).getTimestamp(), zone());
    }

    private DateTimeZone zone()
    {
        return forecast.hasTimezone() ? DateTimeZone.forID(forecast.getTimezone()) : DateTimeZone.getDefault();
    }

    /** A new forecast makes new pages. */
    @Override
    public int getItemPosition(@NonNull Object object)
    {
        return POSITION_NONE;
    }

    @Override
    public void onDataReceived(JSON_MarineData data)
    {
        ForecastResult result = MarineForecastMapper.Companion.buildForecast(data, null);
        if (result == null)
        {
            onRequestError();
            return;
        }
        onCachedResult(result);
    }

    /** The forecast's days from today on (earlier days are dropped) become the pages. */
    @Override
    public void onCachedResult(ForecastResult result)
    {
        if (result == null)
            return;
        forecast = result;
        DateTime today = DateTime.now(zone()).withTimeAtStartOfDay();
        days.clear();
        for (FP_MarineWeatherDay day : result.getDays())
            if (!new DateTime(day.getTimestamp(), zone()).withTimeAtStartOfDay().isBefore(today))
                days.add(day);
        notifyDataSetChanged();
        if (listener != null)
        {
            listener.onDataUpdated();
            listener.onRebuildTabs();
        }
    }

    @Override
    public void onRequestError()
    {
        if (listener == null)
            return;
        listener.showRetrySnackbar();
        listener.onRebuildTabs();
    }

    @Override
    public void onServerError()
    {
        onRequestError();
    }
}
