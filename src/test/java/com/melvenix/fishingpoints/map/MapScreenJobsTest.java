/*
 * Runs the Maps activity under Robolectric against a local map server and remote-config values
 * served by the tests, and checks each map job through the map's own state: its type, markers,
 * tile overlays and the sheets' views. openMap grants location permission, sets the GPS location
 * to HARBOUR and waits until the camera is centred there, so every test starts from the same
 * place. GoogleMap lists none of its markers or overlays, so objects and providers read them by
 * reflection, and tileOf asks a provider for a tile on another thread. Background work is awaited
 * with waitFor, which alternates virtual main-looper time with short real sleeps.
 */
package com.melvenix.fishingpoints.map;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.ContentValues;
import android.content.Intent;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Point;
import android.location.Location;
import android.location.LocationManager;
import android.net.Uri;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.lifecycle.ViewModelProvider;
import androidx.test.core.app.ApplicationProvider;

import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.SupportMapFragment;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.Tile;
import com.google.android.gms.maps.model.TileOverlay;
import com.google.android.gms.maps.model.TileProvider;
import com.google.firebase.auth.FirebaseAuth;
import com.google.gson.JsonObject;
import com.melvenix.fishingpoints.AppClass;
import com.melvenix.fishingpoints.LoadingActivity;
import com.melvenix.fishingpoints.Maps;
import com.melvenix.fishingpoints.R;
import com.melvenix.fishingpoints.database.models.FP_Coordinate;
import com.melvenix.fishingpoints.database.models.FP_Trolling;
import com.melvenix.fishingpoints.poi.data.DirectionsBottomSheetParameters;
import com.melvenix.fishingpoints.stubs.mapserver.LocalMapServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CompletableFuture;
import java.util.function.BooleanSupplier;

import unnamed.ChartFileManager;
import unnamed.ChartMigrator;
import unnamed.GeoLayers;
import unnamed.MapLayerAction;
import unnamed.MapLayerState;
import unnamed.MapLayerViewModel2;
import unnamed.MapOverlaysSettingsSheet;
import unnamed.MapSettingsBottomSheetDialogFragment;
import unnamed.MarkerWrapper;
import unnamed.Poi;
import unnamed.PoiDetailsBottomSheetDialogFragment;
import unnamed.PoiTypePreferences;
import unnamed.PoiToggleRow;
import unnamed.TileProvider2;

