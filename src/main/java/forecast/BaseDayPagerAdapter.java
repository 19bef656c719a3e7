package forecast;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentStatePagerAdapter;

import java.util.Locale;

import org.joda.time.DateTime;

/**
 * Day pager of a forecast screen (BaseActivity's pager adapter): one page per forecast day, the
 * position of today and the day the user has selected. The days come from the forecast the
 * subclass loads; until one is loaded there are no pages.
 */
public abstract class BaseDayPagerAdapter extends FragmentStatePagerAdapter
{
    private int selectedPosition;
    private int startPosition;

    protected BaseDayPagerAdapter(FragmentManager fm)
    {
        super(fm, BEHAVIOR_RESUME_ONLY_CURRENT_FRAGMENT);
    }

    /** Starts loading the forecast of the screen's location. */
    public abstract void loadData();

    /** Number of forecast days held; 0 while no forecast is loaded. */
    public abstract int getDayCount();

    @Override
    public int getCount()
    {
        return getDayCount();
    }

    @NonNull
    @Override
    public Fragment getItem(int position)
    {
        // Pages exist only for loaded days, and no day is loaded without a forecast.
        throw new IllegalStateException("no forecast day at position " + position);
    }

    /** The first day is today: the forecasts start at the current day. */
    public int getTodayPosition()
    {
        return 0;
    }

    public int getSelectedPosition()
    {
        return selectedPosition;
    }

    public void setSelectedPosition(int position)
    {
        selectedPosition = position;
    }

    /** The page the pager opened on. */
    public void setStartPosition(int position)
    {
        startPosition = position;
        selectedPosition = position;
    }

    public int getStartPosition()
    {
        return startPosition;
    }

    public void setCurrentPosition(int position)
    {
        selectedPosition = position;
    }

    public void onPageChanged(int position)
    {
        selectedPosition = position;
    }

    /** The pager came to rest on a page. */
    public void onPageSettled(int position)
    {
        selectedPosition = position;
    }

    /** The network came or went: a forecast that could not load is asked for again. */
    public void onConnectivityChanged()
    {
        if (getDayCount() == 0)
            loadData();
    }

    /** The day of the page at [position], in the forecast's zone. */
    protected abstract DateTime dayAt(int position);

    /** The day tab's short weekday name, e.g. "Wed". */
    public CharSequence getDayName(int position)
    {
        return dayAt(position).dayOfWeek().getAsShortText(Locale.getDefault());
    }

    public CharSequence getDayNumber(int position)
    {
        return String.valueOf(dayAt(position).getDayOfMonth());
    }
}
