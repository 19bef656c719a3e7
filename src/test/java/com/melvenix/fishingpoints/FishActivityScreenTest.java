/*
 * Fixes London as the default zone and Joda's clock at 10:00 BST on 22 June 2024, and saves
 * London's coordinates as the forecast place. It then builds the forecast screen and reads each
 * day's page, found by its day offset, from the pager's fragments. The moon periods are checked
 * against MoonTimes computed for the same day and place, so the expected times come from that
 * class rather than fixed strings. Other tests cover the GPS fallback with preferences cleared,
 * the premium lock on later days, and the calendar dialog, which is found by its visible texts.
 * tearDown restores the zones and the system clock after every test.
 */
package com.melvenix.fishingpoints;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.test.core.app.ApplicationProvider;
import androidx.viewpager.widget.ViewPager;

import com.melvenix.fishingpoints.forecasts.fa.ui.FishActivityFragment;

import org.joda.time.DateTime;
import org.joda.time.DateTimeUtils;
import org.joda.time.DateTimeZone;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.time.ZonedDateTime;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.TimeZone;

import settings.AppSettings;
import unnamed.ActivityStarsView;
import unnamed.MoonTimes;

/**
 * The fish activity screen (drawer "fish activity") for London on 22 June 2024, the day of the
 * full moon (almanac: full moon 01:08 UT; sunrise 04:43, sunset 21:22 BST).
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class FishActivityScreenTest {

    private static final DateTimeZone LONDON = DateTimeZone.forID("Europe/London");
    /**
     * Filled in setUp rather than at construction, then restored in tearDown.
     */
    private TimeZone savedZone;
    private DateTimeZone savedJodaZone;

    @Before
    public void setUp() {
        savedZone = TimeZone.getDefault();
        savedJodaZone = DateTimeZone.getDefault();
        TimeZone.setDefault(TimeZone.getTimeZone("Europe/London"));
        DateTimeZone.setDefault(LONDON);
        // Only Joda's clock is fixed; java.util and System time keep running.
        DateTimeUtils.setCurrentMillisFixed(ZonedDateTime.parse("2024-06-22T10:00+01:00").toInstant().toEpochMilli());
        // The forecast location, as the location picker saves it.
        new AppSettings(ApplicationProvider.getApplicationContext()).saveCoordinates(51.5074f, -0.1278f);
    }

    @After
    public void tearDown() {
        DateTimeUtils.setCurrentMillisSystem();
        TimeZone.setDefault(savedZone);
        DateTimeZone.setDefault(savedJodaZone);
    }

    private static ForecastActivity start() {
        ForecastActivity activity = Robolectric.buildActivity(ForecastActivity.class).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        return activity;
    }

    /**
     * Throws rather than returning null, so a missing day fails here with its offset.
     */
    private static View page(ForecastActivity activity, int offset) {
        for (Fragment f : activity.getSupportFragmentManager().getFragments())
            if (f instanceof FishActivityFragment && ((FishActivityFragment) f).getOffset() == offset)
                return f.requireView();
        throw new AssertionError("no page for day " + offset);
    }

    private static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    /** "h:mm a – h:mm a" of a period of [minutes] centred on [centre]. */
    private static String period(long centre, int minutes) {
        // half = minutes × 60,000 ms / 2. For 150 minutes this gives 4,500,000 ms, which is 75
        // minutes on each side of the centre.
        long half = minutes * 30_000L;
        // Both ends are formatted in London time, joined by an en dash.
        return new DateTime(centre - half, LONDON).toString("h:mm a") + " – " + new DateTime(centre + half, LONDON).toString("h:mm a");
    }

    @Test
    public void todayShowsTheMajorAndMinorPeriodsAndRating() {
        View today = page(start(), 0);

        // The moon of the day: transits (major periods, 150 min) and moonset/moonrise (minor, 90 min).
        MoonTimes moon = new MoonTimes(new Date(ZonedDateTime.parse("2024-06-22T12:00+01:00").toInstant().toEpochMilli()),
                TimeZone.getTimeZone("Europe/London"), 51.5074, -0.1278);
        // The major text must contain both periods built around MoonTimes' millis values.
        String major = text(today, R.id.tvMajor);
        assertTrue(major, major.contains(period(moon.getSetMillis(), 150)));   // upper transit, about 01:02
        assertTrue(major, major.contains(period(moon.getRiseMillis(), 150)));  // lower transit, about 13:30
        String minor = text(today, R.id.tvMinor);
        // The minor text is built around MoonTimes' getSetTime and getRiseTime values with the
        // shorter period.
        assertTrue(minor, minor.contains(period(moon.getSetTime(), 90)));      // moonset, about 04:22
        assertTrue(minor, minor.contains(period(moon.getRiseTime(), 90)));     // moonrise, about 22:38

        // Full moon: the best day of the lunation.
        assertEquals("Excellent activity", text(today, R.id.tvRating));
        // Three stars go with the top rating text.
        assertEquals(3, ((ActivityStarsView) today.findViewById(R.id.activityStars)).getStars());

        assertEquals("Sunrise 4:43 AM", text(today, R.id.tvSunrise));
        String sunset = text(today, R.id.tvSunset);
        // Accepts either minute, since the computed sunset can round to 21:21 or 21:22.
        assertTrue(sunset, sunset.equals("Sunset 9:21 PM") || sunset.equals("Sunset 9:22 PM"));
    }

    @Test
    public void withoutASavedPlaceTheForecastIsForTheGpsFix() {
        android.app.Application app = ApplicationProvider.getApplicationContext();
        // Clears the default shared preferences before the screen starts.
        androidx.preference.PreferenceManager.getDefaultSharedPreferences(app).edit().clear().commit();
        shadowOf(app).grantPermissions(android.Manifest.permission.ACCESS_FINE_LOCATION);
        android.location.Location fix = new android.location.Location(android.location.LocationManager.GPS_PROVIDER);
        fix.setLatitude(51.5074);
        fix.setLongitude(-0.1278);
        fix.setTime(System.currentTimeMillis());
        android.location.LocationManager manager = (android.location.LocationManager) app.getSystemService(android.content.Context.LOCATION_SERVICE);
        // The fix is set as the GPS provider's last known location. No update is simulated, so the
        // screen must read that last known fix.
        shadowOf(manager).setLastKnownLocation(android.location.LocationManager.GPS_PROVIDER, fix);

        View today = page(start(), 0);
        assertEquals(View.VISIBLE, today.findViewById(R.id.contentView).getVisibility());
        assertEquals("Excellent activity", text(today, R.id.tvRating));
        assertEquals("Sunrise 4:43 AM", text(today, R.id.tvSunrise));
    }

    @Test
    public void aDayAfterTodayShowsThePremiumPromptToFreeUsers() {
        ForecastActivity activity = start();
        ViewPager pager = activity.findViewById(R.id.viewPager);
        // One page to the right is tomorrow, day offset 1.
        pager.setCurrentItem(pager.getCurrentItem() + 1);
        shadowOf(Looper.getMainLooper()).idle();

        View tomorrow = page(activity, 1);
        assertEquals(View.VISIBLE, tomorrow.findViewById(R.id.premiumPrompt).getVisibility());
        assertEquals(View.GONE, tomorrow.findViewById(R.id.contentView).getVisibility());
        // The calendar button goes with the lock.
        assertEquals(View.GONE, activity.findViewById(R.id.fabCalendar).getVisibility());

        // The prompt's button offers premium.
        tomorrow.findViewById(R.id.btnPremium).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // Compared by class name string.
        assertEquals("com.melvenix.fishingpoints.PurchaseActivity",
                shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void premiumUsersSeeTheDaysAfterToday() {
        ((AppClass) ApplicationProvider.getApplicationContext()).setPremium(true);
        // Free users see a prompt on the next day. This test marks the app premium before the
        // screen is built.
        ForecastActivity activity = start();
        ViewPager pager = activity.findViewById(R.id.viewPager);
        pager.setCurrentItem(pager.getCurrentItem() + 1);
        shadowOf(Looper.getMainLooper()).idle();

        View tomorrow = page(activity, 1);
        assertEquals(View.GONE, tomorrow.findViewById(R.id.premiumPrompt).getVisibility());
        assertEquals(View.VISIBLE, tomorrow.findViewById(R.id.contentView).getVisibility());
    }

    /**
     * The calendar (its button): Cancel closes it and leaves the screen on its day; it has one OK,
     * which moves the screen to the day picked in it.
     */
    @Test
    public void theCalendarsCancelKeepsTheDayAndItsOneOkMovesToThePickedDay() {
        ForecastActivity activity = start();
        ViewPager pager = activity.findViewById(R.id.viewPager);
        // Remembers the pager's starting page, used after Cancel and after OK.
        int today = pager.getCurrentItem();

        View calendar = openCalendar(activity);
        // With the clock fixed on the 22nd, the visible "23" is the next day. That matches the
        // today + 1 expected after OK.
        shown(calendar, "23").get(0).performClick();
        shown(calendar, "Cancel").get(0).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // Cancel must remove the dialog fragment, not just hide it.
        assertNull(activity.getSupportFragmentManager().findFragmentByTag("CALENDAR DIALOG"));
        assertEquals(today, pager.getCurrentItem());

        calendar = openCalendar(activity);
        List<View> oks = shown(calendar, "OK");
        // Exactly one visible view reads "OK".
        assertEquals(1, oks.size());
        shown(calendar, "23").get(0).performClick();
        oks.get(0).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(today + 1, pager.getCurrentItem());
    }

    /**
     * Throws if the button opens no fragment tagged "CALENDAR DIALOG".
     */
    private static View openCalendar(ForecastActivity activity) {
        activity.findViewById(R.id.fabCalendar).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        return activity.getSupportFragmentManager().findFragmentByTag("CALENDAR DIALOG").requireView();
    }

    /** The views showing [text] that are shown. */
    private static List<View> shown(View view, String text) {
        // Walks the tree depth-first, parents before children. A view that is not VISIBLE ends the
        // walk for its whole subtree, so hidden buttons with the same text are not counted.
        List<View> found = new ArrayList<>();
        if (view.getVisibility() != View.VISIBLE) return found;
        // contentEquals compares the text's characters, so styled CharSequences also match.
        if (view instanceof TextView && text.contentEquals(((TextView) view).getText())) found.add(view);
        if (view instanceof ViewGroup)
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) found.addAll(shown(((ViewGroup) view).getChildAt(i), text));
        return found;
    }
}
