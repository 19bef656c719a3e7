package unnamed;

import android.content.Context;

import com.google.android.gms.maps.model.BitmapDescriptor;
import com.google.android.gms.maps.model.BitmapDescriptorFactory;

/** Makes the map marker icons of the locations; one instance for the app, so icons are shared. */
public class IconFactory {
    private final Context context;

    public IconFactory(Context context) {
        this.context = context;
    }

    /**
     * The marker icon of a place: its icon drawn on a marker (the grey placeholder when it has
     * none), smaller where markers are clustered. iconId is the place's legacy icon id, which the
     * icon already reflects.
     */
    public BitmapDescriptor createDescriptor(Integer iconId, LocationRef icon, boolean showCatchIndicator, boolean clustered) {
        BitmapMarkerFactory.MarkerSize size = clustered ? BitmapMarkerFactory.MarkerSize.MAP_SMALL : BitmapMarkerFactory.MarkerSize.MAP_NORMAL;
        return BitmapDescriptorFactory.fromBitmap(BitmapMarkerFactory.Factory.createForMarkerSize(icon,
                size, context.getResources().getDisplayMetrics().density, context.getResources()));
    }
}
