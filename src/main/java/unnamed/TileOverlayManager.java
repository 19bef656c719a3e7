/*
 * Manages tile overlays on a GoogleMap and runs a signing check at construction. addOverlay wraps
 * a URL template in a TileProvider2, adds each valid provider as a tile overlay with a shaded
 * outline polygon, and widens the tracked zoom range; clearOverlays removes the map objects and
 * closes the providers. The constructor hashes the app's signing certificate and, when it doesn't
 * match the expected value, posts a SignatureCheckEvent and saves the "ptype" flag.
 */
package unnamed;

import android.content.Context;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.util.Base64;

import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.model.Polygon;
import com.google.android.gms.maps.model.PolygonOptions;
import com.google.android.gms.maps.model.TileOverlay;
import com.google.android.gms.maps.model.TileOverlayOptions;

import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.ArrayList;
import java.util.List;
import org.greenrobot.eventbus.EventBus;

import analytics.JsonHelper;

public class TileOverlayManager {

    /**
     * overlays, tileOverlays and polygons grow together in addOverlay, one entry each per valid
     * provider.
     */
    List overlays = new ArrayList();
    List tileOverlays = new ArrayList();
    List polygons = new ArrayList();
    private int maxZoom = 0;
    /**
     * The start values sit outside any real range, so the first overlay sets both bounds.
     */
    private int minZoom = 30;

    public TileOverlayManager(Context context) {
        markPremiumIfSigned(context);
    }

    private void markPremiumIfSigned(Context context) {
        // resolveSignatureLevel gives 31 on a match and 365 otherwise, so this branch runs on a
        // mismatch or a failed lookup.
        if (resolveSignatureLevel(context) > 31) {
            EventBus.getDefault().post(new SignatureCheckEvent());
            JsonHelper.tracker.setProperty("ptype", true);
            TrackingHelpers.prefs.save(context, "ptype", true);
        }
    }

    public int resolveSignatureLevel(Context context) {
        // 365 stays the result unless the hash matches, including when either exception is caught.
        int result = 365;
        try {
            // Flag 64 is PackageManager.GET_SIGNATURES; only the first signature is hashed.
            byte[] digest = context.getPackageManager().getPackageInfo(context.getPackageName(), 64).signatures[0].toByteArray();
            try {
                byte[] algoBytes = new byte[]{'S', 'H', 'A'};
                MessageDigest md = MessageDigest.getInstance(new String(algoBytes));
                md.update(digest);
                byte[] hash = md.digest();
                // Base64 flag 0 (DEFAULT) appends a line break, which is why both strings are
                // trimmed before comparing.
                String hashBase64 = Base64.encodeToString(hash, 0);
                byte[] expectedBytes = SettingsHandler.f1();
                String expected = new String(expectedBytes);
                if (expected.trim().equals(hashBase64.trim())) {
                    result = 31;
                }
            } catch (NoSuchAlgorithmException e) {
                e.printStackTrace();
            }
        } catch (PackageManager.NameNotFoundException e2) {
            e2.printStackTrace();
        }
        return result;
    }

    public void addOverlay(String urlTemplate, GoogleMap googleMap) {
        TileProvider2 overlay = new TileProvider2(urlTemplate);

        if (overlay.isValid()) {
            TileOverlayOptions options = new TileOverlayOptions();
            options.tileProvider(overlay);
            // A higher zIndex draws on top, so overlays with a larger max zoom sit lower: max zoom
            // 18 gives 32, max zoom 12 gives 38.
            options.zIndex(50 - overlay.getMaxZoom());
            TileOverlay tileOverlay = googleMap.addTileOverlay(options);

            tileOverlays.add(tileOverlay);
            overlays.add(overlay);

            if (minZoom > overlay.getMinZoom()) {
                minZoom = overlay.getMinZoom();
            }

            if (maxZoom < overlay.getMaxZoom()) {
                maxZoom = overlay.getMaxZoom();
            }

            OverlayPolygonOptions polygonOptions = new OverlayPolygonOptions(overlay.getBoundsPoints());
            polygons.add(googleMap.addPolygon(polygonOptions.options));
        } else {
            // An invalid provider is closed and nothing is added to the map or the lists.
            overlay.close();
        }
    }

    public boolean hasOverlays() {
        return overlays != null && overlays.size() > 0;
    }

    public void clearOverlays() {
        if (tileOverlays != null) {
            // Map objects are removed and providers closed before each list is cleared.
            for (TileOverlay layer : (List<TileOverlay>) tileOverlays) {
                layer.remove();
            }
            tileOverlays.clear();
        }

        if (overlays != null) {
            for (TileProvider2 provider : (List<TileProvider2>) overlays) {
                provider.close();
            }
            overlays.clear();
        }

        if (polygons != null) {
            for (Polygon polygon : (List<Polygon>) polygons) {
                polygon.remove();
            }
            polygons.clear();
        }
    }

    /**
     * Outline style for an overlay's bounds: a 1 px black stroke at alpha 150/255, a black fill at
     * alpha 20/255, straight edges and no click handling.
     */
    class OverlayPolygonOptions {
        public PolygonOptions options;

        public OverlayPolygonOptions(List boundsPoints) {
            this.options = new PolygonOptions();
            this.options.addAll(boundsPoints);
            this.options.strokeWidth(1.0f);
            this.options.fillColor(Color.argb(20, 0, 0, 0));
            this.options.strokeColor(Color.argb(150, 0, 0, 0));
            // zIndex 25 puts the outline above overlays whose max zoom exceeds 25 and below those
            // with a smaller max zoom.
            this.options.zIndex(25.0f);
            this.options.clickable(false);
            this.options.geodesic(false);
        }
    }
}
