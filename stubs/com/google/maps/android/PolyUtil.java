// Stands in for com.google.maps.android.PolyUtil (android-maps-utils, which no registry here serves):
// the point-in-polygon test only, on the sphere as the library does it.
package com.google.maps.android;

import com.google.android.gms.maps.model.LatLng;

import java.util.List;

public class PolyUtil {

    /**
     * Whether the point lies inside the polygon (closed implicitly). Edges are great-circle segments when
     * geodesic, otherwise rhumb lines.
     */
    public static boolean containsLocation(LatLng point, List<LatLng> polygon, boolean geodesic) {
        int size = polygon.size();
        if (size == 0) return false;
        double lat3 = Math.toRadians(point.latitude);
        double lng3 = Math.toRadians(point.longitude);
        LatLng prev = polygon.get(size - 1);
        double lat1 = Math.toRadians(prev.latitude);
        double lng1 = Math.toRadians(prev.longitude);
        int nIntersect = 0;
        for (LatLng point2 : polygon) {
            double dLng3 = wrap(lng3 - lng1, -Math.PI, Math.PI);
            // A point on a vertex is inside.
            if (lat3 == lat1 && dLng3 == 0) return true;
            double lat2 = Math.toRadians(point2.latitude);
            double lng2 = Math.toRadians(point2.longitude);
            if (intersects(lat1, lat2, wrap(lng2 - lng1, -Math.PI, Math.PI), lat3, dLng3, geodesic)) ++nIntersect;
            lat1 = lat2;
            lng1 = lng2;
        }
        return (nIntersect & 1) != 0;
    }

    private static double wrap(double n, double min, double max) {
        return (n >= min && n < max) ? n : (mod(n - min, max - min) + min);
    }

    private static double mod(double x, double m) {
        return ((x % m) + m) % m;
    }

    private static double mercator(double lat) {
        return Math.log(Math.tan(lat * 0.5 + Math.PI / 4));
    }

    private static double tanLatGC(double lat1, double lat2, double lng2, double lng3) {
        return (Math.tan(lat1) * Math.sin(lng2 - lng3) + Math.tan(lat2) * Math.sin(lng3)) / Math.sin(lng2);
    }

    private static double mercatorLatRhumb(double lat1, double lat2, double lng2, double lng3) {
        return (mercator(lat1) * (lng2 - lng3) + mercator(lat2) * lng3) / lng2;
    }

    /** Whether the segment (lat1, 0)-(lat2, lng2) crosses the meridian of lng3 south of lat3. */
    private static boolean intersects(double lat1, double lat2, double lng2, double lat3, double lng3, boolean geodesic) {
        if ((lng3 >= 0 && lng3 >= lng2) || (lng3 < 0 && lng3 < lng2)) return false;
        if (lat3 <= -Math.PI / 2) return false;
        if (lat1 <= -Math.PI / 2 || lat2 <= -Math.PI / 2 || lat1 >= Math.PI / 2 || lat2 >= Math.PI / 2) return false;
        if (lng2 <= -Math.PI) return false;
        double linearLat = (lat1 * (lng2 - lng3) + lat2 * lng3) / lng2;
        if (lat1 >= 0 && lat2 >= 0 && lat3 < linearLat) return false;
        if (lat1 <= 0 && lat2 <= 0 && lat3 >= linearLat) return true;
        if (lat3 >= Math.PI / 2) return true;
        return geodesic
                ? Math.tan(lat3) >= tanLatGC(lat1, lat2, lng2, lng3)
                : mercator(lat3) >= mercatorLatRhumb(lat1, lat2, lng2, lng3);
    }
}
