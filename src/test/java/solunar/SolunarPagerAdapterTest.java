/*
 * Drives SolunarPagerAdapter inside a Robolectric activity, with Joda's clock frozen at 22 June
 * 2024 and the default zone set to London. It checks the phase map the adapter hands to its
 * listener and which page positions are locked. setUp freezes the clock and zone, and tearDown
 * restores them because both are JVM-wide. Dates are turned into pages with the adapter's own
 * getPositionForDate, so the checks do not depend on how many pages come before June.
 */
package solunar;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import androidx.fragment.app.FragmentActivity;
import androidx.test.core.app.ApplicationProvider;

import com.melvenix.fishingpoints.forecasts.ForecastLocationSource;

import org.joda.time.DateTime;
import org.joda.time.DateTimeUtils;
import org.joda.time.DateTimeZone;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.time.ZonedDateTime;
import java.util.HashMap;

import settings.AppSettings;

/**
 * The sun and moon screen's day pages: the days that the calendar tabs mark with a principal moon
 * phase, and the days after today that are locked for users without premium.
 */
@RunWith(RobolectricTestRunner.class)
public class SolunarPagerAdapterTest {

    /**
     * Joda's default zone is shared by the whole JVM, so the value from before this test is kept
     * here and put back in tearDown.
     */
    private DateTimeZone savedZone;
    /**
     * Filled by onDayDataLoaded. The tests look phases up by page position and read the values as
     * phase indices.
     */
    private HashMap<?, ?> phases;

    @Before
    public void setUp() {
        savedZone = DateTimeZone.getDefault();
        // London makes the local dates that the adapter builds match the DateTime values built in
        // position(), which use the default zone.
        DateTimeZone.setDefault(DateTimeZone.forID("Europe/London"));
        // The clock is frozen at 10:00 BST, which is 09:00 UTC on 22 June, so today is 22 June.
        // Only Joda's clock is fixed this way.
        DateTimeUtils.setCurrentMillisFixed(ZonedDateTime.parse("2024-06-22T10:00+01:00").toInstant().toEpochMilli());
        // London's coordinates are stored in the app settings before the adapter is built.
        new AppSettings(ApplicationProvider.getApplicationContext()).saveCoordinates(51.5074f, -0.1278f);
    }

    @After
    public void tearDown() {
        // Other tests would otherwise keep running at the frozen instant.
        DateTimeUtils.setCurrentMillisSystem();
        DateTimeZone.setDefault(savedZone);
    }

    private SolunarPagerAdapter adapter() {
        // setup() takes the activity through create, start and resume, so its fragment manager can
        // host the adapter's pages.
        FragmentActivity activity = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        SolunarPagerAdapter adapter = new SolunarPagerAdapter(activity, new ForecastLocationSource(activity), null,
                activity.getSupportFragmentManager(), new SolunarPagerAdapter.Listener() {
                    // The tests read phases as soon as adapter() returns, so they rely on init()
                    // having reported the day data by then.
                    @Override public void onDayDataLoaded(HashMap hm) { phases = hm; }
                    @Override public void onAdapterChanged() { }
                    @Override public void onMonthTitleChanged(String title) { }
                    @Override public void onResetToToday() { }
                    @Override public void reloadData() { }
                    @Override public void onDayChanged() { }
                });
        adapter.init();
        return adapter;
    }

    private static int position(SolunarPagerAdapter adapter, int month, int day) {
        // Noon keeps the instant well inside the local day, away from midnight and from any shift
        // the zone applies.
        return adapter.getPositionForDate(new DateTime(2024, month, day, 12, 0).getMillis());
    }

    /**
     * June 2024 (almanac, UT): new moon 6th 12:38, first quarter 14th 05:18, full moon 22nd 01:08,
     * last quarter 28th 21:53. Indices as MoonPhase.getPhaseIndex gives them: 0 new, 1 first
     * quarter, 2 last quarter, 3 full.
     */
    @Test
    public void theDaysOfThePrincipalPhasesAreMarked() {
        SolunarPagerAdapter adapter = adapter();

        // In BST the phases fall on 6 June at 13:38, 14 June at 06:18, 22 June at 02:08 and 28
        // June at 22:53, so the instants given in UT stay on the same local dates.
        assertEquals(0, phases.get(position(adapter, 6, 6)));
        assertEquals(1, phases.get(position(adapter, 6, 14)));
        assertEquals(3, phases.get(position(adapter, 6, 22)));
        assertEquals(2, phases.get(position(adapter, 6, 28)));
        // The days on either side of the full moon have no entry, so only the day that holds the
        // instant is marked, not a range of days around it.
        assertNull(phases.get(position(adapter, 6, 21)));
        assertNull(phases.get(position(adapter, 6, 23)));
    }

    @Test
    public void onlyTheDaysAfterTodayAreLocked() {
        SolunarPagerAdapter adapter = adapter();
        int today = adapter.getTodayPosition();
        // With the frozen clock, today's page is the 22 June page.
        assertEquals(position(adapter, 6, 22), today);

        // The day before today and today itself stay open; only the next day and later are locked.
        adapter.setCurrentPosition(today - 1);
        assertFalse(adapter.isLocked());
        adapter.setCurrentPosition(today);
        assertFalse(adapter.isLocked());
        adapter.setCurrentPosition(today + 1);
        assertTrue(adapter.isLocked());
    }
}
