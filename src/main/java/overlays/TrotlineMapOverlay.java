/*
 * Keeps one polyline and two end markers on the map for a trotline. All three are created in the
 * constructor and kept for the overlay's lifetime. update() moves and restyles them in place
 * rather than adding new ones, and remove() takes all three off the map. Because the fields are
 * final, a removed overlay cannot draw again, so a new overlay is needed.
 */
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
import com.melvenix.fishingpoints.database.models.FP_Trotline;

import java.util.ArrayList;
import java.util.List;

/**
 * Draws one trotline: a line between its two ends and a marker on each end. Both markers carry
 * the trotline as their tag.
 */
public class TrotlineMapOverlay
{
    private static final int LINE_COLOR = Color.rgb(255, 193, 7);

    private FP_Trotline trotline;
    private final Marker startMarker, endMarker;
    private final Polyline line;

    public TrotlineMapOverlay(FP_Trotline trotline, Context context, GoogleMap map, boolean draggable, float density)
    {
        this.trotline = trotline;
        // The width is 4dp converted to pixels; with a density of 3 it is 12 px.
        line = map.addPolyline(new PolylineOptions()
                .add(trotline.getStartLatLng(), trotline.getEndLatLng())
                .color(LINE_COLOR)
                .width(4 * density));
        // addEnd tags each marker with the trotline field, so the field has to be assigned first
        // or the tags would be null.
        startMarker = addEnd(map, trotline.getStartLatLng(), draggable);
        endMarker = addEnd(map, trotline.getEndLatLng(), draggable);
    }

    private Marker addEnd(GoogleMap map, LatLng position, boolean draggable)
    {
        Marker marker = map.addMarker(new MarkerOptions()
                .position(position)
                .icon(BitmapDescriptorFactory.fromResource(R.drawable.ic_menu_trotline_white2))
                .anchor(0.5f, 0.5f)
                .draggable(draggable));
        marker.setTag(trotline);
        return marker;
    }

    /**
     * Takes the trotline's current ends; dimmed draws it faded.
     */
    public void update(FP_BaseLocation location, Context context, boolean draggable, boolean dimmed)
    {
        // A location that is not a trotline leaves the overlay exactly as it was.
        if (!(location instanceof FP_Trotline))
            return;
        trotline = (FP_Trotline) location;
        startMarker.setPosition(trotline.getStartLatLng());
        endMarker.setPosition(trotline.getEndLatLng());
        // getLinePoints reads the field that was just replaced, so the line follows the new ends.
        line.setPoints(getLinePoints());
        for (Marker marker : new Marker[]{startMarker, endMarker})
        {
            marker.setDraggable(draggable);
            // Dimming applies only to the markers; the line keeps its full colour.
            marker.setAlpha(dimmed ? 0.4f : 1f);
            // The tag is set again because the new data can be a different object, and the old tag
            // would point to stale data.
            marker.setTag(trotline);
        }
    }

    /**
     * Returns a new two-point list on each call, with the start first and the end second.
     */
    public List<LatLng> getLinePoints()
    {
        List<LatLng> points = new ArrayList<>();
        points.add(trotline.getStartLatLng());
        points.add(trotline.getEndLatLng());
        return points;
    }

    public void remove()
    {
        startMarker.remove();
        endMarker.remove();
        line.remove();
    }
}
