/*
 * Base class for a map object that tracks its selected, clustered, visible and z-index state and
 * routes matching and icon styling by the location type given to its constructor. The three match
 * methods cast this to LocationMarker, TrotlineMarkerOverlay or TrollingMarkers according to that
 * type, and cast the argument to the matching model or builder class. So the type must agree with
 * both the concrete subclass and the argument's class, or a ClassCastException follows.
 * updateMarkerStyle and renderBuilder match first, then ask an IconFactory for a descriptor and
 * apply it through the subclass's setIcon.
 */
package unnamed;

import android.content.Context;

import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.model.BitmapDescriptor;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;
import com.google.android.gms.maps.model.Polyline;
import com.google.android.gms.maps.model.PolylineOptions;
import com.melvenix.fishingpoints.database.models.FP_BaseLocation;
import com.melvenix.fishingpoints.database.models.FP_Location;
import com.melvenix.fishingpoints.database.models.FP_Trolling;
import com.melvenix.fishingpoints.database.models.FP_Trotline;
import com.melvenix.fishingpoints.database.models.builders.FP_NewBaseLocationBuilder;
import com.melvenix.fishingpoints.database.models.builders.FP_NewLocationBuilder;
import com.melvenix.fishingpoints.database.models.builders.FP_NewTrollingBuilder;
import com.melvenix.fishingpoints.database.models.builders.FP_NewTrotlineBuilder;

public abstract class MapMarkerRenderer {
    private boolean clustered;
    private boolean selected;
    /**
     * Fixed at construction and picks which subclass cast the match methods perform. Any value
     * other than the three handled cases makes every match return false.
     */
    private final CatchRequestFactory.LocationType type;
    private boolean visible;
    private int zIndex;

    public MapMarkerRenderer(CatchRequestFactory.LocationType locationType) {
        this.type = locationType;
    }

    /**
     * Callers pass this.clustered as the background choice. A null result makes both callers leave
     * the current icon unchanged.
     */
    private final BitmapDescriptor createIcon(IconFactory iconFactory, Integer iconId, LocationRef iconRef, boolean showCatcheIndicator, boolean useClusterBackground) {
        return iconFactory.createDescriptor(iconId, iconRef, showCatcheIndicator, useClusterBackground);
    }

    public final Marker addMarker(MarkerOptions options, GoogleMap map) {
        return map.addMarker(options);
    }

    public final Polyline addPolyline(PolylineOptions options, GoogleMap map) {
        return map.addPolyline(options);
    }

    public abstract boolean containsMarker(Marker marker);

    public final int getZIndex() {
        return this.zIndex;
    }

    public final boolean isClustered() {
        return this.clustered;
    }

    public final boolean isSelected() {
        return this.selected;
    }

    /**
     * For a LOCATION renderer, a location that is not an FP_Location fails the cast instead of
     * returning false.
     */
    public final boolean matchesLocation(FP_BaseLocation location) {
        switch (this.type) {
            case LOCATION:
                return ((LocationMarker) this).matchesLocation((FP_Location) location);
            case TROTLINE:
                return ((TrotlineMarkerOverlay) this).matchesTrotline((FP_Trotline) location);
            case TROLLING:
                return ((TrollingMarkers) this).matchesTrolling((FP_Trolling) location);
            default:
                return false;
        }
    }

    public final boolean matchesBuilder(FP_NewBaseLocationBuilder builder) {
        switch (this.type) {
            case LOCATION:
                return ((LocationMarker) this).matchesBuilder((FP_NewLocationBuilder) builder);
            case TROTLINE:
                return ((TrotlineMarkerOverlay) this).matchesBuilder((FP_NewTrotlineBuilder) builder);
            case TROLLING:
                return ((TrollingMarkers) this).matchesBuilder((FP_NewTrollingBuilder) builder);
            default:
                return false;
        }
    }

    /**
     * Relies only on the subclass's id check; for example, a LOCATION renderer calls
     * LocationMarker.matchesId(search).
     */
    public final boolean matchesQuery(String search) {
        switch (this.type) {
            case LOCATION:
                return ((LocationMarker) this).matchesId(search);
            case TROTLINE:
                return ((TrotlineMarkerOverlay) this).matchesId(search);
            case TROLLING:
                return ((TrollingMarkers) this).matchesId(search);
            default:
                return false;
        }
    }

    public abstract void onLocationRendered(FP_BaseLocation location);

    public final boolean isVisible() {
        return this.visible;
    }

    public abstract void remove();

    /**
     * Does nothing unless matchesLocation accepts the location. onLocationRendered runs before the
     * icon is built. The catch indicator is requested only when the caller asks for it and
     * location.hasCatches() is true, so showCatcheIndicator true with no catches passes false. The
     * background choice comes from this.clustered.
     */
    public final void updateMarkerStyle(FP_BaseLocation location, Context context, IconFactory iconFactory, boolean showClusterBackground, boolean showCatcheIndicator) {
        if (matchesLocation(location)) {
            onLocationRendered(location);
            BitmapDescriptor createIcon = createIcon(iconFactory, location.getIconId(), location.getIcon(context), showCatcheIndicator && location.hasCatches(), this.clustered);
            if (createIcon != null) {
                setIcon(createIcon);
            }
        }
    }

    /**
     * Unlike updateMarkerStyle, this never calls onLocationRendered. The icon id comes from the
     * builder's legacy id.
     */
    public final void renderBuilder(FP_NewBaseLocationBuilder builder, Context context, IconFactory iconFactory, boolean showClusterBackground, boolean showCatcheIndicator) {
        // A builder whose class does not match this renderer's type fails the cast in
        // matchesBuilder. The catch indicator follows the same rule as in updateMarkerStyle, using
        // builder.hasCatches().
        if (matchesBuilder(builder)) {
            BitmapDescriptor createIcon = createIcon(iconFactory, builder.getLegacyIconId(), builder.buildIconWithContext(context), showCatcheIndicator && builder.hasCatches(), this.clustered);
            if (createIcon != null) {
                setIcon(createIcon);
            }
        }
    }

    public abstract void setIcon(BitmapDescriptor icon);

    public abstract void setPriority(int priority);

    /**
     * Only records the flag and calls neither setSelectedState nor setIcon, so the map object's
     * look changes only through those.
     */
    public final void setSelected(boolean value) {
        this.selected = value;
    }

    public abstract void setSelectedState(boolean value);

    /**
     * Only stores the value. It does not call setPriority.
     */
    public final void setZIndex(int value) {
        this.zIndex = value;
    }

    /**
     * Read by the next updateMarkerStyle or renderBuilder call to choose the icon background.
     * Setting it alone does not redraw the current icon.
     */
    public final void setClustered(boolean value) {
        this.clustered = value;
    }

    public final void setVisible(boolean value) {
        this.visible = value;
    }

    public abstract LatLng getPosition(boolean includeFlippedCoords);
}
