/*
 * Robolectric tests that start the Maps activity on a fixed 360 by 640 dp screen and drive it
 * through its map, details sheet and drawer. Two tests first save a spot through
 * FishingDataManager and reload until it is stored, then start Maps. Map and sheet updates land on
 * later looper turns, so waitFor repeats a check or an action while idle advances the main looper
 * 100 ms at a time. tap sends a down and an up event to the map view at a screen point projected
 * from a map position.
 */
package com.melvenix.fishingpoints;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Intent;
import android.graphics.Point;
import android.location.Location;
import android.location.LocationManager;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;

import androidx.core.view.GravityCompat;
import androidx.drawerlayout.widget.DrawerLayout;
import androidx.test.core.app.ApplicationProvider;

import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.SupportMapFragment;
import com.google.android.gms.maps.model.LatLng;
import com.melvenix.fishingpoints.custom.custom_bottomsheet.FP_LocationDetailsBottomSheet;
import com.melvenix.fishingpoints.database.FishingDataManager;
import com.melvenix.fishingpoints.database.models.FP_BaseLocation;
import com.melvenix.fishingpoints.database.models.FP_Coordinate;
import com.melvenix.fishingpoints.database.models.builders.FP_NewBaseLocationBuilder;
import com.melvenix.fishingpoints.database.models.builders.FP_NewLocationBuilder;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.time.Duration;
import java.util.Collections;
import java.util.UUID;
import java.util.function.BooleanSupplier;

