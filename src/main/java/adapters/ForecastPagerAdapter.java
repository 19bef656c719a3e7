package adapters;

import android.content.Context;
import android.util.SparseArray;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentStatePagerAdapter;

import com.google.android.gms.maps.model.LatLng;
import com.melvenix.fishingpoints.R;
import com.melvenix.fishingpoints.forecasts.ForecastLocationSource;
import com.melvenix.fishingpoints.forecasts.calendartablayout.CalendarTabAdapter;
import com.melvenix.fishingpoints.forecasts.fa.models.FP_FishActivityBuilder;
import com.melvenix.fishingpoints.forecasts.fa.ui.FishActivityFragment;

import org.joda.time.DateTime;
import org.joda.time.DateTimeZone;
import org.joda.time.Days;

/**
 * The day pages of the fish activity forecast: one FishActivityFragment a day, from the first day
 * of last month to the last day of the month three months ahead, for the forecast location.
 * Days after today are locked for users without premium (the pages show the premium prompt).
 */
public class ForecastPagerAdapter extends FragmentStatePagerAdapter implements CalendarTabAdapter.DayLabels
{
    /** What the fish activity screen hears from its pager. */
    public interface ForecastAdapterListener
    {
        /** The forecast of the location (today's builder) is ready; null when there is no location. */
        void onForecastLoaded(FP_FishActivityBuilder forecast);

        void onReloadRequested();

        void onRefreshRequested();

        void resetToToday();

        /** The selected day became locked or unlocked. */
        void onLockStateChanged();

        void moveToPosition(int position);

        /** The forecast location is asked for (a page without a location). */
        void onChartRequested(String source);

        /** The name of the forecast location changed. */
        void onSourceChanged(String source);

        void onNotificationFailed();

        void onNotificationSucceeded();

        void onShareFailed();

        void onShareSucceeded();
    }

    private final Context context;
    private final ForecastLocationSource source;
    private final Object eventLogger;
    private ForecastAdapterListener listener;

    private final DateTimeZone timeZone = DateTimeZone.getDefault();
    private DateTime today;
    private DateTime rangeStart;
    private DateTime rangeEnd;
    private int count = 0;
    private int currentPage = 0;
    private boolean fromNotification = false;

    private FP_FishActivityBuilder forecast;
    private String locationName;
    private final SparseArray<FishActivityFragment> pages = new SparseArray<>();

    public ForecastPagerAdapter(Context context, ForecastLocationSource source, Object eventLogger, FragmentManager fm, ForecastAdapterListener listener)
    {
        super(fm, BEHAVIOR_RESUME_ONLY_CURRENT_FRAGMENT);
        this.context = context;
        this.source = source;
        this.eventLogger = eventLogger;
        this.listener = listener;
        setupRange();
    }

    private void setupRange()
    {
        today = DateTime.now(timeZone).withTimeAtStartOfDay();
        rangeStart = today.minusMonths(1).dayOfMonth().withMinimumValue().withTimeAtStartOfDay();
        rangeEnd = today.plusMonths(3).dayOfMonth().withMaximumValue().withTimeAtStartOfDay();
        count = Days.daysBetween(rangeStart, rangeEnd).getDays() + 1;
    }

    /** Reads the forecast location and builds today's forecast; the listener hears of it. */
    public void initialize()
    {
        setupRange();
        loadForecast();
        notifyDataSetChanged();
    }

    /** Reads the forecast location again (after it changed) and updates every page. */
    public void reload()
    {
        setupRange();
        loadForecast();
        notifyDataSetChanged();
        refresh();
        if (listener != null)
            listener.onLockStateChanged();
    }

    private void loadForecast()
    {
        LatLng location = source.getLocation();
        forecast = location != null ? new FP_FishActivityBuilder(DateTime.now(timeZone), timeZone, location, null) : null;
        locationName = source.getName();
        if (listener != null)
        {
            listener.onForecastLoaded(forecast);
            listener.onSourceChanged(locationName);
        }
    }

