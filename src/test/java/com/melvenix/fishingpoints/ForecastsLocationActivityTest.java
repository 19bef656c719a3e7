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
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import androidx.compose.ui.platform.ViewRootForTest;
import androidx.compose.ui.semantics.SemanticsActions;
import androidx.compose.ui.semantics.SemanticsConfigurationKt;
import androidx.compose.ui.semantics.SemanticsNode;
import androidx.compose.ui.semantics.SemanticsProperties;
import androidx.compose.ui.text.AnnotatedString;
import androidx.test.core.app.ApplicationProvider;

import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.MapView;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.libraries.places.widget.AutocompleteActivity;
import com.google.firebase.remoteconfig.FirebaseRemoteConfig;
import com.melvenix.fishingpoints.forecasts.ForecastLocationSource;
import com.melvenix.fishingpoints.stubs.forecastserver.LocalForecastServer;
import com.melvenix.fishingpoints.stubs.geocoderserver.LocalGeocoderServer;
import com.melvenix.fishingpoints.utils.FetchAddressIntentService;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import java.time.Duration;
import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import unnamed.ForecastManager;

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

    /** A saved place whose name was not found when it was saved is named when the picker opens on it. */
    @Test
    public void aSavedPlaceWithoutItsNameIsNamed() throws Exception
    {
        LocalGeocoderServer.startDefault();
        new settings.AppSettings(ApplicationProvider.getApplicationContext()).saveCoordinates(37.806f, -122.465f);
        ForecastsLocationActivity activity = openPicker().get();
        TextView city = activity.findViewById(R.id.tvHeaderCity);

        long deadline = System.currentTimeMillis() + 10_000;
        while (!city.getText().toString().equals("San Francisco") && System.currentTimeMillis() < deadline)
        {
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

    /** Runs the main looper and its clock (the servers answer on their own threads) until [done] holds. */
    private static void waitFor(java.util.function.BooleanSupplier done) throws InterruptedException
    {
        long deadline = System.currentTimeMillis() + 10_000;
        while (!done.getAsBoolean() && System.currentTimeMillis() < deadline)
        {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            Thread.sleep(20);
        }
        assertTrue(done.getAsBoolean());
    }

    /** The remote config server turns the place search on (gm_places) and the station suggestions (ts_suggest 2). */
    private static void servePlaceSearch() throws Exception
    {
        LocalGeocoderServer.startDefault();
        LocalForecastServer.startDefault().failWith(0);
        FirebaseRemoteConfig.serve(Map.of("gm_places", "true", "ts_suggest", "2"));
        FirebaseRemoteConfig.getInstance().fetchAndActivate();
    }

    /**
     * The place search (its button) opens the search screen; a typed part of a place's name lists
     * it (the local geocoder's forward search), and the place picked is the one the picker names and
     * the add action saves.
     */
    @Test
    public void aPlaceFoundByNameIsNamedAndSaved() throws Exception
    {
        servePlaceSearch();
        ForecastsLocationActivity activity = openPicker().get();

        activity.findViewById(R.id.fabSearch).performClick();
        Intent search = shadowOf(activity).getNextStartedActivityForResult().intent;
        Activity screen = Robolectric.buildActivity(AutocompleteActivity.class, search).setup().get();
        ((TextView) find(screen.getWindow().getDecorView(), EditText.class, null)).setText("Sausa");
        waitFor(() -> find(screen.getWindow().getDecorView(), TextView.class, "Sausalito") != null);
        find(screen.getWindow().getDecorView(), TextView.class, "Sausalito").performClick();
        waitFor(screen::isFinishing);
        shadowOf(activity).receiveResult(search, shadowOf(screen).getResultCode(), shadowOf(screen).getResultIntent());

        assertEquals("Sausalito", ((TextView) activity.findViewById(R.id.tvHeaderCity)).getText().toString());
        assertTrue(shadowOf(activity).clickMenuItem(R.id.menu_add));
        ForecastLocationSource forecastLocation = new ForecastLocationSource(activity);
        assertEquals(37.8591, forecastLocation.getLocation().latitude, 1e-4);
        assertEquals("Sausalito", forecastLocation.getName());
    }

    /**
     * The location picker of another version (location2), at a GPS fix near a tide station: its
     * header has no "no tide data" text beside the station found, and a place's name typed in its
     * search lists the place, which the picker names when it is picked and saves as the forecast
     * location.
     */
    @Test
    public void location2PickerFindsAPlaceByNameAndSavesIt() throws Exception
    {
        servePlaceSearch();
        Application app = ApplicationProvider.getApplicationContext();
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        Location fix = new Location(LocationManager.GPS_PROVIDER);
        fix.setLatitude(37.806);
        fix.setLongitude(-122.465);
        fix.setTime(System.currentTimeMillis());
        shadowOf(app.getSystemService(LocationManager.class)).simulateLocation(fix);
        Activity picker = Robolectric.buildActivity(com.melvenix.fishingpoints.forecasts.location2.ui.ForecastsLocationActivity.class).setup().get();
        View root = picker.getWindow().getDecorView();
        shadowOf(Looper.getMainLooper()).idle();
        root.findViewById(R.id.locationButton).performClick();
        shadowOf(app.getSystemService(LocationManager.class)).simulateLocation(fix);
        waitFor(() -> find(root, TextView.class, "San Francisco (Golden Gate)") != null);
        assertTrue(texts(root).toString(), texts(root).stream().noneMatch(t -> t.contains("No tide data")));

        SemanticsNode field = nodes(root).stream().filter(n -> n.getConfig().contains(SemanticsActions.INSTANCE.getSetText())).findFirst().get();
        field.getConfig().get(SemanticsActions.INSTANCE.getOnClick()).getAction().invoke();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
        nodes(root).stream().filter(n -> n.getConfig().contains(SemanticsActions.INSTANCE.getSetText())).findFirst().get().getConfig()
                .get(SemanticsActions.INSTANCE.getSetText()).getAction().invoke(new AnnotatedString("Sausa", List.of(), List.of()));
        waitFor(() -> texts(root).contains("Sausalito"));
        click(root, "Sausalito");
        waitFor(() -> texts(root).contains("Save"));
        click(root, "Save");
        waitFor(picker::isFinishing);

        assertEquals(Activity.RESULT_OK, shadowOf(picker).getResultCode());
        ForecastManager saved = new ForecastManager(app);
        saved.loadCurrentLocation();
        waitFor(() -> saved.getCurrentForecastRecord() != null);
        assertEquals("Sausalito", saved.getCurrentForecastRecord().getTitle());
    }

    /** The first view of the type under [view] that shows [text] (any, for null). */
    private static View find(View view, Class<?> type, String text)
    {
        if (type.isInstance(view) && (text == null || text.contentEquals(((TextView) view).getText())))
            return view;
        if (view instanceof ViewGroup)
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++)
            {
                View found = find(((ViewGroup) view).getChildAt(i), type, text);
                if (found != null)
                    return found;
            }
        return null;
    }

    /** The Compose semantics nodes under [view], parents first. */
    private static List<SemanticsNode> nodes(View view)
    {
        List<SemanticsNode> out = new ArrayList<>();
        if (view instanceof ViewRootForTest)
        {
            ArrayDeque<SemanticsNode> todo = new ArrayDeque<>(List.of(((ViewRootForTest) view).getSemanticsOwner().getUnmergedRootSemanticsNode()));
            while (!todo.isEmpty())
            {
                SemanticsNode node = todo.poll();
                out.add(node);
                todo.addAll(node.getChildren());
            }
        }
        if (view instanceof ViewGroup)
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++)
                out.addAll(nodes(((ViewGroup) view).getChildAt(i)));
        return out;
    }

    /** The texts the Compose nodes under [view] show. */
    private static List<String> texts(View view)
    {
        List<String> out = new ArrayList<>();
        for (SemanticsNode node : nodes(view))
        {
            List<AnnotatedString> texts = SemanticsConfigurationKt.getOrNull(node.getConfig(), SemanticsProperties.INSTANCE.getText());
            if (texts != null)
                for (AnnotatedString text : texts)
                    out.add(text.getText());
        }
        return out;
    }

    /** Clicks the Compose node that shows [text] (or its clickable parent), as a tap does. */
    private static void click(View root, String text)
    {
        for (SemanticsNode node : nodes(root))
        {
            List<AnnotatedString> texts = SemanticsConfigurationKt.getOrNull(node.getConfig(), SemanticsProperties.INSTANCE.getText());
            if (texts == null || texts.stream().noneMatch(t -> t.getText().equals(text)))
                continue;
            for (SemanticsNode n = node; n != null; n = n.getParent())
                if (n.getConfig().contains(SemanticsActions.INSTANCE.getOnClick()))
                {
                    n.getConfig().get(SemanticsActions.INSTANCE.getOnClick()).getAction().invoke();
                    shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
                    return;
                }
        }
        throw new AssertionError("nothing shows " + text);
    }
}
