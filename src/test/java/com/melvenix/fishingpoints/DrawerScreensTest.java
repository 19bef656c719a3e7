/*
 * Grants location permission, builds the main map screen, and feeds a GPS fix through
 * Robolectric's location manager. It then opens the drawer, taps an entry, and builds the activity
 * from the intent that Maps started. Finally it finds the fragment page for a day and reads its
 * texts. Some tests first fix the default time zones and Joda's clock with inZone; tearDown
 * restores them after every test, because these are JVM-wide settings. The tide test reads from a
 * local forecast server and the catch test from a background save, so both poll with waitFor,
 * which advances the main looper in 100 ms steps.
 */
package com.melvenix.fishingpoints;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.location.Location;
import android.location.LocationManager;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.core.view.GravityCompat;
import androidx.drawerlayout.widget.DrawerLayout;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.RecyclerView;
import androidx.test.core.app.ApplicationProvider;
import androidx.viewpager.widget.ViewPager;

import com.melvenix.fishingpoints.catches.ViewCatchesActivity;
import com.melvenix.fishingpoints.forecasts.fa.ui.FishActivityFragment;
import com.melvenix.fishingpoints.forecasts.tides.ui.TideFragment;
import com.melvenix.fishingpoints.stubs.forecastserver.LocalForecastServer;

import org.joda.time.DateTime;
import org.joda.time.DateTimeUtils;
import org.joda.time.DateTimeZone;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.time.Duration;
import java.time.ZonedDateTime;
import java.util.TimeZone;
import java.util.function.BooleanSupplier;

import jd.AddCatchFragment;
import unnamed.SolunarFragment;

