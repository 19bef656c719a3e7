package unnamed;

import android.content.Context;

import com.google.android.gms.maps.model.BitmapDescriptor;
import com.google.android.gms.maps.model.BitmapDescriptorFactory;
import com.melvenix.fishingpoints.database.models.FP_BaseLocation;

/** Makes the map marker icons of the locations; one instance for the app, so icons are shared. */
public class IconFactory {
    private final Context context;

    private boolean highlightSelected = false;

    public IconFactory(Context context) {
        this.context = context;
    }

    /** The map highlights its places: their markers are drawn at the normal size. */
    public void setHighlightSelected(boolean highlightSelected) {
        this.highlightSelected = highlightSelected;
    }

    /** The clustered marker icon of a saved place. */
    public BitmapDescriptor createDescriptor(FP_BaseLocation location) {
        return createDescriptor(location.getIconId(), location.getIcon(context), location.hasCatches(), true);
    }

    /**
     * The marker icon of a place: its icon drawn on a marker (the grey placeholder when it has
     * none), smaller where markers are clustered. iconId is the place's legacy icon id, which the
     * icon already reflects.
     */
    public BitmapDescriptor createDescriptor(Integer iconId, LocationRef icon, boolean showCatchIndicator, boolean clustered) {
        // With highlighting on, clustered markers keep the normal size too.
        BitmapMarkerFactory.MarkerSize size = clustered && !highlightSelected ? BitmapMarkerFactory.MarkerSize.MAP_SMALL : BitmapMarkerFactory.MarkerSize.MAP_NORMAL;
        return BitmapDescriptorFactory.fromBitmap(BitmapMarkerFactory.Factory.createForMarkerSize(icon,
                size, context.getResources().getDisplayMetrics().density, context.getResources()));
    }
}
