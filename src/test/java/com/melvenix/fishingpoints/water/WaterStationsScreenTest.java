/*
 * Drives the water station screens, the main map's overlays sheet and the units settings page
 * under Robolectric against LocalWaterServer. setUp starts and clears the server, sets the remote
 * config value, registers the Facebook init provider and plants the GPS fix. Each test serves its
 * stations with serve() before opening a screen, then polls through waitFor until the views or the
 * adapter lists reflect the server's data. rows() forces a layout pass, items() and names() read
 * the ListAdapter's submitted list, mapOf() obtains the GoogleMap by idling, and markers() reads
 * the map's markers reflectively.
 */
package com.melvenix.fishingpoints.water;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Intent;
import android.location.Location;
import android.location.LocationManager;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.preference.ListPreference;
import androidx.preference.PreferenceFragmentCompat;
import androidx.recyclerview.widget.RecyclerView;
import androidx.test.core.app.ApplicationProvider;

import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.SupportMapFragment;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.Marker;
import com.google.android.material.tabs.TabLayout;
import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.remoteconfig.FirebaseRemoteConfig;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.melvenix.fishingpoints.AppClass;
import com.melvenix.fishingpoints.Maps;
import com.melvenix.fishingpoints.R;
import com.melvenix.fishingpoints.SettingsActivity2;
import com.melvenix.fishingpoints.stubs.waterserver.LocalWaterServer;
import com.melvenix.fishingpoints.water.json.JSON_WaterStationMapElementData;
import com.melvenix.fishingpoints.water.ui.WaterStationsActivity;
import com.melvenix.fishingpoints.water.ui.chart.FP_WaterStationChartView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;
import java.util.function.BooleanSupplier;
import java.util.stream.Collectors;

import unnamed.AppSettingsStore;
import unnamed.MapOverlaysSettingsSheet;
import unnamed.WaterStationDetailsBottomSheet;
import unnamed.WaterStationListItem;
import unnamed.WaterStationMapFragment;

