/*
 * Owns at most one Google Maps marker drawn as a direction arrow, plus five arrow bitmaps decoded
 * once from resources. showAt adds the marker on its first call and moves it on later calls. The
 * rotation, z-index, visibility and icon methods act on that marker and do nothing while there is
 * none. removeMarker takes it off the map and clears the reference, so the next showAt adds a new
 * marker that starts with the blue four-arrow icon.
 */
package unnamed;

import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.model.BitmapDescriptorFactory;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;
import com.melvenix.fishingpoints.R;

public final class MapMarkerHolder {

    private final Bitmap arrow3Blue;
    private final Bitmap arrow3Grey;
    private final Bitmap arrow4Blue;
    private final Bitmap arrow4Red;
    private final Bitmap arrow4Grey;
    private Marker marker;

    public MapMarkerHolder(Resources resources) {
        // getClass serves as a null check and throws NullPointerException for a null argument.
        resources.getClass();
        Resources res = resources;
        Bitmap icon = BitmapFactory.decodeResource(resources, R.drawable.arrow4_blue);
        // decodeResource returns null when a resource cannot be decoded; the getClass call makes
        // construction fail at once instead of storing a null icon.
        icon.getClass();
        this.arrow4Blue = icon;
        icon = BitmapFactory.decodeResource(res, R.drawable.arrow3_blue);
        icon.getClass();
        this.arrow3Blue = icon;
        icon = BitmapFactory.decodeResource(res, R.drawable.arrow4_red);
        icon.getClass();
        this.arrow4Red = icon;
        icon = BitmapFactory.decodeResource(res, R.drawable.arrow4_grey);
        icon.getClass();
        this.arrow4Grey = icon;
        icon = BitmapFactory.decodeResource(res, R.drawable.arrow3_grey);
        icon.getClass();
        this.arrow3Grey = icon;
    }

    /**
     * type 1 uses the three-arrow shape, types 2 and 3 the red four-arrow, and any other type the
     * blue four-arrow. Only accuracy exactly 3 gives the coloured version; otherwise the grey one
     * is used. Example: type 2 with accuracy 1 gives arrow4Grey.
     */
    private Bitmap selectIcon(int type, int accuracy) {
        switch (type) {
            case 1:
                return accuracy == 3 ? this.arrow3Blue : this.arrow3Grey;
            case 2:
            case 3:
                return accuracy == 3 ? this.arrow4Red : this.arrow4Grey;
            default:
                return accuracy == 3 ? this.arrow4Blue : this.arrow4Grey;
        }
    }

    /**
     * Icon changes made before showAt are lost rather than queued.
     */
    private void applyIcon(Bitmap icon) {
        Marker marker = this.marker;
        if (marker != null) {
            marker.setIcon(BitmapDescriptorFactory.fromBitmap(icon));
        }
    }

    public final String getMarkerId() {
        Marker marker = this.marker;
        if (marker != null) {
            return marker.getId();
        }
        return null;
    }

    /**
     * The getters return null while no marker exists.
     */
    public final Float getRotation() {
        Marker marker = this.marker;
        if (marker != null) {
            return marker.getRotation();
        }
        return null;
    }

    public final Float getZIndex() {
        Marker marker = this.marker;
        if (marker != null) {
            return marker.getZIndex();
        }
        return null;
    }

    public final void removeMarker() {
        Marker marker = this.marker;
        if (marker != null) {
            marker.remove();
        }
        this.marker = null;
    }

    public final void setRotation(float rotation) {
        Marker marker = this.marker;
        if (marker != null) {
            marker.setRotation(rotation);
        }
    }

    public final void setVisible(boolean visible) {
        Marker marker = this.marker;
        if (marker != null) {
            marker.setVisible(visible);
        }
    }

    public final void setZIndex(float zIndex) {
        Marker marker = this.marker;
        if (marker != null) {
            marker.setZIndex(zIndex);
        }
    }

    public final void showAt(LatLng position, GoogleMap googleMap) {
        position.getClass();
        googleMap.getClass();
        Marker marker = this.marker;
        if (marker == null) {
            // New markers are centred on the position (anchor 0.5, 0.5) and drawn at z-index 900.
            marker = googleMap.addMarker(new MarkerOptions().position(position).icon(BitmapDescriptorFactory.fromBitmap(this.arrow4Blue))
                    .zIndex(900.0F).anchor(0.5F, 0.5F));
            this.marker = marker;
        }
        // addMarker can return null, which leaves this.marker null; the next call then tries to
        // add the marker again.
        if (marker != null) {
            marker.setPosition(position);
        }
    }

    public final void updateIcon(int type, int accuracy) {
        applyIcon(selectIcon(type, accuracy));
    }

}
