/*
 * Draws two polylines on a Google map, a solid ruler line through a list of points and a dotted
 * preview line between two points; each is created on its first show and then updated in place.
 * Colors follow the light or dark theme flag: new lines read it when they are built, and
 * applyTheme recolors lines that already exist. Clearing removes a line from the map and drops the
 * reference, so the next show call builds it again.
 */
package unnamed;

import android.content.Context;
import android.content.res.Resources;

import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.model.Dot;
import com.google.android.gms.maps.model.Gap;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.PatternItem;
import com.google.android.gms.maps.model.Polyline;
import com.google.android.gms.maps.model.PolylineOptions;
import com.melvenix.fishingpoints.R;

import java.util.ArrayList;
import java.util.List;

public class RulerPolylineManager {
    private Polyline rulerLine;
    private boolean bLightTheme = false;
    /**
     * Reused for each preview update: it is cleared and refilled with the two endpoints before
     * setPoints.
     */
    private List<LatLng> listPreviewPolylinePoints = new ArrayList<>();
    private Polyline plPreviewLine;
    private Context context;

    /**
     * context must be non-null before the show methods run; unlike applyTheme, they do not check
     * it.
     */
    public RulerPolylineManager(Context c, boolean bLightTheme) {
        context = c;
        this.bLightTheme = bLightTheme;
    }

    public void clearAll() {
        clearRulerLine();
        clearPreviewLine();
    }

    public void clearRulerLine() {
        if (rulerLine != null) {
            rulerLine.remove();
            rulerLine = null;
        }
    }

    public void clearPreviewLine() {
        if (plPreviewLine != null) {
            plPreviewLine.remove();
            plPreviewLine = null;
        }
    }

    public void applyTheme(boolean bLight) {
        bLightTheme = bLight;

        // Only existing lines are recolored here; the stored flag covers lines created later.
        if (rulerLine != null && context != null) {
            int iColor = context.getResources().getColor(bLight ? R.color.maps_distance_ruler_line_light_color : R.color.maps_distance_ruler_line_dark_color);
            rulerLine.setColor(iColor);
        }

        if (plPreviewLine != null && context != null) {
            int iColor = context.getResources().getColor(bLight ? R.color.maps_distance_ruler_preview_line_light_color : R.color.maps_distance_ruler_preview_line_dark_color);
            plPreviewLine.setColor(iColor);
        }
    }

    public void showRulerLine(List<LatLng> linePoints, GoogleMap googleMap) {
        if (rulerLine == null) {
            PolylineOptions polylineOptions = new PolylineOptions();
            Resources res = context.getResources();
            polylineOptions.width(1.5f * res.getDimension(R.dimen.maps_distance_ruler_line_width));
            polylineOptions.color(res.getColor(bLightTheme ? R.color.maps_distance_ruler_line_light_color : R.color.maps_distance_ruler_line_dark_color));
            polylineOptions.zIndex(190);
            polylineOptions.addAll(linePoints);

            rulerLine = googleMap.addPolyline(polylineOptions);
        } else {
            rulerLine.setPoints(linePoints);
        }
    }


    public void showPreviewLine(LatLng firstPoint, LatLng centerPoint, GoogleMap googleMap) {
        if (plPreviewLine == null) {
            PolylineOptions polylineOptions = new PolylineOptions();
            polylineOptions.width(1.7f * context.getResources().getDimension(R.dimen.maps_distance_ruler_line_width));
            polylineOptions.color(context.getResources().getColor(bLightTheme ? R.color.maps_distance_ruler_preview_line_light_color : R.color.maps_distance_ruler_preview_line_dark_color));
            polylineOptions.zIndex(190);
            polylineOptions.add(firstPoint, centerPoint);

            // The pattern is a dot followed by a gap of twice width_1dp; for example, a 3 px
            // dimension gives 6 px gaps.
            float dist = context.getResources().getDimension(R.dimen.width_1dp);
            List<PatternItem> pattern = new ArrayList<>();
            pattern.add(new Dot());
            pattern.add(new Gap(2 * dist));
            polylineOptions.pattern(pattern);

            plPreviewLine = googleMap.addPolyline(polylineOptions);
        } else {
            listPreviewPolylinePoints.clear();
            listPreviewPolylinePoints.add(firstPoint);
            listPreviewPolylinePoints.add(centerPoint);
            plPreviewLine.setPoints(listPreviewPolylinePoints);
        }
    }
}
