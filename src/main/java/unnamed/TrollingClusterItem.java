/*
 * Holds one trolling record together with the map marker options for its start and end points and
 * the polyline options for its path. update replaces the record and, when the icon factory returns
 * a descriptor, applies that icon to both markers. Records that fail matchesLocation are ignored.
 * The getClass calls throw NullPointerException on null arguments.
 */
package unnamed;

import com.google.android.gms.maps.model.BitmapDescriptor;
import com.google.android.gms.maps.model.MarkerOptions;
import com.google.android.gms.maps.model.PolylineOptions;
import com.melvenix.fishingpoints.database.models.FP_Trolling;

public final class TrollingClusterItem extends ThemeStyles.LocationRenderer {
    private final PolylineOptions polylineOptions;
    private final MarkerOptions endMarker;
    private final MarkerOptions startMarker;
    private FP_Trolling trolling;

    public TrollingClusterItem(FP_Trolling item, MarkerOptions startMarker, MarkerOptions endMarker, PolylineOptions polylineOptions) {
        super(item);
        // Each getClass call acts as a null check; the superclass has already received item by
        // this point.
        item.getClass();
        startMarker.getClass();
        endMarker.getClass();
        polylineOptions.getClass();
        this.trolling = item;
        this.startMarker = startMarker;
        this.endMarker = endMarker;
        this.polylineOptions = polylineOptions;
    }

    public void setIcon(BitmapDescriptor icon) {
        icon.getClass();
        // Both markers share one icon, and the polyline is left as it is.
        this.startMarker.icon(icon);
        this.endMarker.icon(icon);
    }

    public final MarkerOptions getEndMarker() {
        return endMarker;
    }

    public final FP_Trolling getTrolling() {
        return trolling;
    }

    public final PolylineOptions getPolylineOptions() {
        return polylineOptions;
    }

    public final MarkerOptions getStartMarker() {
        return startMarker;
    }

    public final void setTrolling(FP_Trolling trolling) {
        trolling.getClass();
        this.trolling = trolling;
    }

    public final void update(FP_Trolling t, IconFactory iconFactory, boolean selected) {
        t.getClass();
        iconFactory.getClass();
        // A record that does not match leaves this item entirely unchanged.
        if (!matchesLocation(t)) {
            return;
        }
        this.setTrolling(t);
        BitmapDescriptor desc = iconFactory.createIcon(t.getIconType(), t.getIconColor(), t.getIconVariant(), true);
        // A null descriptor keeps the current marker icons, though the new record has already been
        // stored.
        if (desc != null) {
            this.setIcon(desc);
        }

    }
}
