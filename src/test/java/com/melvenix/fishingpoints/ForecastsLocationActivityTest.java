package com.melvenix.fishingpoints;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.graphics.Point;
import android.location.Location;
import android.location.LocationManager;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.test.core.app.ApplicationProvider;

import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.MapView;
import com.google.android.gms.maps.model.LatLng;
import com.melvenix.fishingpoints.forecasts.ForecastLocationSource;
import com.melvenix.fishingpoints.stubs.geocoderserver.LocalGeocoderServer;
import com.melvenix.fishingpoints.utils.FetchAddressIntentService;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

/**
 * The forecast location picker as the fish activity screen opens it: a tap on the map places the
 * pick, the add action saves it, and the forecast location that the forecast screens read
 * (ForecastLocationSource) is the tapped place. Without a saved place the picker takes the GPS fix,
 * saved as a GPS location. Leaving without the add action saves nothing. The picker names the place.
 */
@RunWith(RobolectricTestRunner.class)
public class ForecastsLocationActivityTest
{
    private ActivityController<ForecastsLocationActivity> openPicker()
    {
        Intent intent = new Intent(ApplicationProvider.getApplicationContext(), ForecastsLocationActivity.class)
                .putExtra("FROM", 4).putExtra("NO_LOC", true);
        ActivityController<ForecastsLocationActivity> controller = Robolectric.buildActivity(ForecastsLocationActivity.class, intent).setup();
        shadowOf(Looper.getMainLooper()).idle();
        return controller;
    }

    private static MapView mapViewOf(Activity activity)
    {
        ViewGroup container = activity.findViewById(R.id.container);
        return (MapView) container.getChildAt(0);
    }

    /** Taps the map at (x, y) and answers the place under that point. */
    private static LatLng tap(MapView mapView, int x, int y)
    {
        final GoogleMap[] map = new GoogleMap[1];
        mapView.getMapAsync(m -> map[0] = m);
        shadowOf(Looper.getMainLooper()).idle();
        LatLng under = map[0].getProjection().fromScreenLocation(new Point(x, y));

        long now = SystemClock.uptimeMillis();
        mapView.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, x, y, 0));
        mapView.dispatchTouchEvent(MotionEvent.obtain(now, now + 50, MotionEvent.ACTION_UP, x, y, 0));
        shadowOf(Looper.getMainLooper()).idle();
        return under;
    }

    @Test
    public void aTappedPlaceSavedWithAddIsTheForecastLocation()
    {
        ForecastsLocationActivity activity = openPicker().get();
        ForecastLocationSource forecastLocation = new ForecastLocationSource(activity);
        assertNull(forecastLocation.getLocation());

        MapView mapView = mapViewOf(activity);
        assertTrue(mapView.getWidth() > 0);
        LatLng tapped = tap(mapView, mapView.getWidth() / 4, mapView.getHeight() * 3 / 4);

        assertTrue(shadowOf(activity).clickMenuItem(R.id.menu_add));

        assertTrue(activity.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
        LatLng saved = forecastLocation.getLocation();
        assertNotNull(saved);
        assertEquals(tapped.latitude, saved.latitude, 1e-4);
        assertEquals(tapped.longitude, saved.longitude, 1e-4);
        // A place picked on the map is no GPS fix.
        assertFalse(forecastLocation.isFromGps());
    }

    @Test
    public void withoutASavedPlaceTheGpsFixIsPickedAndSavedAsGps()
    {
        Application app = ApplicationProvider.getApplicationContext();
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        ForecastsLocationActivity activity = openPicker().get();

        Location fix = new Location(LocationManager.GPS_PROVIDER);
        fix.setLatitude(47.6062);
        fix.setLongitude(-122.3321);
        fix.setTime(System.currentTimeMillis());
        shadowOf(app.getSystemService(LocationManager.class)).simulateLocation(fix);
        shadowOf(Looper.getMainLooper()).idle();

        assertTrue(shadowOf(activity).clickMenuItem(R.id.menu_add));

        ForecastLocationSource forecastLocation = new ForecastLocationSource(activity);
        LatLng saved = forecastLocation.getLocation();
        assertNotNull(saved);
        assertEquals(47.6062, saved.latitude, 1e-4);
        assertEquals(-122.3321, saved.longitude, 1e-4);
        assertTrue(forecastLocation.isFromGps());
    }

    /**
     * The picker names the place of the GPS fix: the device's geocoder has no address for it here,
     * so the app asks the reverse geocoder (the local one), whose nearest named place shows.
     */
    @Test
    public void theGpsPlaceIsNamed() throws Exception
    {
        LocalGeocoderServer.startDefault();
        Application app = ApplicationProvider.getApplicationContext();
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        ForecastsLocationActivity activity = openPicker().get();
        Location fix = new Location(LocationManager.GPS_PROVIDER);
        fix.setLatitude(37.806);
        fix.setLongitude(-122.465);
        fix.setTime(System.currentTimeMillis());
        shadowOf(app.getSystemService(LocationManager.class)).simulateLocation(fix);
        TextView city = activity.findViewById(R.id.tvHeaderCity);

        long deadline = System.currentTimeMillis() + 10_000;
        while (!city.getText().toString().equals("San Francisco") && System.currentTimeMillis() < deadline)
        {
            // The address lookup is an IntentService: it runs as on a device (Robolectric only records the start).
            Intent started = shadowOf(activity).getNextStartedService();
            if (started != null)
                Robolectric.buildService(FetchAddressIntentService.class, started).create().startCommand(0, 1);
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
        assertEquals("San Francisco", city.getText().toString());
    }

    @Test
    public void leavingWithoutAddKeepsTheForecastLocation()
    {
        ForecastsLocationActivity activity = openPicker().get();
        MapView mapView = mapViewOf(activity);
        tap(mapView, mapView.getWidth() / 2, mapView.getHeight() / 2);

        activity.onBackPressed();

        assertEquals(Activity.RESULT_CANCELED, shadowOf(activity).getResultCode());
        assertNull(new ForecastLocationSource(activity).getLocation());
    }
}
