// Part of the stand-in for the Google Maps SDK for Android (play-services-maps), see MapView.
package com.google.android.gms.maps;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.os.Handler;
import android.os.Looper;
import android.view.View;

import com.google.android.gms.maps.model.CameraPosition;
import com.google.android.gms.maps.model.Tile;
import com.google.android.gms.maps.model.TileOverlay;
import com.google.android.gms.maps.model.TileProvider;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Draws the tiles of a map's visible tile overlays (the app's own layers, such as radar frames) over
 * the plain background, in Web Mercator tiles of the camera's whole zoom level. A tile not fetched yet
 * is asked of its TileProvider off the main thread, and the view is drawn again when it comes.
 */
final class TilePainter {
    private final Map<TileOverlay, TileProvider> providers = new ConcurrentHashMap<>();
    private final Map<String, Bitmap> fetched = new ConcurrentHashMap<>();
    private final Set<String> asked = ConcurrentHashMap.newKeySet();
    private final Handler main = new Handler(Looper.getMainLooper());
    private final ExecutorService fetcher = Executors.newSingleThreadExecutor(r -> {
        Thread t = new Thread(r, "map-tiles");
        t.setDaemon(true);
        return t;
    });
    private final Paint paint = new Paint(Paint.FILTER_BITMAP_FLAG);

    void add(TileOverlay overlay, TileProvider provider) {
        providers.put(overlay, provider);
    }

    void clear() {
        providers.clear();
    }

    void draw(Canvas canvas, List<TileOverlay> overlays, CameraPosition camera, float density, View view) {
        int zoom = (int) Math.max(0, Math.min(22, Math.floor(camera.zoom)));
        int count = 1 << zoom;
        double world = Projection.worldSize(density, camera.zoom);
        double size = world / count;
        double left = Projection.worldX(camera.target.longitude, world) - view.getWidth() / 2.0;
        double top = Projection.worldY(camera.target.latitude, world) - view.getHeight() / 2.0;
        List<TileOverlay> layers = new ArrayList<>(overlays);
        layers.sort(Comparator.comparingDouble(TileOverlay::getZIndex));
        for (TileOverlay overlay : layers) {
            TileProvider provider = providers.get(overlay);
            if (provider == null || !overlay.isVisible()) continue;
            paint.setAlpha(Math.round(255 * (1f - overlay.getTransparency())));
            for (int y = (int) Math.floor(top / size); y * size < top + view.getHeight(); y++) {
                if (y < 0 || y >= count) continue;
                for (int column = (int) Math.floor(left / size); column * size < left + view.getWidth(); column++) {
                    int x = Math.floorMod(column, count);
                    String key = overlay.getId() + "/" + zoom + "/" + x + "/" + y;
                    Bitmap tile = fetched.get(key);
                    if (tile != null) {
                        float sx = (float) (column * size - left);
                        float sy = (float) (y * size - top);
                        canvas.drawBitmap(tile, null, new RectF(sx, sy, sx + (float) size, sy + (float) size), paint);
                    } else if (asked.add(key)) {
                        fetch(provider, key, x, y, zoom, view);
                    }
                }
            }
        }
    }

    private void fetch(TileProvider provider, String key, int x, int y, int zoom, View view) {
        fetcher.execute(() -> {
            Tile tile = provider.getTile(x, y, zoom);
            Bitmap bitmap = tile != null && tile.data != null ? BitmapFactory.decodeByteArray(tile.data, 0, tile.data.length) : null;
            // A null or unreadable tile is dropped, and its key stays in asked, so it is never
            // requested again. The public map treats a null tile as not ready yet and asks for it
            // again later.
            if (bitmap != null) {
                fetched.put(key, bitmap);
                main.post(view::invalidate);
            }
        });
    }
}
