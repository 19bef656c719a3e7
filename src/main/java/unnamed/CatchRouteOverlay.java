/*
 * Draws a recorded route on a Google map: a dashed geodesic polyline, a single position marker
 * that uses the recording bitmap, and catch markers kept in a MarkerList. The polyline and the
 * marker are created lazily and held in fields, so clear() must null them for the next update to
 * recreate them. restoreState rebuilds the marker, the line and the catch markers from saved
 * points and catches.
 */
package unnamed;

import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.util.TypedValue;

import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.model.BitmapDescriptor;
import com.google.android.gms.maps.model.BitmapDescriptorFactory;
import com.google.android.gms.maps.model.Dash;
import com.google.android.gms.maps.model.Gap;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;
import com.google.android.gms.maps.model.Polyline;
import com.google.android.gms.maps.model.PolylineOptions;
import com.melvenix.fishingpoints.R;
import com.melvenix.fishingpoints.database.models.FP_NewCatchBuilder;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

import kotlin.collections.CollectionsKt;

public final class CatchRouteOverlay {
    private final Resources resources;
    private final float pxPerDp;
    private final Bitmap markerBitmap;
    private Polyline polyline;
    private Marker marker;
    private MarkerList markerStore;

    public CatchRouteOverlay(Resources res) {
        this.resources = res;
        this.markerBitmap = BitmapFactory.decodeResource(res, R.drawable.recording_marker);
        this.markerStore = new MarkerList();
        // Pixels per density-independent pixel on this display, used to scale the dash pattern; at
        // a density of 2 this is 2.0.
        this.pxPerDp = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 1.0f, res.getDisplayMetrics());
    }

    // region update map with new content

    public final void showCatch(FP_NewCatchBuilder catchBuilder, GoogleMap map) {
        List<FP_NewCatchBuilder> catches = CollectionsKt.listOf(catchBuilder);
        this.drawCatches(catches, map);
    }

    /**
     * Adds a CatchMarkerItem to the map for each catch that has a location and records it in
     * markerStore. The index still advances for catches without a position, so priority follows
     * list position.
     */
    public final void drawCatches(List<FP_NewCatchBuilder> catches, GoogleMap map) {
        int i = 0;
        for (FP_NewCatchBuilder cB : catches) {
            // Priority falls with list order, so earlier catches get larger values: the first
            // catch gets 0 and the third gets -2.
            int priority = -i;

            LatLng pos = cB.getLatLng();
            if (pos != null) {
                String icon = cB.getIcon();
                CatchMarkerItem marker = new CatchMarkerItem(pos, icon, -1, priority);
                marker.addTo(map);
                this.markerStore.add(marker);
            }
            i++;
        }
    }

    /**
     * Builds centre-anchored, non-draggable options and removes any existing marker before adding
     * the new one, so this method leaves at most one position marker.
     */
    private void showMarker(LatLng pos, GoogleMap map) {
        MarkerOptions markerOpt = new MarkerOptions();
        BitmapDescriptor bm = BitmapDescriptorFactory.fromBitmap(this.markerBitmap);
        markerOpt.icon(bm);
        markerOpt.anchor(0.5F, 0.5F);
        markerOpt.draggable(false);
        if (pos != null) {
            markerOpt.position(pos);
        }
        if (this.marker != null) {
            this.marker.remove();
        }
        this.marker = map.addMarker(markerOpt);
    }

    /**
     * Creates a polyline at z-index 250 with an 8 dp dash and a 3 dp gap; with pxPerDp at 2.0 that
     * gives 16 px dashes and 6 px gaps.
     */
    private void createPolyline(GoogleMap map) {
        PolylineOptions po = new PolylineOptions();
        po.geodesic(true);
        po.width(this.resources.getDimension(R.dimen.maps_recording_line_width));
        po.color(this.resources.getColor(R.color.maps_recording_line_color));
        po.zIndex(250f);

        ArrayList pattern = new ArrayList();
        pattern.add(new Dash(8 * this.pxPerDp));
        pattern.add(new Gap(3 * this.pxPerDp));

        po.pattern(pattern);
        this.polyline = map.addPolyline(po);
    }

    /**
     * Creates the polyline on first use, then replaces all of its points with the given list.
     */
    public final void updateLine(List<LatLng> points, GoogleMap map) {
        if (this.polyline == null) {
            this.createPolyline(map);
        }
        this.polyline.setPoints(points);
    }

    /**
     * Recreates the marker at pos, then resets the line to the single point pos, which drops the
     * polyline's earlier points.
     */
    public final void setCurrentPosition(LatLng pos, GoogleMap map) {
        if (this.marker != null) {
            this.marker.remove();
            this.marker = null;
        }

        if (this.marker == null) {
            this.showMarker(pos, map);
        }

        if (this.marker != null) {
            this.marker.setPosition(pos);
        }

        if (this.polyline == null) {
            this.createPolyline(map);
        }

        List pointList = CollectionsKt.listOf(pos);
        this.updateLine((List) pointList, map);
    }

    public final void clear() {
        if (this.polyline != null) {
            this.polyline.remove();
        }
        this.polyline = null;

        if (this.marker != null) {
            this.marker.remove();
        }
        this.marker = null;

        this.markerStore.clear();
    }

    /**
     * Grows the line by one point while it holds at most one point; once it holds two or more, the
     * new point replaces the last one. For example, [A] plus B gives [A, B], and [A, B] plus C
     * gives [A, C].
     */
    public final void appendPoint(LatLng point, GoogleMap map) {
        if (this.polyline == null) {
            this.createPolyline(map);
        }
        List newPointList = new ArrayList();
        Collection check = this.polyline.getPoints();
        if (!((Collection) check).isEmpty()) {
            List existingPointList = this.polyline.getPoints();
            newPointList.addAll(existingPointList);
            if (this.polyline.getPoints().size() > 1) {
                newPointList.set(newPointList.size() - 1, point);
            } else {
                newPointList.add(point);
            }

            this.polyline.setPoints(newPointList);
        } else {
            newPointList.add(point);
            this.polyline.setPoints((List) newPointList);
        }
    }

    /**
     * Shows the marker when the value taken from lines is non-null and builds a new polyline
     * holding all of lines. It then clears markerStore before redrawing, so the store holds only
     * the restored catches.
     */
    public final void restoreState(List<LatLng> lines, List<FP_NewCatchBuilder> catches, GoogleMap map) {
        LatLng markerPos = CollectionsKt.p0(lines);

        if (markerPos != null) {
            showMarker(markerPos, map);
        }

        createPolyline(map);
        updateLine(lines, map);

        this.markerStore.clear();
        this.drawCatches(catches, map);
    }
}
