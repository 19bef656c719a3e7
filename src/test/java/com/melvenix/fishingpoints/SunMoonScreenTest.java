/*
 * Tests the sun and moon screen against a frozen clock and London's zone, covering three cases: a
 * saved place, a GPS fix alone, and neither. setUp must run before each test, because it fixes the
 * zones and Joda's clock that the activity reads. tearDown restores them. Each test builds the
 * activity through start(), finds a day's page by its fragment's "off" argument, and reads the sun
 * dial's drawn labels by calling its private drawSun on a canvas that records text. Free and
 * premium users are checked on the page after today.
 */
package com.melvenix.fishingpoints;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.Manifest;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.graphics.Paint;
import android.location.Location;
import android.location.LocationManager;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.test.core.app.ApplicationProvider;
import androidx.viewpager.widget.ViewPager;

import com.melvenix.fishingpoints.forecasts.solunar.ui.SunView;

import org.joda.time.DateTimeUtils;
import org.joda.time.DateTimeZone;
import org.joda.time.LocalTime;
import org.joda.time.Minutes;
import org.joda.time.format.DateTimeFormat;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import java.lang.reflect.Method;
import java.time.ZonedDateTime;
import java.util.ArrayList;
import java.util.List;
import java.util.TimeZone;

import settings.AppSettings;
import unnamed.SolunarFragment;

