package solunar;

import android.content.Context;
import android.util.SparseArray;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentStatePagerAdapter;

import com.google.android.gms.maps.model.LatLng;
import com.melvenix.fishingpoints.forecasts.ForecastLocationSource;
import com.melvenix.fishingpoints.forecasts.calendartablayout.CalendarTabAdapter;
import com.melvenix.fishingpoints.forecasts.solunar.models.SunMoonData;

import org.joda.time.DateTime;
import org.joda.time.DateTimeZone;
import org.joda.time.Days;
import org.joda.time.format.DateTimeFormat;

import java.util.Date;
import java.util.HashMap;

import unnamed.MoonPhase;
import unnamed.MoonTimes;
import unnamed.SolunarFragment;

/**
 * The day pages of the sun and moon screen: one SolunarFragment a day, from the first day of last
 * month to the last day of the month three months ahead, for the forecast location. Days after
 * today are locked for users without premium (the pages show the premium prompt).
 */
public class SolunarPagerAdapter extends FragmentStatePagerAdapter implements CalendarTabAdapter.DayLabels
{
    /** What the sun and moon screen hears from its pager. */
    public interface Listener
    {
        /** Page position → principal moon phase index (MoonPhase.getPhaseIndex) of the days that have one. */
        void onDayDataLoaded(HashMap hm);

        /** The selected day became locked or unlocked. */
        void onAdapterChanged();

        /** The month shown changed. */
        void onMonthTitleChanged(String title);

        void onResetToToday();

        void reloadData();

        void onDayChanged();
    }

    private final Context context;
    private final ForecastLocationSource source;
    private final Object analytics;
    private Listener listener;

    private final DateTimeZone timeZone = DateTimeZone.getDefault();
    private DateTime today;
    private DateTime rangeStart;
    private DateTime rangeEnd;
    private int count = 0;
    private int currentPosition = 0;

    private LatLng location;
    private String locationName;
    private final SparseArray<SolunarFragment> pages = new SparseArray<>();

    public SolunarPagerAdapter(Context context, ForecastLocationSource source, Object analytics, FragmentManager fm, Listener listener)
    {
        super(fm, BEHAVIOR_RESUME_ONLY_CURRENT_FRAGMENT);
        this.context = context;
        this.source = source;
        this.analytics = analytics;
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

    /** Reads the forecast location and works out the moon's principal phases of the range. */
    public void init()
    {
        setupRange();
        location = source.getLocation();
        locationName = source.getName();
        notifyDataSetChanged();
        loadPhases();
    }

    /** Reads the forecast location again (after it changed) and updates every page. */
    public void reload()
    {
        init();
        refresh();
        if (listener != null)
            listener.onAdapterChanged();
    }

    /** Today moved on: the range starts again from the new today. */
    public void reset()
    {
        init();
        refresh();
    }

    /** Shows the current data on the pages that exist (for example after a purchase). */
    public void refresh()
    {
        for (int i = 0; i < pages.size(); i++)
        {
            int position = pages.keyAt(i);
            SolunarFragment page = pages.valueAt(i);
            if (page != null)
                page.loadData(dataFor(position), getOffset(position), position);
        }
    }

    /**
     * The principal phase of each day: the phase fraction at the day's start, noon and end,
     * quantized; only the new moon, quarters and full moon are kept.
     */
    private void loadPhases()
    {
        HashMap<Integer, Integer> phases = new HashMap<>();
        if (location != null)
        {
            Date date = rangeStart.toDate();
            float previous = (float) new MoonTimes.MoonPhase(date).getPhaseFraction();
            for (int position = 0; position < count; position++)
            {
                DateTime dayStart = rangeStart.plusDays(position);
                float noon = (float) new MoonTimes.MoonPhase(dayStart.plusHours(12).toDate()).getPhaseFraction();
                float next = (float) new MoonTimes.MoonPhase(dayStart.plusDays(1).toDate()).getPhaseFraction();
                int index = MoonPhase.Companion.getPhaseIndex(MoonPhase.Companion.quantizeFraction(previous, noon, next));
                if (index >= 0 && index <= 3)
                    phases.put(position, index);
                previous = next;
            }
        }
        if (listener != null)
            listener.onDayDataLoaded(phases);
    }

    /** The page's day (now, moved by the page's offset) at the forecast location; null without one. */
    private SunMoonData dataFor(int position)
    {
        if (location == null)
            return null;
        return new SunMoonData(DateTime.now(timeZone).plusDays(getOffset(position)), timeZone, location);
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
        return SolunarFragment.Companion.newInstance(getOffset(position), position, dataFor(position), locationName, currentPosition, timeZone.getID());
    }

    @NonNull
    @Override
    public Object instantiateItem(@NonNull ViewGroup container, int position)
    {
        SolunarFragment page = (SolunarFragment) super.instantiateItem(container, position);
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

    public int getPositionForDate(long millis)
    {
        int position = Days.daysBetween(rangeStart, new DateTime(millis, timeZone).withTimeAtStartOfDay()).getDays();
        return Math.max(0, Math.min(count - 1, position));
    }

    /** Start of the page's day, epoch ms. */
    public long getDateAt(int position)
    {
        return rangeStart.plusDays(position).getMillis();
    }

    /** The zone the days are counted in (the calendar dialog opens in it). */
    public DateTimeZone getMinDate()
    {
        return timeZone;
    }

    /** First day of the range, epoch ms. */
    public long getStartDate()
    {
        return rangeStart.getMillis();
    }

    /** Last day of the range, epoch ms. */
    public long getEndDate()
    {
        return rangeEnd.getMillis();
    }

    /** "June 2024": the month of the page's day. */
    public String getMonthTitle(int position)
    {
        return rangeStart.plusDays(position).toString(DateTimeFormat.forPattern("MMMM yyyy").withLocale(context.getResources().getConfiguration().locale));
    }

    public void setCurrentPosition(int position)
    {
        currentPosition = position;
    }

    public void selectPage(int position)
    {
        boolean wasLocked = isLocked();
        String oldMonth = getMonthTitle(currentPosition);
        currentPosition = position;
        if (listener != null)
        {
            if (wasLocked != isLocked())
                listener.onAdapterChanged();
            String month = getMonthTitle(position);
            if (!month.equals(oldMonth))
                listener.onMonthTitleChanged(month);
        }
    }

    /** The pager settled on a page. */
    public void onScrollIdle(int position)
    {
        currentPosition = position;
    }

    /** The selected day needs premium: it is after today. */
    public boolean isLocked()
    {
        return getOffset(currentPosition) > 0;
    }

    /** The sun and moon are computed on the device, so connectivity changes nothing. */
    public void onConnectivityChanged()
    {
    }

    /** There is a forecast location (the calendar marks its moon phases). */
    public boolean hasSelection()
    {
        return location != null;
    }

    /** Latitude of the forecast location. */
    public double getSelectionStart()
    {
        return location.latitude;
    }

    /** Longitude of the forecast location. */
    public double getSelectionEnd()
    {
        return location.longitude;
    }

    public void setListener(Listener listener)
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
