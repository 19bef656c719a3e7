/*
 * Keeps one MarkerClusterPresenter per POI type on a GoogleMap and keeps them in step with user
 * preferences, camera state and the selected marker. refreshClusters turns presenters on or off
 * per type from PoiTypePreferences, creates a presenter the first time a type is enabled, and
 * records whether any type is enabled. setCameraState stores bounds and zoom and pushes them to
 * every presenter through updateMarkers. All three do nothing unless settings reports both
 * available and ready.
 */
package unnamed;

import android.content.Context;

import com.google.android.gms.maps.GoogleMap;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public final class MapClusterController {
    private final TokenManager iconFactory;
    private Context context;
    private LoggingRepository styleProvider;
    private ApiConfig clusterPolicy;
    private AnalyticsManager clusterStyle;
    private GoogleMap googleMap;
    private PoiController settings;
    /**
     * Presenters are only ever added; refreshClusters adds one only when findMarker finds none for
     * the type, so it creates at most one per type.
     */
    private List markers;
    private LatLngBounds2 cameraBounds;
    /**
     * Null until setCameraState runs, so presenters created or updated before then receive a null
     * zoom, and refreshClusters also passes null bounds.
     */
    private Float zoomLevel;
    private boolean hasClusters;
    private MarkerWrapper selectedMarker;

    public MapClusterController(Context context, LoggingRepository styleProvider, TokenManager iconFactory, ApiConfig clusterPolicy, AnalyticsManager clusterStyle, PoiController settings, GoogleMap googleMap) {
        // Each getClass call throws NullPointerException on a null argument, before any field is
        // set.
        context.getClass();
        styleProvider.getClass();
        iconFactory.getClass();
        clusterPolicy.getClass();
        clusterStyle.getClass();
        settings.getClass();
        googleMap.getClass();
        this.markers = (List)(new ArrayList());
        this.context = context;
        this.styleProvider = styleProvider;
        this.iconFactory = iconFactory;
        this.clusterPolicy = clusterPolicy;
        this.clusterStyle = clusterStyle;
        this.settings = settings;
        this.googleMap = googleMap;
    }

    private final boolean isEnabledAndReady() {
        return this.settings.isReady();
    }


    /**
     * Linear search returning the first presenter of the given type, or null.
     */
    private final MarkerClusterPresenter findMarker(Poi.PoiType markerType) {
        Iterator iterator = this.markers.iterator();
        while (iterator.hasNext()) {
            MarkerClusterPresenter marker = (MarkerClusterPresenter) iterator.next();
            if (marker.getMarkerType() == markerType) {
                return marker;
            }
        }
        return null;
    }

    private final boolean isSettingsEnabled() {
        return this.settings.isAvailable();
    }

    public final void refreshClusters() {
        if (this.isSettingsEnabled() && this.isEnabledAndReady()) {
            PoiTypePreferences poiPreferences = new PoiTypePreferences(this.context);
            boolean anyEnabled = false;

                for (Poi.PoiType type: Poi.PoiType.values()){
                    boolean isEnabled = poiPreferences.isTypeOn(type);
                    MarkerClusterPresenter marker = this.findMarker(type);
                    // An existing presenter gets the new flag and the stored camera state even
                    // when its type is now off; a disabled type with no presenter gets nothing
                    // built.
                    if (marker != null) {
                        marker.setEnabled(isEnabled);
                        marker.onCameraChanged(this.cameraBounds, this.zoomLevel);
                        if (isEnabled) {
                            anyEnabled = true;
                        }
                    } else if (isEnabled) {
                        marker = new MarkerClusterPresenter(this.context, this.styleProvider, this.iconFactory, this.clusterPolicy, this.settings, type, this.googleMap, isEnabled, this.cameraBounds, this.zoomLevel);
                        this.markers.add(marker);
                        marker.onCameraChanged(this.cameraBounds, this.zoomLevel);
                        anyEnabled = true;
                    }

                    // Only types the preferences mark for reporting and that have a database name
                    // are logged, keyed by that name with the type's current on/off value.
                    if (poiPreferences.shouldReportType(type) && type.getDbName() != null) {
                        String key;
                        key = "" + type.getDbName();
                        EventLogger.Companion.setBoolean(key, isEnabled);
                    }
                }

            // Written only when the refresh ran; for example, one enabled type among several gives
            // true.
            this.hasClusters = anyEnabled;
        }
    }

    /**
     * Deselects but keeps the reference, so selectedMarker still points at the old marker
     * afterwards.
     */
    public final void clearSelection() {
        if (this.selectedMarker != null ) {
            this.selectedMarker.setSelected(false);
        }
    }

    public final void updateMarkers(LatLngBounds2 cameraBounds) {
        // Uses the bounds passed in but the stored zoom; null bounds skip the update.
        if (this.isSettingsEnabled() && this.isEnabledAndReady() && cameraBounds != null) {
            Iterator iterator = this.markers.iterator();
            while (iterator.hasNext()) {
                MarkerClusterPresenter presenter = (MarkerClusterPresenter)iterator.next();
                presenter.onCameraChanged(cameraBounds, this.zoomLevel);
            }
        }

    }

    public final boolean hasClusterOverlay() {
        return hasClusters;
    }

    /**
     * Judged only from the stored camera bounds: false before any camera state, otherwise the
     * bounds are expanded by MapUtils.geometry and must be valid and pass isWithin against the
     * default radius.
     */
    public final boolean isSelectionVisible() {
        LatLngBounds2 bounds = this.cameraBounds;
        if (bounds == null) {
            return false;
        }
        boolean visible = false;
        LatLngBounds2 expanded;
        if (bounds != null) {
            MapUtils.geometry geometry = MapUtils.geometry;
            bounds.getClass();
            expanded = geometry.expandBounds(bounds);
        } else {
            expanded = null;
        }

        if (expanded != null && expanded.isValid()) {
            MapUtils.geometry geometry = MapUtils.geometry;
            if (geometry.isWithin(expanded, geometry.getDefaultRadius())) {
                visible = true;
            }
        }

        return visible;
    }

    public final void setCameraState(LatLngBounds2 cameraBounds, float zoomLevel) {
        if (this.isSettingsEnabled() && this.isEnabledAndReady()) {
            this.cameraBounds = cameraBounds;
            this.zoomLevel = zoomLevel;
            this.updateMarkers(this.cameraBounds);

        }
    }

    /**
     * The previous marker is deselected before the new one is stored and selected.
     */
    public final void setSelectedMarker(MarkerWrapper marker) {
        marker.getClass();
        this.clearSelection();
        this.selectedMarker = marker;
        if (this.selectedMarker != null) {
            this.selectedMarker.setSelected(true);
        }

    }
}