/**
 * The water stations as a user meets them, with the water station server's stand-in: the screen
 * lists the stations near the fix, nearest first; one opens on its map with its latest level and a
 * chart of its readings; a favourite is kept by the server and listed under Favourites; with no
 * station near, the list says so; and the map's overlays sheet puts the stations on the map.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class WaterStationsScreenTest
{
    /**
     * Relative to this fix, Niles is about 50 km away and Napa about 56 km, so Niles is listed
     * first; Klamath, about 410 km away, is never listed.
     */
    private static final LatLng FIX = new LatLng(37.806, -122.465);
    private LocalWaterServer server;

    @Before
    public void setUp() throws Exception
    {
        // The server is cleared before each test, and each test then serves only its own stations.
        server = LocalWaterServer.startDefault();
        server.clear();
        // The water stations are offered where the config server says so.
        FirebaseRemoteConfig.serve(Map.of("fp_ws_a", "true"));
        // The login dialog's Facebook button needs the SDK that its provider sets up on a device.
        Robolectric.setupContentProvider(com.facebook.internal.FacebookInitProvider.class, "com.melvenix.fishingpoints.FacebookInitProvider");
        // The fix is planted before any screen opens, because the lists are built around it.
        giveFix(FIX);
    }

    @Test
    public void theStationsNearTheFixAndOneWithItsLevelAndChart() throws Exception
    {
        // Heights are in centimetres: 310 cm is 10.17 ft, which is shown as "10.2 ft".
        serve("ws-napa", "Napa River at Napa", 38.29, -122.28, 310);
        serve("ws-niles", "Alameda Creek at Niles", 37.587, -121.96, 240);
        serve("ws-klamath", "Klamath River near Klamath", 41.51, -124.0, 500);
        WaterStationsActivity activity = open();
        waitFor(() -> names(activity).size() == 2);
        assertEquals(Arrays.asList("Alameda Creek at Niles", "Napa River at Napa"), names(activity));

        // Position 1 is Napa, following the nearest-first order asserted just above.
        rows(activity).findViewHolderForAdapterPosition(1).itemView.performClick();
        idle();
        // Clicking a row puts WaterStationMapFragment into stationsContainer, and its details
        // bottom sheet is a child of that fragment.
        WaterStationMapFragment map = (WaterStationMapFragment) activity.getSupportFragmentManager().findFragmentById(R.id.stationsContainer);
        assertNotNull(map);
        Fragment details = map.getChildFragmentManager().findFragmentByTag(WaterStationDetailsBottomSheet.tag);
        // All three parts arrive separately, so the wait covers the view, the level text and a
        // non-empty chart.
        waitFor(() -> details.getView() != null
                && text(details.requireView(), R.id.firstValueText).equals("Water level: 10.2 ft")
                && !((FP_WaterStationChartView) details.requireView().findViewById(R.id.stationChartView)).getEntries().isEmpty());
        assertEquals("Napa River at Napa", text(details.requireView(), R.id.titleText));
        // "Normal" comes from the station's "NORMAL" status.
        assertEquals("Normal", text(details.requireView(), R.id.stateLabel));
        // The last 24 hours of half-hourly readings, the newest of which is the level shown.
        assertEquals(48, ((FP_WaterStationChartView) details.requireView().findViewById(R.id.stationChartView)).getEntries().size());

        GoogleMap stationMap = mapOf((SupportMapFragment) map.getChildFragmentManager().findFragmentByTag("mapFragment"));
        List<Marker> markers = markers(stationMap);
        // Only the opened station is put on its map, and its marker tag carries the station's
        // data.
        assertEquals(1, markers.size());
        assertEquals("ws-napa", ((JSON_WaterStationMapElementData) markers.get(0).getTag()).getStationId());

        activity.getOnBackPressedDispatcher().onBackPressed();
        idle();
        // Going back restores the list with both stations.
        assertEquals(2, names(activity).size());
    }

    @Test
    public void aFavouriteIsKeptAndListedUnderFavourites() throws Exception
    {
        serve("ws-napa", "Napa River at Napa", 38.29, -122.28, 310);
        serve("ws-niles", "Alameda Creek at Niles", 37.587, -121.96, 240);
        // The favourite is set with a signed-in user in place before the screen opens.
        FirebaseAuth.getInstance().signInLocalUser("password", "angler@example.com", "Angler");
        WaterStationsActivity activity = open();
        waitFor(() -> names(activity).size() == 2);

        rows(activity).findViewHolderForAdapterPosition(1).itemView.findViewById(R.id.ivStationFavourite).performClick();
        // The wait requires both the server's record and the row's flag, so it checks the request
        // and the list update together.
        waitFor(() -> server.favourites().contains("ws-napa") && items(activity).get(1).isFavourite());

        TabLayout tabs = activity.findViewById(R.id.stationTabs);
        // Tab index 1 is the Favourites tab.
        tabs.getTabAt(1).select();
        waitFor(() -> names(activity).equals(List.of("Napa River at Napa")));

        // Opened again, the screen lists the station as a favourite.
        WaterStationsActivity again = open();
        waitFor(() -> names(again).size() == 2);
        // Reopened, Napa (index 1) is marked as a favourite and Niles (index 0) is not.
        assertTrue(items(again).get(1).isFavourite());
        assertFalse(items(again).get(0).isFavourite());
    }

    @Test
    public void withNoStationNearTheListSaysSo() throws Exception
    {
        // Only the distant Klamath station is served, so nothing is near the fix.
        serve("ws-klamath", "Klamath River near Klamath", 41.51, -124.0, 500);
        WaterStationsActivity activity = open();
        TextView empty = activity.findViewById(R.id.tvStationsEmpty);
        waitFor(() -> empty.getVisibility() == View.VISIBLE);
        assertEquals("No water stations found near you", empty.getText().toString());
        assertTrue(names(activity).isEmpty());
    }

    @Test
    public void theOverlaysSheetPutsTheStationsOnTheMap() throws Exception
    {
        // Presidio is under 1 km from the fix, while Napa is about 56 km away and lies outside the
        // area at zoom 12.
        serve("ws-presidio", "Lobos Creek at Presidio", 37.800, -122.470, 80);
        serve("ws-napa", "Napa River at Napa", 38.29, -122.28, 310);
        AppClass app = ApplicationProvider.getApplicationContext();
        Maps maps = Robolectric.buildActivity(Maps.class, new Intent(app, Maps.class)).setup().get();
        idle();
        GoogleMap map = mapOf((SupportMapFragment) maps.getSupportFragmentManager().findFragmentById(R.id.map_container));
        // Centres the map on the fix at zoom 12, which sets the area whose stations the sheet
        // counts.
        map.moveCamera(CameraUpdateFactory.newLatLngZoom(FIX, 12f));
        idle();

        maps.findViewById(R.id.maps_button_overlays).performClick();
        idle();
        MapOverlaysSettingsSheet sheet = (MapOverlaysSettingsSheet) maps.getSupportFragmentManager()
                .findFragmentByTag(MapOverlaysSettingsSheet.Companion.getTagKey());
        ViewGroup waterRows = sheet.requireView().findViewById(R.id.waterTypesLayout);
        // The sheet has exactly one water type row.
        assertEquals(1, waterRows.getChildCount());
        // The row counts the stations in the map's area.
        waitFor(() -> texts(waterRows).stream().anyMatch(t -> t.startsWith("1 ")));
        // Tapping the row turns the water stations overlay on.
        waterRows.getChildAt(0).findViewById(R.id.clContainer).performClick();
        waitFor(() -> markers(map).stream().anyMatch(m -> m.getTag() instanceof JSON_WaterStationMapElementData));
        List<String> shown = markers(map).stream().filter(m -> m.getTag() instanceof JSON_WaterStationMapElementData)
                .map(m -> ((JSON_WaterStationMapElementData) m.getTag()).getStationId()).collect(Collectors.toList());
        // Only station markers are compared, so Napa, which lies outside the area, must be absent.
        assertEquals(List.of("ws-presidio"), shown);
    }

    @Test
    public void theUnitsPageSetsTheUnitOfTheLevels() throws Exception
    {
        serve("ws-napa", "Napa River at Napa", 38.29, -122.28, 310);
        WaterStationsActivity activity = open();
        waitFor(() -> names(activity).size() == 1);
        // 310 cm is shown as "10.2 ft" in the starting units.
        assertTrue(items(activity).get(0).getLevelText().startsWith("10.2 ft"));

        PreferenceFragmentCompat units = unitsPage();
        ListPreference height = units.findPreference("settings_water_height_units");
        assertNotNull(height);
        // The value "0" is expected to switch the list to centimetres, showing the served value
        // unchanged.
        height.setValue("0");
        waitFor(() -> items(activity).get(0).getLevelText().startsWith("310 cm"));
    }

    @Test
    public void whereTheConfigServerDoesNotOfferThemTheStationsStayOff() throws Exception
    {
        // This replaces the value set in setUp, so it takes effect before the screen opens.
        FirebaseRemoteConfig.serve(Map.of());
        serve("ws-napa", "Napa River at Napa", 38.29, -122.28, 310);
        WaterStationsActivity activity = open();
        waitFor(() -> names(activity).size() == 1);
        // The requests made so far are counted, so only the requests after the click are checked.
        int asked = server.requests().size();
        rows(activity).findViewHolderForAdapterPosition(0).itemView.performClick();
        idle();
        // The real sleep leaves time for a request made off the main thread to reach the server.
        Thread.sleep(300);
        idle();
        // The details are not asked for, and the units page has no water units.
        List<String> requests = server.requests();
        assertFalse(requests.toString(), requests.subList(asked, requests.size()).stream().anyMatch(r -> r.contains("/v1/water/stations/ws-napa")));
        assertEquals(null, unitsPage().findPreference("settings_water_height_units"));
    }

    private static PreferenceFragmentCompat unitsPage()
    {
        // The terms are marked as accepted before the settings screen is built.
        new AppSettingsStore(ApplicationProvider.getApplicationContext()).setTermsAccepted();
        SettingsActivity2 settings = Robolectric.buildActivity(SettingsActivity2.class).setup().get();
        idle();
        ((PreferenceFragmentCompat) settings.getSupportFragmentManager().findFragmentById(R.id.settings_container))
                .findPreference("sub_units").performClick();
        idle();
        // Clicking "sub_units" replaces the container's fragment, so it is looked up again to get
        // the units page.
        return (PreferenceFragmentCompat) settings.getSupportFragmentManager().findFragmentById(R.id.settings_container);
    }

    /** A station with half-hourly heights over the last two days, the newest at the last half hour. */
    private void serve(String id, String name, double lat, double lon, double height)
    {
        JsonObject station = new JsonObject();
        station.addProperty("id", id);
        station.addProperty("name", name);
        station.addProperty("lat", lat);
        station.addProperty("lon", lon);
        station.addProperty("type", "freshwater");
        station.addProperty("status", "NORMAL");
        station.addProperty("trend", "RISING");
        JsonArray readings = new JsonArray();
        // Rounds down to a half-hour boundary: 6400 s becomes 6400 / 1800 = 3, times 1800 = 5400
        // s.
        long now = System.currentTimeMillis() / 1000 / 1800 * 1800;
        for (int i = 0; i < 96; i++) {
            JsonObject reading = new JsonObject();
            reading.addProperty("time", now - i * 1800L);
            // The value drops by one per step back in time, so the newest reading equals height.
            reading.addProperty("value", height - i);
            readings.add(reading);
        }
        station.add("height_readings", readings);
        server.serveStation(station);
    }

    private static WaterStationsActivity open()
    {
        // Opened with the "source" extra set to "whats new".
        Intent intent = new Intent(ApplicationProvider.getApplicationContext(), WaterStationsActivity.class).putExtra("source", "whats new");
        WaterStationsActivity activity = Robolectric.buildActivity(WaterStationsActivity.class, intent).setup().get();
        idle();
        return activity;
    }

    private static void giveFix(LatLng at)
    {
        AppClass app = ApplicationProvider.getApplicationContext();
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION);
        Location fix = new Location(LocationManager.GPS_PROVIDER);
        fix.setLatitude(at.latitude);
        fix.setLongitude(at.longitude);
        fix.setTime(System.currentTimeMillis());
        shadowOf(app.getSystemService(LocationManager.class)).setLastKnownLocation(LocationManager.GPS_PROVIDER, fix);
    }

    private static RecyclerView rows(WaterStationsActivity activity)
    {
        RecyclerView rows = activity.findViewById(R.id.rvStations);
        // A fixed 720×1280 px exact size makes the RecyclerView bind view holders before they are
        // looked up.
        rows.measure(View.MeasureSpec.makeMeasureSpec(720, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(1280, View.MeasureSpec.EXACTLY));
        rows.layout(0, 0, 720, 1280);
        return rows;
    }

    @SuppressWarnings("unchecked")
    private static List<WaterStationListItem> items(WaterStationsActivity activity)
    {
        // getCurrentList returns the list last submitted to the adapter, independent of what is
        // laid out.
        return ((androidx.recyclerview.widget.ListAdapter<WaterStationListItem, ?>) rows(activity).getAdapter()).getCurrentList();
    }

    private static List<String> names(WaterStationsActivity activity)
    {
        return items(activity).stream().map(WaterStationListItem::getName).collect(Collectors.toList());
    }

    private static String text(View root, int id)
    {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    private static List<String> texts(View view)
    {
        // Unlike the visibility check used on the species screen, this collects text from hidden
        // views as well.
        List<String> found = new ArrayList<>();
        if (view instanceof TextView)
            found.add(((TextView) view).getText().toString());
        if (view instanceof ViewGroup)
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++)
                found.addAll(texts(((ViewGroup) view).getChildAt(i)));
        return found;
    }

    private static GoogleMap mapOf(SupportMapFragment fragment)
    {
        // The one-element array lets the lambda store the map; if idling does not deliver the
        // callback, null is returned.
        GoogleMap[] map = new GoogleMap[1];
        fragment.getMapAsync(m -> map[0] = m);
        idle();
        return map[0];
    }

    /** The map's markers: the Maps SDK lists none, so the stand-in's own list is read. */
    @SuppressWarnings("unchecked")
    private static List<Marker> markers(GoogleMap map)
    {
        try {
            // The Maps SDK offers no way to list markers, so the private "markers" field of the
            // GoogleMap class on the test classpath is read instead.
            java.lang.reflect.Field f = GoogleMap.class.getDeclaredField("markers");
            f.setAccessible(true);
            // The list is copied, so later map changes do not alter the result.
            return new ArrayList<>((List<Marker>) f.get(map));
        } catch (ReflectiveOperationException e) {
            // A missing field turns into a test failure rather than a checked exception.
            throw new AssertionError(e);
        }
    }

    private static void idle()
    {
        // idleFor advances the looper clock by 100 ms, so tasks posted with delays of up to 100 ms
        // also run.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
    }

    /** Runs the main looper, and lets the server answer, until the condition holds (at most 10 s). */
    private static void waitFor(BooleanSupplier condition) throws Exception
    {
        // Same 10-second wall-clock limit as the species screen test, but each round also advances
        // the looper clock by 100 ms through idle().
        long end = System.currentTimeMillis() + 10_000;
        while (true) {
            idle();
            if (condition.getAsBoolean()) return;
            assertTrue("timed out", System.currentTimeMillis() < end);
            Thread.sleep(10);
        }
    }
}
