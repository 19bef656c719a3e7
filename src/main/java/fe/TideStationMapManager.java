package fe;

import android.content.Context;
import android.location.Location;

import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.LatLngBounds;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.VisibleRegion;
import com.melvenix.fishingpoints.DaggerAppComponent;
import com.melvenix.fishingpoints.forecasts.tides.json.JSON_TideStation;

import android.os.Handler;
import android.os.Looper;

import androidx.lifecycle.LifecycleOwner;
import androidx.lifecycle.LifecycleOwnerKt;

import dagger.hilt.internal.GeneratedComponentManager;
import kotlin.Unit;
import kotlinx.coroutines.BuildersKt;
import kotlinx.coroutines.CoroutineScope;
import kotlinx.coroutines.CoroutineStart;
import kotlinx.coroutines.Dispatchers;
import kotlinx.coroutines.GlobalScope;
import kotlinx.coroutines.Job;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import unnamed.TideRepository;
import unnamed.TideStationMarker;

/**
 * The tide stations of the forecast location picker: the app's station list (the tide repository:
 * the forecast server's list, cached on the device), the stations near a point or inside the visible
 * region, and their markers on the map. The listener hides the GPS button and fits the camera while
 * stations are shown, shows the button again when they are cleared, and hears when the list is there.
 */
public class TideStationMapManager
{
    /** Stations farther than this from the point are not suggested. */
    private static final float NEAR_RADIUS_M = 50000f;
    private static final int MAX_NEAR = 10;
    /** Below this zoom the station markers are hidden. */
    private static final float MIN_MARKER_ZOOM = 6f;

    public interface TideStationMapListener
    {
        void showGpsButton();

        void hideGpsButtonAndFit();

        /** The station list has been loaded (from the cache or the server): suggestions may change. */
        void onTideStationsLoaded();
    }

    public static class TideStationBounds
    {
        /** Bounds around the stations with coordinates, and the extra point when given. */
        public static LatLngBounds fromStations(List<JSON_TideStation> stations, LatLng extra)
        {
            LatLngBounds.Builder builder = new LatLngBounds.Builder();
            for (JSON_TideStation station : stations)
                if (station.hasCoordinates())
                    builder.include(station.getCoordinates());
            if (extra != null)
                builder.include(extra);
            return builder.build();
        }
    }

    private final Context context;
    private final TideStationMapListener listener;
    private final List<JSON_TideStation> allStations = new ArrayList<>();
    private final List<TideStationMarker> markers = new ArrayList<>();
    private final List<JSON_TideStation> shownStations = new ArrayList<>();
    private Location currentLocation;
    private String selectedId;
    private boolean mapReady = false;

    public TideStationMapManager(Context context, TideStationMapListener listener)
    {
        this.context = context;
        this.listener = listener;
    }

    /**
     * Loads the station list: the cached one, or the server's when there is none or it is older than
     * two weeks. The listener hears when it is there; without it there are no stations.
     */
    public void init()
    {
        TideRepository repository = ((DaggerAppComponent.SingletonC) ((GeneratedComponentManager<?>)
                context.getApplicationContext()).generatedComponent()).tideStationRepository();
        CoroutineScope scope = context instanceof LifecycleOwner
                ? LifecycleOwnerKt.getLifecycleScope((LifecycleOwner) context) : GlobalScope.INSTANCE;
        Job job = BuildersKt.launch(scope, Dispatchers.getIO(), CoroutineStart.DEFAULT,
                (coroutineScope, continuation) -> repository.refreshTides(continuation));
        Handler main = new Handler(Looper.getMainLooper());
        job.invokeOnCompletion(failure -> {
            if (failure == null)
                main.post(() -> onStationsLoaded(repository.getState().getValue().getTideStations()));
            return Unit.INSTANCE;
        });
    }

    private void onStationsLoaded(List<JSON_TideStation> stations)
    {
        allStations.clear();
        if (stations != null)
            for (JSON_TideStation station : stations)
                if (station.hasCoordinates())
                    allStations.add(station);
        if (listener != null)
            listener.onTideStationsLoaded();
    }