/**
 * The path a user takes to the forecast and catch screens: the main map gets a GPS fix, its drawer
 * opens, an entry is tapped, and the screen Maps starts shows its values for that fix.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class DrawerScreensTest {

    /**
     * Captured when the test instance is created, before any test changes the defaults, so
     * tearDown can put them back.
     */
    private final TimeZone savedZone = TimeZone.getDefault();
    private final DateTimeZone savedJodaZone = DateTimeZone.getDefault();

    @After
    public void tearDown() {
        DateTimeUtils.setCurrentMillisSystem();
        TimeZone.setDefault(savedZone);
        DateTimeZone.setDefault(savedJodaZone);
    }

    /**
     * Sets both the java.util and Joda default zones, then fixes only Joda's clock.
     * System.currentTimeMillis, which mapsWithFix uses for the fix time, keeps running in real
     * time.
     */
    private static void inZone(String zone, long now) {
        TimeZone.setDefault(TimeZone.getTimeZone(zone));
        DateTimeZone.setDefault(DateTimeZone.forID(zone));
        DateTimeUtils.setCurrentMillisFixed(now);
    }

    /** Maps, with the location permission granted and a GPS fix at the place fed to the device. */
    private static Maps mapsWithFix(double latitude, double longitude) {
        AppClass app = ApplicationProvider.getApplicationContext();
        // Permission is granted before the activity is built so that Maps finds it during setup.
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        Maps maps = Robolectric.buildActivity(Maps.class).setup().get();
        Location fix = new Location(LocationManager.GPS_PROVIDER);
        fix.setLatitude(latitude);
        fix.setLongitude(longitude);
        fix.setAccuracy(5f);
        fix.setTime(System.currentTimeMillis());
        // simulateLocation delivers the fix to listeners already registered, which is why Maps is
        // built first.
        shadowOf(app.getSystemService(LocationManager.class)).simulateLocation(fix);
        idle();
        return maps;
    }

    /** Opens the drawer, taps the entry, and starts the screen that Maps asks for. */
    @SuppressWarnings("unchecked")
    private static <T extends Activity> T openFromDrawer(Maps maps, int entry, Class<T> expected) {
        DrawerLayout drawer = maps.findViewById(R.id.drawer_layout);
        // false opens the drawer without animation, so one idle is enough for its entries to be
        // clickable.
        drawer.openDrawer(GravityCompat.START, false);
        idle();
        maps.findViewById(entry).findViewById(R.id.itv_container).performClick();
        idle();
        // Robolectric only records the started intent. The target screen is built from that intent
        // by hand, and getNextStartedActivity consumes it.
        Intent started = shadowOf(maps).getNextStartedActivity();
        assertNotNull(started);
        assertEquals(expected.getName(), started.getComponent().getClassName());
        T screen = Robolectric.buildActivity(expected, started).setup().get();
        idle();
        return screen;
    }

    /**
     * FishActivityFragment exposes its day through getOffset; other page types are read from their
     * "off" argument. Pages without a view are skipped. The method returns null when no page
     * matches.
     */
    private static View page(FragmentActivity activity, Class<? extends Fragment> type, int offset) {
        for (Fragment f : activity.getSupportFragmentManager().getFragments())
            if (type.isInstance(f) && f.getView() != null && (f instanceof FishActivityFragment
                    ? ((FishActivityFragment) f).getOffset() : f.requireArguments().getInt("off")) == offset)
                return f.getView();
        return null;
    }

    /**
     * A null root gives "", so a missing page fails as a text mismatch instead of a
     * NullPointerException.
     */
    private static String text(View root, int id) {
        return root == null ? "" : ((TextView) root.findViewById(id)).getText().toString();
    }

    /** London, 22 June 2024 (full moon; sunrise 04:43 BST): fish activity and sun and moon for the fix. */
    @Test
    public void fishActivityAndSunAndMoonShowTheDayOfTheFix() {
        // 10:00+01:00 is 09:00 UTC, which is British Summer Time in London on that date.
        inZone("Europe/London", ZonedDateTime.parse("2024-06-22T10:00+01:00").toInstant().toEpochMilli());
        Maps maps = mapsWithFix(51.5074, -0.1278);

        ForecastActivity forecast = openFromDrawer(maps, R.id.itvFishActivity, ForecastActivity.class);
        View today = page(forecast, FishActivityFragment.class, 0);
        assertNotNull(today);
        assertEquals("Excellent activity", text(today, R.id.tvRating));
        assertEquals("Sunrise 4:43 AM", text(today, R.id.tvSunrise));

        SunMoonActivity sunMoon = openFromDrawer(maps, R.id.itvSolunar, SunMoonActivity.class);
        assertEquals("Full moon", text(page(sunMoon, SolunarFragment.class, 0), R.id.phaseText));
    }

    /** Near San Francisco's gauge on 1 June 2025 the morning high water is 03:16, 0.65 m (TideDataPathTest). */
    @Test
    public void tidesShowTheHighWatersNearTheFix() throws Exception {
        // The local server answers the tide requests.
        LocalForecastServer server = LocalForecastServer.startDefault();
        server.failWith(0);
        // Noon local time on 1 June 2025 in Los Angeles, fixed on Joda's clock.
        inZone("America/Los_Angeles", new DateTime(2025, 6, 1, 12, 0, DateTimeZone.forID("America/Los_Angeles")).getMillis());
        // Stored before Maps opens, so the tide screen reads this datum setting.
        androidx.preference.PreferenceManager.getDefaultSharedPreferences(ApplicationProvider.getApplicationContext())
                .edit().putString("tide_datum", "1").commit();
        Maps maps = mapsWithFix(37.81, -122.50);

        TidesActivity tides = openFromDrawer(maps, R.id.itvTides, TidesActivity.class);
        ViewPager pager = tides.findViewById(R.id.pager);
        // Accepts either a 12-hour or a 24-hour time format.
        waitFor(() -> todayTide(tides, pager).contains("3:16 AM") || todayTide(tides, pager).contains("03:16"));
        // Same page lookup as todayTide: the tide fragment whose position is the pager's current
        // item.
        View today = null;
        for (Fragment f : tides.getSupportFragmentManager().getFragments())
            if (f instanceof TideFragment && ((TideFragment) f).getPosition() == pager.getCurrentItem() && f.getView() != null)
                today = f.getView();
        assertTrue(text(today, R.id.tvHighTideHeight), text(today, R.id.tvHighTideHeight).contains("0.65 m"));
    }

    private static String todayTide(TidesActivity tides, ViewPager pager) {
        for (Fragment f : tides.getSupportFragmentManager().getFragments())
            if (f instanceof TideFragment && ((TideFragment) f).getPosition() == pager.getCurrentItem() && f.getView() != null)
                return text(f.getView(), R.id.tvHighTideTime);
        return "";
    }

    /** The catch list opens from the drawer; a catch added from it is listed with its species and weight. */
    @Test
    public void catchAddedFromTheCatchListIsListed() {
        // Only a fix is needed here; no zone or clock is fixed.
        Maps maps = mapsWithFix(45.815, 15.98);
        ViewCatchesActivity catches = openFromDrawer(maps, R.id.itvCatches, ViewCatchesActivity.class);

        catches.findViewById(R.id.llAddCatch).performClick();
        idle();
        Intent add = shadowOf(catches).getNextStartedActivity();
        assertEquals(AddCatch2Activity.class.getName(), add.getComponent().getClassName());
        AddCatch2Activity screen = Robolectric.buildActivity(AddCatch2Activity.class, add).setup().get();
        // The form fragment is found by its tag "acf".
        AddCatchFragment form = (AddCatchFragment) screen.getSupportFragmentManager().findFragmentByTag("acf");
        ((EditText) screen.findViewById(R.id.add_catch_species)).setText("Pike");
        // The weight is in grams, matching formatWeightFromGrams below.
        form.onWeightSelected(2350);
        screen.findViewById(R.id.add_catch_save).performClick();
        // Saving finishes the add screen, so waitFor returns once the save has gone through.
        waitFor(screen::isFinishing);

        RecyclerView list = catches.findViewById(R.id.rvCatches);
        waitFor(() -> list.getAdapter().getItemCount() > 0);
        // Without an exact measure and layout, the RecyclerView creates no child rows and
        // getChildCount stays 0.
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1080, 1920);
        View row = null;
        for (int i = 0; i < list.getChildCount(); i++)
            if ("Pike".equals(text(list.getChildAt(i), R.id.tvCatchName)))
                row = list.getChildAt(i);
        assertNotNull(row);
        // The expected weight text comes from the app's own converter and settings, so the check
        // holds whatever unit those select.
        assertEquals(new unnamed.CatchConverter(catches, new unnamed.AppSettingsStore(catches)).formatWeightFromGrams(2350),
                text(row, R.id.tvCatchWeight));
    }

    /**
     * Uses a 10-second wall-clock deadline and throws AssertionError once it passes. Each round
     * advances the main looper 100 ms and sleeps 20 ms so that server and database threads can
     * progress. An interrupt is re-flagged and the wait continues.
     */
    private static void waitFor(BooleanSupplier condition) {
        long end = System.currentTimeMillis() + 10_000;
        while (!condition.getAsBoolean()) {
            if (System.currentTimeMillis() > end)
                throw new AssertionError("timed out");
            idle();
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
            }
        }
    }

    private static void idle() {
        // idleFor moves the looper's clock forward and runs tasks that fall due within the 100 ms,
        // including delayed ones.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
    }
}
