package overlays;

import android.content.Context;
import android.graphics.Color;

import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.model.BitmapDescriptorFactory;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;
import com.google.android.gms.maps.model.Polyline;
import com.google.android.gms.maps.model.PolylineOptions;
import com.melvenix.fishingpoints.R;
import com.melvenix.fishingpoints.database.models.FP_BaseLocation;
import com.melvenix.fishingpoints.database.models.FP_Coordinate;
import com.melvenix.fishingpoints.database.models.FP_Trolling;

import java.util.ArrayList;
import java.util.List;

/**
 * Draws one trolling path: the route line and a marker at its start, which carries the path as
 * its tag.
 */
public class TrollingMapOverlay
{
    private static final int ROUTE_COLOR = Color.rgb(3, 169, 244);

    private FP_Trolling trolling;
    private final Marker startMarker;
    private Polyline route;
    private final float density;

    /**
     * speedUnit is the unit the path's speeds would be shown in; the route itself does not
     * depend on it.
     */
    public TrollingMapOverlay(FP_Trolling trolling, Context context, GoogleMap map, boolean draggable, int speedUnit, float density)
    {
        this.trolling = trolling;
        this.density = density;
        route = addRoute(map);
        startMarker = map.addMarker(new MarkerOptions()
                .position(getRoutePoints().get(0))
                .icon(BitmapDescriptorFactory.fromResource(R.drawable.ic_menu_trolling_white2))
                .anchor(0.5f, 0.5f)
                .draggable(draggable));
        startMarker.setTag(trolling);
    }

    private Polyline addRoute(GoogleMap map)
    {
        return map.addPolyline(new PolylineOptions()
                .addAll(getRoutePoints())
                .color(ROUTE_COLOR)
                .width(4 * density));
    }

    /**
     * Draws the route again from the path's current coordinates, e.g. after catches were added.
     */
    public void refreshRoute(FP_Trolling trolling, GoogleMap map)
    {
        this.trolling = trolling;
        route.remove();
        route = addRoute(map);
        startMarker.setPosition(getRoutePoints().get(0));
        startMarker.setTag(trolling);
    }

    /**
     * Takes the path's current data; dimmed draws it faded.
     */
    public void update(FP_BaseLocation location, Context context, boolean draggable, boolean dimmed)
    {
        if (!(location instanceof FP_Trolling))
            return;
        trolling = (FP_Trolling) location;
        route.setPoints(getRoutePoints());
        startMarker.setPosition(getRoutePoints().get(0));
        startMarker.setDraggable(draggable);
        startMarker.setAlpha(dimmed ? 0.4f : 1f);
        startMarker.setTag(trolling);
    }

    public List<LatLng> getRoutePoints()
    {
        List<LatLng> points = new ArrayList<>();
        for (FP_Coordinate coordinate : trolling.getCoordinates())
            points.add(coordinate.getLatLng());
        return points;
    }

    public void remove()
    {
        startMarker.remove();
        route.remove();
    }
}