/**
 * The map screen's jobs as a user does them: its controls and the /map/types, /map/nautical and
 * /map/overlays links open the map settings and overlays sheets (a link's with the layers and POI
 * counts of the fix); a map type chosen there is the map's; a layer switched on (premium) is a tile
 * overlay with the map server's tiles, and the POIs of a type switched on are markers; a tapped POI
 * shows its details, its directions apps and sends its report; the anchor alarm set at the fix
 * warns once the fix drifts past its radius; the ruler measures the taps; an enabled downloaded
 * chart (premium) is a tile overlay with the chart's tiles.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class MapScreenJobsTest {

    /**
     * HARBOUR is both the GPS location openMap sets and the origin from which the anchor, trolling
     * and camera checks measure.
     */
    private static final LatLng HARBOUR = new LatLng(45.815, 15.982);

    @Test
    public void theControlsAndTheDeepLinksOpenTheSheets() throws Exception {
        // Layers and POIs at the fix: a link's sheet, opened before the first fix, shows them once it comes.
        LocalMapServer server = LocalMapServer.startDefault();
        server.serveLayer("mangroves", png());
        server.servePoi("MR", "marina-link", "Link marina", 45.816, 15.983);
        com.google.firebase.remoteconfig.FirebaseRemoteConfig.serve(java.util.Map.of("fp_map_layers_a", "true", "fp_poi_a", "true"));
        // Each link is delivered to LoadingActivity as a VIEW intent. Robolectric only records the
        // activity it then starts, so that intent is replayed into a fresh Maps.
        for (String link : new String[]{"/map/types", "/map/nautical", "/map/overlays"}) {
            Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("https://fishingpoints.example" + link));
            LoadingActivity loading = Robolectric.buildActivity(LoadingActivity.class, intent).setup().get();
            Intent[] started = new Intent[1];
            // The lambda stores the recorded intent in a one-element array because Java lambdas
            // can only capture effectively final locals; polling goes on until LoadingActivity has
            // started something.
            waitFor(() -> (started[0] = shadowOf(loading).getNextStartedActivity()) != null);
            assertEquals(Maps.class.getName(), started[0].getComponent().getClassName());
            Maps linked = openMap(started[0]);
            if (link.equals("/map/overlays")) {
                ViewGroup poiRows = overlaysSheet(linked).requireView().findViewById(R.id.poiTypesLayout);
                // The description must read as digits, a space and the found-in-area string, such
                // as a count followed by that string. The wait therefore ends only once the POI
                // count is in, not while the row shows other text.
                waitFor(() -> poiRows.getChildCount() > 0 && ((TextView) poiRows.getChildAt(0).findViewById(R.id.tvDescription))
                        .getText().toString().matches("\\d+ " + linked.getString(R.string.string_map_overlays_poi_found_current_area)));
            } else {
                // ViewModelProvider with the sheet as owner returns the MapLayerViewModel2 held in
                // the sheet's ViewModelStore, creating one there if none exists yet.
                MapLayerViewModel2 layers = new ViewModelProvider(settingsSheet(linked)).get(MapLayerViewModel2.class);
                waitFor(() -> !layers.getState().getValue().getAvailableMapLayers().isEmpty());
            }
        }

        // The second half opens Maps from a plain intent and reaches both sheets through its
        // map-type and overlays buttons, each found afterwards by its fragment tag.
        Maps maps = openMap(new Intent(ApplicationProvider.getApplicationContext(), Maps.class));
        maps.findViewById(R.id.maps_button_map_type).performClick();
        idle();
        assertNotNull(settingsSheet(maps));
        maps.findViewById(R.id.maps_button_overlays).performClick();
        idle();
        assertNotNull(overlaysSheet(maps));
    }

    @Test
    public void aMapTypeChosenInTheSheetIsTheMapsType() {
        Maps maps = openMap(new Intent(ApplicationProvider.getApplicationContext(), Maps.class));
        GoogleMap map = mapOf(maps);
        assertEquals(1 /* GoogleMap.MAP_TYPE_NORMAL */, map.getMapType());

        maps.findViewById(R.id.maps_button_map_type).performClick();
        idle();
        // Clicking the hybrid option must change the GoogleMap itself, and the option's selected
        // state in the same sheet must follow.
        settingsSheet(maps).requireView().findViewById(R.id.mtvHybrid).performClick();
        idle();
        assertEquals(GoogleMap.MAP_TYPE_HYBRID, map.getMapType());
        assertTrue(settingsSheet(maps).requireView().findViewById(R.id.mtvHybrid).isSelected());
    }

    @Test
    public void aLayerSwitchedOnAndTheServedPoisAreOnTheMap() throws Exception {
        LocalMapServer server = LocalMapServer.startDefault();
        byte[] tile = png();
        server.serveLayer("mangroves", tile);
        server.servePoi("BR", "ramp-1", "Harbour ramp", 45.820, 15.990);
        // Layers and POIs are on where the config server says so.
        com.google.firebase.remoteconfig.FirebaseRemoteConfig.serve(java.util.Map.of("fp_map_layers_a", "true", "fp_poi_a", "true"));
        AppClass app = ApplicationProvider.getApplicationContext();
        FirebaseAuth.getInstance().signInAnonymously();
        Maps maps = openMap(new Intent(app, Maps.class));
        GoogleMap map = mapOf(maps);

        // The layers of the map's place are listed; without premium a layer stays locked.
        maps.findViewById(R.id.maps_button_map_type).performClick();
        idle();
        MapLayerViewModel2 layers = new ViewModelProvider(settingsSheet(maps)).get(MapLayerViewModel2.class);
        waitFor(() -> !layers.getState().getValue().getAvailableMapLayers().isEmpty());
        // The first available layer is taken and checked to be MANGROVES, the only layer the
        // server serves.
        GeoLayers.BaseGeoLayer mangroves = layers.getState().getValue().getAvailableMapLayers().iterator().next();
        assertEquals(GeoLayers.LayerType.MANGROVES, mangroves.getLayerType());
        layers.onMapLayerAction(new MapLayerAction.ToggleLayer(mangroves, true));
        idle();
        // Without premium the toggle adds no MapLayerState overlay, and after a short idle the
        // providers list is still empty.
        assertTrue(providers(map, MapLayerState.class).isEmpty());

        app.setPremium(true);
        // The same toggle is sent again once premium is set; the overlay then appears later, so
        // waitFor is used instead of idle.
        layers.onMapLayerAction(new MapLayerAction.ToggleLayer(mangroves, true));
        waitFor(() -> !providers(map, MapLayerState.class).isEmpty());
        // The bytes that come back for tile (1, 1) at zoom 3 must be exactly the PNG handed to
        // serveLayer.
        assertArrayEquals(tile, tileOf(providers(map, MapLayerState.class).get(0), 1, 1, 3).data);

        // The overlays sheet lists the POI types of the place; switching one on shows its POIs.
        maps.findViewById(R.id.maps_button_overlays).performClick();
        idle();
        ViewGroup poiRows = overlaysSheet(maps).requireView().findViewById(R.id.poiTypesLayout);
        waitFor(() -> poiRows.getChildCount() > 0);
        // Only one POI, of type BR, is served, so the first row is cast to PoiToggleRow and its
        // clContainer is clicked to switch that type on.
        PoiToggleRow ramps = (PoiToggleRow) poiRows.getChildAt(0);
        ramps.findViewById(R.id.clContainer).performClick();
        waitFor(() -> poiMarker(map, "ramp-1") != null);
        Marker ramp = poiMarker(map, "ramp-1");
        // The marker's tag is the MarkerWrapper that carries the served POI, so its title is the
        // served name.
        assertEquals("Harbour ramp", ((MarkerWrapper) ramp.getTag()).getData().getTitle());
        // A 1e-9 tolerance in effect demands the exact served latitude.
        assertEquals(45.820, ramp.getPosition().latitude, 1e-9);
        assertTrue(ramp.isVisible());
    }

    @Test
    public void aLayerTileThatFailsToComeIsLeftForTheMapToAskAgain() throws Exception {
        LocalMapServer server = LocalMapServer.startDefault();
        byte[] tile = png();
        server.serveLayer("mangroves", tile);
        com.google.firebase.remoteconfig.FirebaseRemoteConfig.serve(java.util.Map.of("fp_map_layers_a", "true"));
        AppClass app = ApplicationProvider.getApplicationContext();
        FirebaseAuth.getInstance().signInAnonymously();
        app.setPremium(true);
        Maps maps = openMap(new Intent(app, Maps.class));
        GoogleMap map = mapOf(maps);
        maps.findViewById(R.id.maps_button_map_type).performClick();
        idle();
        MapLayerViewModel2 layers = new ViewModelProvider(settingsSheet(maps)).get(MapLayerViewModel2.class);
        waitFor(() -> !layers.getState().getValue().getAvailableMapLayers().isEmpty());
        // Premium was set before the map opened, so this first toggle alone puts the layer on the
        // map.
        layers.onMapLayerAction(new MapLayerAction.ToggleLayer(layers.getState().getValue().getAvailableMapLayers().iterator().next(), true));
        waitFor(() -> !providers(map, MapLayerState.class).isEmpty());
        MapLayerState layer = providers(map, MapLayerState.class).get(0);

        // The map server can't be reached while the map is panned: no tile now (null), not "no tile here" (NO_TILE).
        server.close();
        assertNull(tileOf(layer, 2, 2, 3));
        // Once it is back, the tile asked again comes.
        LocalMapServer.startDefault().serveLayer("mangroves", tile);
        // The same provider object is asked again for (2, 2, 3). A new server from startDefault is
        // enough for the tile to come, so the provider must not keep the earlier failure for this
        // tile.
        assertArrayEquals(tile, tileOf(layer, 2, 2, 3).data);
    }

    @Test
    public void aTappedPoiShowsItsDetailsItsDirectionsAndSendsItsReport() throws Exception {
        LocalMapServer server = LocalMapServer.startDefault();
        JsonObject fields = new JsonObject();
        fields.addProperty("street", "1 Quay Road");
        fields.addProperty("city", "Harbourtown");
        fields.addProperty("open_hours", "6am to 10pm");
        // The extra fields give the details sheet its address (street and city) and its open-hours
        // line, both checked below.
        server.servePoi("BR", "ramp-quay", "Quay ramp", 45.8155, 15.9825, fields);
        com.google.firebase.remoteconfig.FirebaseRemoteConfig.serve(java.util.Map.of("fp_poi_a", "true"));
        AppClass app = ApplicationProvider.getApplicationContext();
        FirebaseAuth.getInstance().signInAnonymously();
        // BOAT_RAMP is switched on in the stored preferences before the map opens, so the ramp's
        // marker appears without using the overlays sheet.
        new PoiTypePreferences(app).setTypeOn(Poi.PoiType.BOAT_RAMP, true);
        // The device has an app that shows geo: points.
        android.content.pm.PackageInfo mapsApp = new android.content.pm.PackageInfo();
        mapsApp.packageName = "org.example.maps";
        mapsApp.applicationInfo = new android.content.pm.ApplicationInfo();
        mapsApp.applicationInfo.packageName = mapsApp.packageName;
        // The package, its activity and a VIEW filter for the geo scheme are all registered, so
        // resolving a geo: URI finds org.example.maps.
        shadowOf(app.getPackageManager()).installPackage(mapsApp);
        android.content.ComponentName mapsActivity = new android.content.ComponentName(mapsApp.packageName, "org.example.maps.MapActivity");
        shadowOf(app.getPackageManager()).addActivityIfNotPresent(mapsActivity);
        android.content.IntentFilter geo = new android.content.IntentFilter(Intent.ACTION_VIEW);
        geo.addDataScheme("geo");
        shadowOf(app.getPackageManager()).addIntentFilterForActivity(mapsActivity, geo);

        Maps maps = openMap(new Intent(app, Maps.class));
        GoogleMap map = mapOf(maps);
        // The marker must be both present and visible before its screen position is tapped.
        waitFor(() -> poiMarker(map, "ramp-quay") != null && poiMarker(map, "ramp-quay").isVisible());
        View mapView = ((SupportMapFragment) maps.getSupportFragmentManager().findFragmentById(R.id.map_container)).getView();
        // The map's projection turns the marker's position into screen pixels, and a down/up pair
        // is sent there to the map's view.
        tap(mapView, map.getProjection().toScreenLocation(poiMarker(map, "ramp-quay").getPosition()));

        // The details sheet: the served name, the address and the other fields.
        androidx.fragment.app.Fragment sheet = maps.getSupportFragmentManager().findFragmentByTag(PoiDetailsBottomSheetDialogFragment.TAG);
        TextView address = sheet.requireView().findViewById(R.id.addressText);
        // The address arrives later than the sheet; it reads street and city joined by ", ".
        waitFor(() -> address.getText().toString().equals("1 Quay Road, Harbourtown"));
        assertEquals("Quay ramp", ((TextView) sheet.requireView().findViewById(R.id.titleText)).getText().toString());
        assertEquals("Open hours: 6am to 10pm", ((TextView) sheet.requireView().findViewById(R.id.detailsText)).getText().toString());

        // Directions: the apps that show the POI's point.
        withText(sheet.requireView(), maps.getString(R.string.string_poi_directions)).performClick();
        idle();
        // The directions sheet is found by its tag, and its parameters are read from its arguments
        // Bundle rather than from its views.
        DirectionsBottomSheetParameters directions = maps.getSupportFragmentManager().findFragmentByTag("DBSDF").requireArguments()
                .getParcelable("directions_bottom_sheet_arguments");
        // Exactly the one installed geo: handler is listed.
        assertEquals(List.of("org.example.maps"), directions.getPackageNames());
        // The geo URI must begin with the POI's own coordinates followed by a query. The URI is
        // also the assertion message, so a mismatch shows it.
        assertTrue(directions.getGeoUri().toString(), directions.getGeoUri().toString().startsWith("geo:45.8155,15.9825?"));

        // The report of an incorrect POI reaches the map server.
        withText(sheet.requireView(), maps.getString(R.string.string_poi_report_incorrect)).performClick();
        idle();
        androidx.fragment.app.DialogFragment report = (androidx.fragment.app.DialogFragment) maps.getSupportFragmentManager().findFragmentByTag("RPDF");
        ((TextView) report.requireView().findViewById(R.id.etMessage)).setText("The ramp is closed");
        ((androidx.appcompat.widget.Toolbar) report.requireView().findViewById(R.id.toolbar)).getMenu().performIdentifierAction(R.id.menu_add, 0);
        // Reports are matched on the raw request text: the JSON poi_id of the tapped ramp and the
        // typed message must both appear.
        waitFor(() -> server.reports().stream().anyMatch(r -> r.contains("\"poi_id\":\"ramp-quay\"") && r.contains("The ramp is closed")));
    }

    @Test
    public void theAnchorAlarmSetAtTheFixWarnsWhenTheFixDriftsPastItsRadius() {
        Maps maps = openMap(new Intent(ApplicationProvider.getApplicationContext(), Maps.class));
        // The anchor button shows the anchor card; set and then start are clicked in that order
        // before any new location arrives.
        maps.findViewById(R.id.maps_button_anchor).performClick();
        idle();
        ViewGroup card = maps.findViewById(R.id.maps_anchor_container);
        assertEquals(View.VISIBLE, card.getVisibility());
        card.findViewById(R.id.bAnchorSet).performClick();
        card.findViewById(R.id.bAnchorStart).performClick();
        idle();

        // 0.0001 degrees of latitude is about 11 m, within the 30 m alarm distance.
        feedFix(new LatLng(HARBOUR.latitude + 0.0001, HARBOUR.longitude));
        assertEquals(View.GONE, card.findViewById(R.id.clAnchorExceededContainer).getVisibility());
        // 0.001 degrees is about 111 m.
        feedFix(new LatLng(HARBOUR.latitude + 0.001, HARBOUR.longitude));
        // Crossing the radius both shows the exceeded container and raises a toast with the
        // anchor-alarm text.
        assertEquals(View.VISIBLE, card.findViewById(R.id.clAnchorExceededContainer).getVisibility());
        assertEquals(maps.getString(R.string.string_maps_anchor_alarm), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void navigatingATrollingShowsTheDistanceToItsTargetAndTheLegsBeyond() {
        // Three points 0.01 degrees apart: at the first, the target is the middle one and one leg remains.
        List<FP_Coordinate> route = new ArrayList<>();
        for (int i = 0; i < 3; i++)
            route.add(FP_Coordinate.Companion.fromLatLng(HARBOUR.latitude + 0.01 * i, HARBOUR.longitude));
        // The route is passed as an FP_Trolling with NAVIGATE set, so Maps opens in navigation, as
        // the session text checked below shows.
        Intent intent = new Intent(ApplicationProvider.getApplicationContext(), Maps.class)
                .putExtra("NAVIGATE", true).putExtra("LOCATION", new FP_Trolling("t1", route, 0, 0, 0));
        Maps maps = openMap(intent);

        float[] leg = new float[1];
        Location.distanceBetween(HARBOUR.latitude, HARBOUR.longitude, HARBOUR.latitude + 0.01, HARBOUR.longitude, leg);
        float[] next = new float[1];
        Location.distanceBetween(HARBOUR.latitude + 0.01, HARBOUR.longitude, HARBOUR.latitude + 0.02, HARBOUR.longitude, next);
        // 0.01 degrees of latitude is about 1.11 km, so the expected text carries about 2.2 km:
        // the distance to the middle point plus the leg beyond it, formatted by the app's own
        // DistanceConverter.
        String distance = new units.DistanceConverter(maps).formatDistance(leg[0] + next[0]);
        assertEquals(maps.getString(R.string.string_maps_navigating) + " · " + distance,
                ((TextView) maps.findViewById(R.id.maps_session_text)).getText().toString());
    }

    @Test
    public void theRulerMeasuresTwoTappedPoints() {
        Maps maps = openMap(new Intent(ApplicationProvider.getApplicationContext(), Maps.class));
        GoogleMap map = mapOf(maps);
        maps.findViewById(R.id.maps_button_ruler).performClick();
        idle();
        View mapView = ((SupportMapFragment) maps.getSupportFragmentManager().findFragmentById(R.id.map_container)).getView();
        // The two taps sit at a quarter and at three quarters of the map view's width, on its
        // horizontal midline.
        Point a = new Point(mapView.getWidth() / 4, mapView.getHeight() / 2);
        Point b = new Point(3 * mapView.getWidth() / 4, mapView.getHeight() / 2);
        tap(mapView, a);
        tap(mapView, b);

        // The expected distance is recomputed from the same screen points through the projection,
        // so it holds at whatever zoom the map is.
        LatLng from = map.getProjection().fromScreenLocation(a);
        LatLng to = map.getProjection().fromScreenLocation(b);
        float[] meters = new float[1];
        Location.distanceBetween(from.latitude, from.longitude, to.latitude, to.longitude, meters);
        String distance = new units.DistanceConverter(maps).formatDistance(meters[0]);
        String shown = ((TextView) maps.findViewById(R.id.maps_ruler_text)).getText().toString();
        // startsWith leaves room for any text after the formatted measurement; the shown text is
        // the failure message.
        assertTrue(shown, shown.startsWith(maps.getString(R.string.string_maps_ruler_distance, distance, 2)));
    }

    @Test
    public void anEnabledDownloadedChartIsTheMapsTileOverlayForPremium() throws Exception {
        AppClass app = ApplicationProvider.getApplicationContext();
        ShadowEnvironment.setExternalStorageState(android.os.Environment.MEDIA_MOUNTED);
        File dir = ChartMigrator.StorageHelper.getChartsDir(app);
        dir.mkdirs();
        byte[] tile = png();
        // One tile at zoom 10: x 557, TMS row 1023 - 360 (y 360 counted from the north).
        try (SQLiteDatabase db = SQLiteDatabase.openOrCreateDatabase(new File(dir, "Harbour.mbtiles"), null)) {
            db.execSQL("CREATE TABLE metadata (name TEXT, value TEXT)");
            db.execSQL("CREATE TABLE tiles (zoom_level INTEGER, tile_column INTEGER, tile_row INTEGER, tile_data BLOB)");
            db.execSQL("INSERT INTO metadata VALUES ('minzoom', '10'), ('maxzoom', '10'), ('bounds', '15.8,45.7,16.1,45.9')");
            ContentValues row = new ContentValues();
            row.put("zoom_level", 10);
            row.put("tile_column", 557);
            row.put("tile_row", 1023 - 360);
            row.put("tile_data", tile);
            db.insert("tiles", null, row);
        }
        new ChartFileManager(app).addName("Harbour.mbtiles");

        // Without premium the chart isn't shown.
        GoogleMap unpaid = mapOf(openMap(new Intent(app, Maps.class)));
        assertTrue(providers(unpaid, TileProvider2.class).isEmpty());

        app.setPremium(true);
        // A second Maps is opened after premium is set, and only its map is checked for the chart
        // overlay.
        GoogleMap map = mapOf(openMap(new Intent(app, Maps.class)));
        List<TileProvider2> charts = providers(map, TileProvider2.class);
        assertEquals(1, charts.size());
        assertArrayEquals(tile, tileOf(charts.get(0), 557, 360, 10).data);
        // Column 558 is a neighbour with no stored row. It must give TileProvider.NO_TILE rather
        // than the null that stands for "no tile now" in the failed-server test.
        assertEquals(TileProvider.NO_TILE, tileOf(charts.get(0), 558, 360, 10));
    }

    // ---------------------------------------------------------------------------------------

    /** The map screen with the device's GPS at the harbour (the map centres there). */
    private static Maps openMap(Intent intent) {
        AppClass app = ApplicationProvider.getApplicationContext();
        // Permission and a last known GPS location are in place before setup. A fresh location is
        // then fed, and the wait ends when the camera target's latitude is within 1e-6 degrees of
        // HARBOUR.
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        Location fix = fix(HARBOUR);
        shadowOf(app.getSystemService(LocationManager.class)).setLastKnownLocation(LocationManager.GPS_PROVIDER, fix);
        Maps maps = Robolectric.buildActivity(Maps.class, intent).setup().get();
        idle();
        feedFix(HARBOUR);
        GoogleMap map = mapOf(maps);
        waitFor(() -> Math.abs(map.getCameraPosition().target.latitude - HARBOUR.latitude) < 1e-6);
        return maps;
    }

    private static Location fix(LatLng at) {
        Location fix = new Location(LocationManager.GPS_PROVIDER);
        fix.setLatitude(at.latitude);
        fix.setLongitude(at.longitude);
        // A 5 m accuracy, the current wall time and Robolectric's elapsed-realtime clock give the
        // reading a current timestamp and a small error radius.
        fix.setAccuracy(5f);
        fix.setTime(System.currentTimeMillis());
        fix.setElapsedRealtimeNanos(SystemClock.elapsedRealtimeNanos());
        return fix;
    }

    /** A new fix, a few seconds after the last (the location updates come at most once a second). */
    private static void feedFix(LatLng at) {
        AppClass app = ApplicationProvider.getApplicationContext();
        // Two seconds of virtual time pass first; simulateLocation then delivers the reading to
        // the registered listeners, and idle runs what they post.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        shadowOf(app.getSystemService(LocationManager.class)).simulateLocation(fix(at));
        idle();
    }

    private static GoogleMap mapOf(Maps maps) {
        // getMapAsync reports the map through a callback, kept here in a one-element array. Null
        // comes back if the callback has not run by the end of idle.
        GoogleMap[] map = new GoogleMap[1];
        ((SupportMapFragment) maps.getSupportFragmentManager().findFragmentById(R.id.map_container)).getMapAsync(m -> map[0] = m);
        idle();
        return map[0];
    }

    private static MapSettingsBottomSheetDialogFragment settingsSheet(Maps maps) {
        // Sheets are found by the tag their companion objects expose; the result is null while the
        // sheet is not shown.
        return (MapSettingsBottomSheetDialogFragment) maps.getSupportFragmentManager()
                .findFragmentByTag(MapSettingsBottomSheetDialogFragment.Companion.getTag());
    }

    private static MapOverlaysSettingsSheet overlaysSheet(Maps maps) {
        return (MapOverlaysSettingsSheet) maps.getSupportFragmentManager()
                .findFragmentByTag(MapOverlaysSettingsSheet.Companion.getTagKey());
    }

    /** The map's objects: the Maps SDK lists none, so the stand-in's own lists are read. */
    @SuppressWarnings("unchecked")
    private static <T> List<T> objects(GoogleMap map, String field) {
        try {
            java.lang.reflect.Field f = GoogleMap.class.getDeclaredField(field);
            f.setAccessible(true);
            // The field's list is copied, so callers get a snapshot that later map changes don't
            // alter. A missing field fails the test with AssertionError instead of reading as
            // empty.
            return new ArrayList<>((List<T>) f.get(map));
        } catch (ReflectiveOperationException e) {
            throw new AssertionError(e);
        }
    }

    private static List<Marker> markers(GoogleMap map) {
        return objects(map, "markers");
    }

    /** The marker of the POI of this id; null while it is not on the map. */
    private static Marker poiMarker(GoogleMap map, String id) {
        // Markers without a MarkerWrapper tag are skipped, and the first marker with the id is
        // returned.
        return markers(map).stream().filter(m -> m.getTag() instanceof MarkerWrapper && id.equals(((MarkerWrapper) m.getTag()).getId()))
                .findFirst().orElse(null);
    }

    /** The view under root that shows this text. */
    private static View withText(View root, String text) {
        // contentEquals compares against the CharSequence shown, so styled text matches too. The
        // search is depth-first and returns the first match in child order, or null.
        if (root instanceof TextView && text.contentEquals(((TextView) root).getText()))
            return root;
        if (root instanceof ViewGroup)
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
                View found = withText(((ViewGroup) root).getChildAt(i), text);
                if (found != null)
                    return found;
            }
        return null;
    }

    /** The tile providers of this kind behind the map's tile overlays. */
    private static <T> List<T> providers(GoogleMap map, Class<T> type) {
        List<T> found = new ArrayList<>();
        for (TileOverlay overlay : MapScreenJobsTest.<TileOverlay>objects(map, "tileOverlays")) {
            try {
                // Each overlay's private tileProvider field is read and kept only when it is of
                // the requested class, in overlay order.
                java.lang.reflect.Field f = TileOverlay.class.getDeclaredField("tileProvider");
                f.setAccessible(true);
                Object provider = f.get(overlay);
                if (type.isInstance(provider))
                    found.add(type.cast(provider));
            } catch (ReflectiveOperationException e) {
                throw new AssertionError(e);
            }
        }
        return found;
    }

    /** A tile, asked for off the main thread as the map asks for its tiles. */
    private static Tile tileOf(Object provider, int x, int y, int zoom) throws Exception {
        // supplyAsync runs getTile on the common ForkJoinPool, and get blocks the test until it
        // returns; an exception thrown inside getTile surfaces as an ExecutionException.
        return CompletableFuture.supplyAsync(() -> ((TileProvider) provider).getTile(x, y, zoom)).get();
    }

    /** A small PNG image (its bytes are all the tests compare). */
    private static byte[] png() {
        // The 4×4 bitmap is filled with one colour and compressed losslessly; PNG ignores the
        // quality value of 100.
        android.graphics.Bitmap bitmap = android.graphics.Bitmap.createBitmap(4, 4, android.graphics.Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(0xFF2E7D32);
        java.io.ByteArrayOutputStream out = new java.io.ByteArrayOutputStream();
        bitmap.compress(android.graphics.Bitmap.CompressFormat.PNG, 100, out);
        return out.toByteArray();
    }

    private static void tap(View view, Point point) {
        long t = SystemClock.uptimeMillis();
        // Both events share down time t, and the up comes 50 ms later at the same point, which
        // reads as a tap rather than a drag or long press. Both are recycled after dispatch.
        MotionEvent down = MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, point.x, point.y, 0);
        MotionEvent up = MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, point.x, point.y, 0);
        view.dispatchTouchEvent(down);
        view.dispatchTouchEvent(up);
        down.recycle();
        up.recycle();
        idle();
    }

    private static void waitFor(BooleanSupplier condition) {
        long end = System.currentTimeMillis() + 10_000;
        // Polls the condition, running 100 ms of virtual main-looper time and sleeping 20 ms of
        // real time between checks so other threads can progress. After 10 s of wall-clock time it
        // fails with AssertionError; an interrupted sleep restores the interrupt flag, and polling
        // goes on.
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
        // Each call advances the paused main looper by 100 ms of virtual time and runs whatever
        // falls due.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
    }
}