    public void onMapReady()
    {
        mapReady = true;
    }

    public void setCurrentLocation(Location location)
    {
        currentLocation = location;
    }

    /** The nearest stations within 50 km of center, nearest first, at most 10. */
    public List<JSON_TideStation> getStationsNear(LatLng center)
    {
        Location from = new Location("");
        from.setLatitude(center.latitude);
        from.setLongitude(center.longitude);
        Location scratch = new Location("");
        List<JSON_TideStation> near = new ArrayList<>();
        for (JSON_TideStation station : allStations)
        {
            Float distance = station.calculateDistance(from, scratch);
            if (distance != null && distance <= NEAR_RADIUS_M)
                near.add(station);
        }
        Collections.sort(near, (a, b) -> Float.compare(a.getDistance(), b.getDistance()));
        return near.size() > MAX_NEAR ? new ArrayList<>(near.subList(0, MAX_NEAR)) : near;
    }

    /** The stations inside the visible region. */
    public List<JSON_TideStation> getStationsInRegion(VisibleRegion region)
    {
        List<JSON_TideStation> inside = new ArrayList<>();
        for (JSON_TideStation station : allStations)
            if (region.latLngBounds.contains(station.getCoordinates()))
                inside.add(station);
        return inside;
    }

    /** Replaces the shown markers with these stations' and lets the listener fit the camera. */
    public void showStations(List<JSON_TideStation> stations, GoogleMap map)
    {
        removeMarkers();
        shownStations.clear();
        shownStations.addAll(stations);
        for (JSON_TideStation station : stations)
            markers.add(new TideStationMarker(station, map, null));
        if (listener != null && !stations.isEmpty())
            listener.hideGpsButtonAndFit();
    }

    public void clearStations()
    {
        removeMarkers();
        shownStations.clear();
        selectedId = null;
        if (listener != null)
            listener.showGpsButton();
    }

    private void removeMarkers()
    {
        for (TideStationMarker marker : markers)
            marker.clearMap();
        markers.clear();
    }

    /** The bounds of the shown stations and the current location. */
    public LatLngBounds getCurrentBounds()
    {
        LatLng here = currentLocation != null ? new LatLng(currentLocation.getLatitude(), currentLocation.getLongitude()) : null;
        return TideStationBounds.fromStations(shownStations, here);
    }

    public TideStationMarker findMarker(Marker marker)
    {
        for (TideStationMarker stationMarker : markers)
            if (stationMarker.hasMarker(marker))
                return stationMarker;
        return null;
    }

    public boolean isStationInView(String id)
    {
        for (TideStationMarker stationMarker : markers)
            if (stationMarker.matchesId(id))
                return true;
        return false;
    }

    /** A saved station: it gets a marker if the shown list lacks it, and is marked selected. */
    public void showSelectedStation(JSON_TideStation station, GoogleMap map)
    {
        if (!isStationInView(station.getId()))
        {
            shownStations.add(station);
            markers.add(new TideStationMarker(station, map, null));
        }
        selectedId = station.getId();
    }

    public void highlightStation(JSON_TideStation station, GoogleMap map)
    {
        showSelectedStation(station, map);
    }

    public void clearSelection()
    {
        selectedId = null;
    }

    /** Keeps the shown markers to those inside the region. */
    public void refreshRegion(VisibleRegion region, GoogleMap map)
    {
        if (!mapReady)
            return;
        for (TideStationMarker stationMarker : markers)
            if (stationMarker.getMarker() != null)
                stationMarker.getMarker().setVisible(region.latLngBounds.contains(stationMarker.getMarker().getPosition()));
    }

    /** Hides the markers when zoomed out below level 6. */
    public void updateZoom(VisibleRegion region, float zoom)
    {
        for (TideStationMarker stationMarker : markers)
            if (stationMarker.getMarker() != null && zoom < MIN_MARKER_ZOOM)
                stationMarker.getMarker().setVisible(false);
    }
}