/**
 * The sun and moon screen (drawer "solunar") for London on 22 June 2024, the day of the full moon.
 * Almanac: sunrise 04:43, sunset 21:22 BST; full moon 22 June 2024 01:08 UT. The forecast place is
 * the one the location picker saved, else the device's last GPS fix; with neither, the screen opens
 * the picker.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.LEGACY)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class SunMoonScreenTest {

    /**
     * These fields keep the previous JVM and Joda default zones for tearDown, since both defaults
     * are process-wide and would leak into later tests.
     */
    private TimeZone savedZone;
    private DateTimeZone savedJodaZone;

    @Before
    public void setUp() {
        savedZone = TimeZone.getDefault();
        savedJodaZone = DateTimeZone.getDefault();
        // Java and Joda keep separate defaults, so both are set to London.
        TimeZone.setDefault(TimeZone.getTimeZone("Europe/London"));
        DateTimeZone.setDefault(DateTimeZone.forID("Europe/London"));
        // Freezes only Joda's clock, at a fixed mid-morning instant in London time, so "today" and
        // each page's day offset stay the same across runs.
        DateTimeUtils.setCurrentMillisFixed(ZonedDateTime.parse("2024-06-22T10:00+01:00").toInstant().toEpochMilli());
    }

    /** The forecast location, as the location picker saves it. */
    private static void saveLondon() {
        // Each test that uses this calls it before start(), so the place is stored before the
        // activity reads it.
        new AppSettings(ApplicationProvider.getApplicationContext()).saveCoordinates(51.5074f, -0.1278f);
    }

    @After
    public void tearDown() {
        DateTimeUtils.setCurrentMillisSystem();
        TimeZone.setDefault(savedZone);
        DateTimeZone.setDefault(savedJodaZone);
    }

    private static SunMoonActivity start() {
        SunMoonActivity activity = Robolectric.buildActivity(SunMoonActivity.class).setup().get();
        // Runs the work the activity posted to the main looper, such as the pager creating its
        // fragments or the picker being launched, before any assertion looks.
        shadowOf(Looper.getMainLooper()).idle();
        return activity;
    }

    /**
     * Pages are matched by their "off" argument rather than by pager position: 0 is today and 1 is
     * tomorrow. A page whose fragment was never created fails here.
     */
    private static View page(SunMoonActivity activity, int offset) {
        for (Fragment f : activity.getSupportFragmentManager().getFragments())
            if (f instanceof SolunarFragment && f.requireArguments().getInt("off") == offset)
                return f.requireView();
        throw new AssertionError("no page for day " + offset);
    }

    /** The texts the sun dial draws. */
    private static List<String> sunTexts(SunView sun) throws Exception {
        // Robolectric draws nothing, so the view is measured and laid out at a fixed 720x320 px to
        // give drawSun a size to place its text in.
        sun.measure(View.MeasureSpec.makeMeasureSpec(720, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(320, View.MeasureSpec.EXACTLY));
        sun.layout(0, 0, 720, 320);
        final List<String> texts = new ArrayList<>();
        // Records every drawText(String, float, float, Paint) call in order. Other drawText
        // overloads are not recorded.
        Canvas canvas = new Canvas(Bitmap.createBitmap(720, 320, Bitmap.Config.ARGB_8888)) {
            @Override
            public void drawText(String text, float x, float y, Paint paint) {
                texts.add(text);
            }
        };
        // drawSun is private, so it is reached by reflection. If it is renamed, this throws
        // NoSuchMethodException.
        Method drawSun = SunView.class.getDeclaredMethod("drawSun", Canvas.class);
        drawSun.setAccessible(true);
        drawSun.invoke(sun, canvas);
        return texts;
    }

    /** The clock time drawn after [label], in 12- or 24-hour form. */
    private static LocalTime timeAfter(List<String> texts, String label) {
        int i = texts.indexOf(label);
        assertTrue(label + " not drawn: " + texts, i >= 0 && i + 1 < texts.size());
        String t = texts.get(i + 1).trim();
        // "9:22 PM" contains "M" and is parsed with "h:mm a". "21:22" has no "M" and is parsed
        // with "HH:mm".
        return LocalTime.parse(t, DateTimeFormat.forPattern(t.contains("M") ? "h:mm a" : "HH:mm"));
    }

    private static void assertWithinMinute(String expected, LocalTime actual) {
        // The absolute difference allows one minute either way: 04:44 against 04:43 gives 1 and
        // passes, while 04:45 gives 2 and fails.
        int diff = Math.abs(Minutes.minutesBetween(LocalTime.parse(expected), actual).getMinutes());
        assertTrue("shown " + actual + ", almanac " + expected, diff <= 1);
    }

    private static void assertLondonAlmanac(View today) throws Exception {
        List<String> texts = sunTexts((SunView) today.findViewById(R.id.sunTimeline));
        assertWithinMinute("04:43", timeAfter(texts, "Sunrise"));
        assertWithinMinute("21:22", timeAfter(texts, "Sunset"));

        assertEquals("Full moon", ((TextView) today.findViewById(R.id.phaseText)).getText().toString());
    }

    @Test
    public void todayShowsTheAlmanacsSunriseSunsetAndFullMoon() throws Exception {
        saveLondon();
        assertLondonAlmanac(page(start(), 0));
    }

    @Test
    public void withNoSavedPlaceTheForecastIsForTheLastGpsFix() throws Exception {
        Application app = ApplicationProvider.getApplicationContext();
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        Location fix = new Location(LocationManager.GPS_PROVIDER);
        fix.setLatitude(51.5074);
        fix.setLongitude(-0.1278);
        fix.setTime(DateTimeUtils.currentTimeMillis());
        // The fix is stamped with the frozen Joda time, so it carries the test's current instant.
        shadowOf((LocationManager) app.getSystemService(Context.LOCATION_SERVICE)).setLastKnownLocation(LocationManager.GPS_PROVIDER, fix);

        SunMoonActivity activity = start();

        assertLondonAlmanac(page(activity, 0));
        // Starting no activity shows that the fix was used in place of opening the picker.
        assertNull(shadowOf(activity).getNextStartedActivity());
    }

    @Test
    public void withNoPlaceAndNoFixTheLocationPickerOpens() {
        SunMoonActivity activity = start();

        Intent picker = shadowOf(activity).getNextStartedActivity();
        assertNotNull(picker);
        assertEquals("com.melvenix.fishingpoints.ForecastsLocationActivity", picker.getComponent().getClassName());
        // 0 and false are the fallbacks when an extra is absent, so these checks fail if the
        // picker was opened without FROM or NO_LOC.
        assertEquals(3, picker.getIntExtra("FROM", 0));
        assertTrue(picker.getBooleanExtra("NO_LOC", false));
    }

    @Test
    public void aDayAfterTodayShowsThePremiumPromptToFreeUsers() {
        saveLondon();
        SunMoonActivity activity = start();
        ViewPager pager = activity.findViewById(R.id.viewpager);
        // Steps one page past wherever the pager starts, not to item 1, so it reaches the day
        // after today whatever index today has.
        pager.setCurrentItem(pager.getCurrentItem() + 1);
        shadowOf(Looper.getMainLooper()).idle();

        View tomorrow = page(activity, 1);
        assertEquals(View.VISIBLE, tomorrow.findViewById(R.id.moreInfoView).getVisibility());
        assertEquals(View.VISIBLE, tomorrow.findViewById(R.id.blurView).getVisibility());
        // Today's page stays unlocked even for a free user.
        assertEquals(View.GONE, page(activity, 0).findViewById(R.id.moreInfoView).getVisibility());
        // The calendar button is hidden on a locked day.
        assertEquals(View.GONE, activity.findViewById(R.id.fab).getVisibility());
    }

    @Test
    public void premiumUsersSeeTheDaysAfterToday() {
        saveLondon();
        ((AppClass) ApplicationProvider.getApplicationContext()).setPremium(true);
        SunMoonActivity activity = start();
        ViewPager pager = activity.findViewById(R.id.viewpager);
        pager.setCurrentItem(pager.getCurrentItem() + 1);
        shadowOf(Looper.getMainLooper()).idle();

        assertEquals(View.GONE, page(activity, 1).findViewById(R.id.moreInfoView).getVisibility());
        assertEquals(View.VISIBLE, activity.findViewById(R.id.fab).getVisibility());
    }
}
