/*
 * Ties one POI map element to the Google Map marker made for it. The wrapper is stored as the
 * marker's tag, so code holding a marker can get the POI's type and data back. create is the only
 * way to build one, and visibility, selection and removal all act on that marker.
 */
package unnamed;

import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.model.BitmapDescriptor;
import com.google.android.gms.maps.model.BitmapDescriptorFactory;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;
import com.melvenix.fishingpoints.poi.json.JSON_PoiMapElementData;

/**
 * The map marker of one point of interest (its tag): the POI's type and data.
 */
public class MarkerWrapper {
    private final String id;
    private final Poi.PoiType type;
    private final Marker marker;
    private final JSON_PoiMapElementData data;

    private MarkerWrapper(String id, Poi.PoiType type, Marker marker, JSON_PoiMapElementData data) {
        this.id = id;
        this.type = type;
        this.marker = marker;
        this.data = data;
    }

    /** Null for an element without an id or a place. */
    public static MarkerWrapper create(Poi.PoiType type, JSON_PoiMapElementData data, BitmapDescriptor icon, GoogleMap map, boolean visible) {
        LatLng position = data.getPosition();
        // An element without an id or a position gets no marker and a null result, as does a map
        // that adds no marker.
        if (data.getId() == null || position == null)
            return null;
        Marker marker = map.addMarker(new MarkerOptions().position(position)
                .icon(icon).anchor(0.5f, 0.5f).zIndex(600).visible(visible));
        if (marker == null)
            return null;
        MarkerWrapper wrapper = new MarkerWrapper(data.getId(), type, marker, data);
        // The tag is set after construction so that it points back at this wrapper.
        marker.setTag(wrapper);
        return wrapper;
    }

    public String getId() {
        return id;
    }

    public Poi.PoiType getType() {
        return type;
    }

    public JSON_PoiMapElementData getData() {
        return data;
    }

    public Marker getMarker() {
        return marker;
    }

    public boolean isVisible() {
        return marker.isVisible();
    }

    public void setVisible(boolean visible) {
        marker.setVisible(visible);
    }

    /** A selected marker shows its type's large icon, an unselected one the small icon. */
    public void setSelected(boolean selected) {
        Integer res = type.getIconResForSize(selected);
        // A type without an icon for the requested size keeps its current icon.
        if (res != null)
            marker.setIcon(BitmapDescriptorFactory.fromResource(res));
    }

    public void remove() {
        marker.remove();
    }
}