    /** Shows the current forecast on the pages that exist (for example after a purchase). */
    public void refresh()
    {
        for (int i = 0; i < pages.size(); i++)
        {
            int position = pages.keyAt(i);
            FishActivityFragment page = pages.valueAt(i);
            if (page != null)
                page.updateBuilderValues(builderFor(position), getOffset(position), position);
        }
    }

    /** The forecast of the page's day, or null without a location. */
    private FP_FishActivityBuilder builderFor(int position)
    {
        if (forecast == null)
            return null;
        DateTime day = DateTime.now(timeZone).plusDays(getOffset(position));
        return new FP_FishActivityBuilder(day, timeZone, forecast.getCoordinates(), null);
    }

    /** Days from today to the page's day. */
    public int getOffset(int position)
    {
        return position - getTodayPosition();
    }

    @NonNull
    @Override
    public Fragment getItem(int position)
    {
        return FishActivityFragment.create(getOffset(position), position, builderFor(position), locationName, currentPage, timeZone.getID(), false);
    }

    @NonNull
    @Override
    public Object instantiateItem(@NonNull ViewGroup container, int position)
    {
        FishActivityFragment page = (FishActivityFragment) super.instantiateItem(container, position);
        pages.put(position, page);
        return page;
    }

    @Override
    public void destroyItem(@NonNull ViewGroup container, int position, @NonNull Object object)
    {
        pages.remove(position);
        super.destroyItem(container, position, object);
    }

    @Override
    public int getCount()
    {
        return count;
    }

    @Override
    public CharSequence getPageTitle(int position)
    {
        return getDayName(position) + " " + getDayNumber(position);
    }

    public int getTodayPosition()
    {
        return Days.daysBetween(rangeStart, today).getDays();
    }

    public int getPosition(long millis)
    {
        int position = Days.daysBetween(rangeStart, new DateTime(millis, timeZone).withTimeAtStartOfDay()).getDays();
        return Math.max(0, Math.min(count - 1, position));
    }

    /** Start of the page's day, epoch ms. */
    public long getTime(int position)
    {
        return rangeStart.plusDays(position).getMillis();
    }

    public long getMinTime()
    {
        return rangeStart.getMillis();
    }

    public long getMaxTime()
    {
        return rangeEnd.getMillis();
    }

    public DateTimeZone getTimeZone()
    {
        return timeZone;
    }

    /** The screen's title. */
    public String getTitle(int position)
    {
        return context.getString(R.string.title_activity_forecast);
    }

    public void setCurrentPage(int position)
    {
        currentPage = position;
    }

    /** The pager settled on a page. */
    public void onPageIdle(int position)
    {
        currentPage = position;
    }

    public void setSelectedPage(int position)
    {
        boolean wasLocked = isPageLocked();
        currentPage = position;
        if (wasLocked != isPageLocked() && listener != null)
            listener.onLockStateChanged();
    }

    /** The selected day needs premium: it is after today. */
    public boolean isPageLocked()
    {
        return getOffset(currentPage) > 0;
    }

    /** The page exists and shows its day. */
    public boolean isPageReady(int position)
    {
        FishActivityFragment page = pages.get(position);
        return page != null && page.getView() != null;
    }

    /** The forecast is computed on the device, so connectivity changes nothing. */
    public void onConnectivityChanged()
    {
    }

    public void setFromNotification(boolean fromNotification)
    {
        this.fromNotification = fromNotification;
    }

    public FP_FishActivityBuilder getForecast()
    {
        return forecast;
    }

    public boolean hasForecast()
    {
        return forecast != null;
    }

    public void setListener(ForecastAdapterListener listener)
    {
        this.listener = listener;
    }

    @Override
    public CharSequence getDayName(int position)
    {
        return rangeStart.plusDays(position).dayOfWeek().getAsShortText(context.getResources().getConfiguration().locale);
    }

    @Override
    public CharSequence getDayNumber(int position)
    {
        return String.valueOf(rangeStart.plusDays(position).getDayOfMonth());
    }

    @Override
    public boolean isToday(int position)
    {
        return position == getTodayPosition();
    }
}