/**
 * The main map screen as the app joins it: a saved spot is drawn as a marker on the Google map
 * (tapping it on the map opens the spot's details), a fix fed to the device's location manager
 * reaches the app and centres the map, and the drawer opens the screen of the entry tapped.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class MapsScreenTest {

    @Test
    public void savedSpotLandsOnTheMapAndAFedFixReachesTheApp() {
        AppClass app = ApplicationProvider.getApplicationContext();
        // Granted on the shadow application so the app's checks for precise location pass.
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);

        FishingDataManager manager = FishingDataManager.Companion.getInstance(app);
        manager.loadAllData();
        LatLng harbour = new LatLng(45.8150, 15.9819);
        long now = System.currentTimeMillis();
        // A random UUID gives the coordinate an id that no earlier spot shares.
        FP_NewLocationBuilder builder = new FP_NewLocationBuilder(
                new FP_Coordinate(UUID.randomUUID().toString(), harbour.latitude, harbour.longitude, null, null, now, 0), now, -1);
        builder.setName("Harbour", false);
        manager.saveLocations(Collections.<FP_NewBaseLocationBuilder>singletonList(builder));
        // saveLocations can complete after it returns, so the manager is reloaded each round until
        // a location named Harbour is among its locations.
        waitFor(() -> {
            manager.loadAllData();
            return manager.getLocations().stream().anyMatch(l -> "Harbour".equals(l.getName()));
        });

        Maps maps = Robolectric.buildActivity(Maps.class).setup().get();
        // The map arrives through a callback, so a one-element array carries it out of the lambda;
        // idle then runs that callback.
        SupportMapFragment fragment = (SupportMapFragment) maps.getSupportFragmentManager().findFragmentById(R.id.map_container);
        GoogleMap[] map = new GoogleMap[1];
        fragment.getMapAsync(m -> map[0] = m);
        idle();
        assertNotNull(map[0]);

        // The spot's marker is where the spot is: tapping the map there shows the spot's details.
        FP_LocationDetailsBottomSheet sheet = maps.findViewById(R.id.locationDetailsBottomSheet);
        View mapView = fragment.getView();
        // Tapping is retried because projection and markers can settle over several looper turns;
        // each try projects the harbour to screen pixels and taps there until the sheet holds a
        // location.
        waitFor(() -> {
            tap(mapView, map[0].getProjection().toScreenLocation(harbour));
            return sheet.getCurrentFPBaseLocation() != null;
        });
        FP_BaseLocation shown = sheet.getCurrentFPBaseLocation();
        assertEquals("Harbour", shown.getName());

        // A fix fed to the location manager reaches the app, and the map centres on it.
        Location fix = new Location(LocationManager.GPS_PROVIDER);
        fix.setLatitude(45.80);
        fix.setLongitude(15.95);
        fix.setAccuracy(5f);
        fix.setTime(System.currentTimeMillis());
        // simulateLocation hands the location to listeners registered with the shadow location
        // manager; the wait passes once the camera target's latitude is within 1e-6 of 45.80.
        shadowOf(app.getSystemService(LocationManager.class)).simulateLocation(fix);
        waitFor(() -> Math.abs(map[0].getCameraPosition().target.latitude - 45.80) < 1e-6);
        assertEquals(15.95, map[0].getCameraPosition().target.longitude, 1e-6);
        // getLastLatLng shows the app kept the same position, not only that the camera moved.
        assertEquals(45.80, app.getLastLatLng().latitude, 1e-6);
    }

    @Test
    public void navigatingToTheShownSpotHidesItsSheet() {
        FishingDataManager manager = FishingDataManager.Companion.getInstance(ApplicationProvider.getApplicationContext());
        long now = System.currentTimeMillis();
        FP_NewLocationBuilder builder = new FP_NewLocationBuilder(
                new FP_Coordinate(UUID.randomUUID().toString(), 45.8, 15.9, null, null, now, 0), now, -1);
        builder.setName("Jetty", false);
        manager.saveLocations(Collections.<FP_NewBaseLocationBuilder>singletonList(builder));
        waitFor(() -> {
            manager.loadAllData();
            return manager.getLocations().stream().anyMatch(l -> "Jetty".equals(l.getName()));
        });

        Maps maps = Robolectric.buildActivity(Maps.class).setup().get();
        FP_LocationDetailsBottomSheet sheet = maps.findViewById(R.id.locationDetailsBottomSheet);
        // onShowLocation is called directly with the stored Jetty location, without going through
        // the map.
        maps.onShowLocation(manager.getLocations().stream().filter(l -> "Jetty".equals(l.getName())).findFirst().get());
        waitFor(sheet::isSheetShown);

        // The sheet's navigate button must hide the sheet.
        maps.findViewById(R.id.details_selected_location_FAB_Navigate).performClick();
        waitFor(() -> !sheet.isSheetShown());
    }

    @Test
    public void drawerEntryOpensItsScreen() {
        Maps maps = Robolectric.buildActivity(Maps.class).setup().get();
        DrawerLayout drawer = maps.findViewById(R.id.drawer_layout);
        // Without animation: under Robolectric's legacy graphics nothing is drawn, and the drawer's
        // slide (ViewDragHelper, advanced from computeScroll while drawing) never moves.
        drawer.openDrawer(GravityCompat.START, false);
        idle();
        assertTrue(drawer.isDrawerOpen(GravityCompat.START));

        // itvAbout is a drawer entry; the click goes to its inner itv_container.
        maps.findViewById(R.id.itvAbout).findViewById(R.id.itv_container).performClick();
        idle();
        Intent started = shadowOf(maps).getNextStartedActivity();
        assertNotNull(started);
        assertEquals(AboutActivity.class.getName(), started.getComponent().getClassName());
        // Starting the entry's screen also closes the drawer.
        assertTrue(!drawer.isDrawerOpen(GravityCompat.START));
    }

    @Test
    public void withNoSpotShownTheSheetsButtonsStayBelowTheScreen() {
        Maps maps = Robolectric.buildActivity(Maps.class).setup().get();
        idle();
        View screen = maps.findViewById(R.id.coordinatorLayout);
        assertTrue(screen.getHeight() > 0);
        // getLocationInWindow fills at with x then y; a y at or below the coordinator's height
        // means the button is off screen.
        int[] at = new int[2];
        for (int id : new int[] {R.id.details_selected_location_FAB_Navigate, R.id.fab}) {
            maps.findViewById(id).getLocationInWindow(at);
            assertTrue(at[1] >= screen.getHeight());
        }
    }

    @Test
    public void drawerEntriesShowTheirIcons() {
        Maps maps = Robolectric.buildActivity(Maps.class).setup().get();
        idle();
        // Every entry uses the same itv_icon child; each of these ten must be visible and hold a
        // drawable.
        for (int id : new int[] {R.id.itvLocations, R.id.itvCatches, R.id.itvFishActivity, R.id.itvMarine, R.id.itvTides,
                R.id.itvWeather, R.id.itvSolunar, R.id.itvPremium, R.id.itvSettings, R.id.itvAbout}) {
            ImageView icon = maps.findViewById(id).findViewById(R.id.itv_icon);
            assertEquals(View.VISIBLE, icon.getVisibility());
            assertNotNull(icon.getDrawable());
        }
    }

    /**
     * Both events share the down time t; the up comes 50 ms later so the pair reads as a quick
     * tap, and both are recycled because obtain takes them from a pool.
     */
    private static void tap(View view, Point point) {
        long t = SystemClock.uptimeMillis();
        MotionEvent down = MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, point.x, point.y, 0);
        MotionEvent up = MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, point.x, point.y, 0);
        view.dispatchTouchEvent(down);
        view.dispatchTouchEvent(up);
        down.recycle();
        up.recycle();
        idle();
    }

    /**
     * Checks first, so a condition that already holds returns without idling; otherwise it polls
     * up to 10 real seconds with 100 ms looper advances and 20 ms sleeps, then throws
     * AssertionError. An interrupt is restored and the loop goes on.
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
        // Runs every main-looper task that falls due within the next 100 ms of fake time.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
    }
}
