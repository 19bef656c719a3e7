package overlays;

import android.content.Context;

import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.model.BitmapDescriptorFactory;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;
import com.melvenix.fishingpoints.R;
import com.melvenix.fishingpoints.database.models.FP_BaseLocation;
import com.melvenix.fishingpoints.database.models.FP_Location;

/**
 * Draws one saved point as a marker. The marker's tag is the location, so a tap on it can be
 * traced back.
 */
public class LocationMapOverlay
{
    private FP_Location location;
    private Marker marker;

    public LocationMapOverlay(FP_Location location, Context context, GoogleMap map, boolean draggable)
    {
        this.location = location;
        marker = map.addMarker(new MarkerOptions()
                .position(location.getLatLng())
                .icon(BitmapDescriptorFactory.fromResource(R.drawable.ic_location_marker))
                .anchor(0.5f, 1f)
                .draggable(draggable));
        marker.setTag(location);
    }

    /**
     * Takes the location's current data; dimmed draws the marker faded.
     */
    public void update(FP_BaseLocation location, Context context, boolean draggable, boolean dimmed)
    {
        if (!(location instanceof FP_Location))
            return;
        this.location = (FP_Location) location;
        marker.setPosition(this.location.getLatLng());
        marker.setDraggable(draggable);
        marker.setAlpha(dimmed ? 0.4f : 1f);
        marker.setTag(location);
    }

    /**
     * Where the marker stands now (it may have been dragged), or the stored position.
     */
    public LatLng getPosition(boolean fromMarker)
    {
        return fromMarker ? marker.getPosition() : location.getLatLng();
    }

    public void remove()
    {
        marker.remove();
    }
}
