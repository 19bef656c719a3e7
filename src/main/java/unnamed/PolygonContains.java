/*
 * Spherical point-in-polygon test that counts how many edges pass south of the point within its
 * longitude span; an odd count means inside. The polygon closes implicitly by starting from the
 * last vertex. Every longitude is taken relative to the current edge's start and wrapped into the
 * range -π to π. crossesEdge decides each edge: first by cheap latitude bounds, then by the edge's
 * latitude at the point's longitude, taken along a great circle when geodesic is set.
 */
package unnamed;

import com.google.android.gms.maps.model.LatLng;

import java.util.List;

public abstract class PolygonContains {


    public static boolean containsPoint(double lat,
                                        double lng,
                                        List polygonApiCoords,
                                        boolean geodesic) {
        int size = polygonApiCoords.size();
        // An empty polygon contains nothing.
        if (size == 0)
            return false;
        else {

            double latRad = Math.toRadians(lat);
            double lngRad = Math.toRadians(lng);
            LatLng prev = (LatLng)polygonApiCoords.get(size - 1);
            double prevLatRad = Math.toRadians(prev.latitude);
            double prevLngRad = Math.toRadians(prev.longitude);
            int crossings = 0;

            for (Object point : polygonApiCoords) {
                LatLng pt = (LatLng) point;
                double toLat = Math.toRadians(pt.latitude);
                double toLng = Math.toRadians(pt.longitude);

                double relLng1 = MathUtils.wrapAngle(lngRad - prevLngRad, -3.141592653589793D, 3.141592653589793D);
                // A point lying exactly on a vertex counts as inside.
                if (latRad == prevLatRad && relLng1 == 0.0D) {
                    return true;
                }

                double relLng2 = MathUtils.wrapAngle(toLng - prevLngRad, -3.141592653589793D, 3.141592653589793D);
                if (crossesEdge(prevLatRad, toLat, relLng2, latRad, relLng1, geodesic)) {
                    ++crossings;
                }

                prevLatRad = toLat;
                prevLngRad = toLng;
            }

            // Three crossings give true and two give false.
            return (crossings & 1) != 0;
        }
    }

    public static boolean containsLatLng(LatLng pt, List polygon, boolean geodesic) {
        double lat = pt.latitude;
        double lng = pt.longitude;
        return containsPoint(lat, lng, polygon, geodesic);
    }




    private static boolean crossesEdge(double fromLat,
                                       double toLat,
                                       double edgeLng,
                                       double lat,
                                       double lng,
                                       boolean geodesic
    ) {
        // The point's relative longitude must lie between 0 and the edge's, with 0 inclusive; with
        // edgeLng 0.4, a value of 0.1 passes but 0.4 does not.
        if (lng < 0.0D && lng >= edgeLng || lng >= 0.0D && lng < edgeLng) {
            if (lat <= -Math.PI / 2) {
                return false;
            } else {
                // Edges touching either pole are never counted.
                if (!(fromLat <= -Math.PI / 2) && !(toLat <= -Math.PI / 2) && !(fromLat >= Math.PI / 2) && !(toLat >= Math.PI / 2)) {
                    if (edgeLng <= -Math.PI) {
                        return false;
                    } else {
                        // Linear estimate of the edge's latitude at the point's longitude: fromLat
                        // 0, toLat 0.2, edgeLng 0.4 and lng 0.1 give 0.05.
                        double fromTanLat = ((edgeLng - lng) * fromLat + toLat * lng) / edgeLng;
                        if (fromLat >= 0.0D && toLat >= 0.0D && lat < fromTanLat) {
                            return false;
                        } else if (fromLat <= 0.0D && toLat <= 0.0D && lat >= fromTanLat) {
                            return true;
                        } else if (lat >= Math.PI / 2) {
                            return true;
                        } else {
                            // Exact test: with geodesic set, it compares tangents along the great
                            // circle through the endpoints; otherwise it compares safeTan against
                            // a linear blend of the endpoints' safeTan values.
                            return geodesic ? Math.tan(lat) >= interpolateLatitudeTan(fromLat, toLat, edgeLng, lng) : MathUtils.safeTan(lat) >= interpolateLatitude(fromLat, toLat, edgeLng, lng);
                        }
                    }
                } else {
                    return false;
                }
            }
        } else {
            return false;
        }
    }


    private static double interpolateLatitude(double fromLat, double toLat, double edgeLng, double lng) {
        return (MathUtils.safeTan(fromLat) * (edgeLng - lng) + MathUtils.safeTan(toLat) * lng) / edgeLng;
    }

    private static double interpolateLatitudeTan(double fromLat, double toLat, double edgeLng, double lng) {
        // Tangent of the great-circle latitude at relative longitude lng; each endpoint's tangent
        // is weighted by the sine of the other side's longitude gap.
        return (Math.tan(fromLat) * Math.sin(edgeLng - lng) + Math.tan(toLat) * Math.sin(lng)) / Math.sin(edgeLng);
    }
}
