package unnamed;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.Tile;
import com.google.android.gms.maps.model.TileProvider;

import java.util.ArrayList;
import java.util.List;

/**
 * The tiles of one downloaded nautical chart: an .mbtiles file (SQLite: a metadata table of
 * name/value rows and a tiles table of zoom_level, tile_column, tile_row and tile_data, rows
 * counted from the south as in TMS). The zoom range and bounds come from the metadata, else from
 * the tiles themselves. A file that can't be read as a chart is not valid.
 */
public class TileProvider2 implements TileProvider {
    private static final int TILE_SIZE = 256;

    private SQLiteDatabase db;
    private int minZoom = 0;
    private int maxZoom = 22;
    private double west = -180, south = -85.0511, east = 180, north = 85.0511;

    public TileProvider2(String path) {
        try {
            db = SQLiteDatabase.openDatabase(path, null, SQLiteDatabase.OPEN_READONLY);
            readRange();
        } catch (RuntimeException e) {
            close();
        }
    }

    private void readRange() {
        try (Cursor c = db.rawQuery("SELECT min(zoom_level), max(zoom_level) FROM tiles", null)) {
            if (c.moveToFirst() && !c.isNull(0)) {
                minZoom = c.getInt(0);
                maxZoom = c.getInt(1);
            }
        }
        try (Cursor c = db.rawQuery("SELECT name, value FROM metadata", null)) {
            while (c.moveToNext()) {
                String name = c.getString(0);
                String value = c.getString(1);
                if (value == null)
                    continue;
                try {
                    if ("minzoom".equals(name))
                        minZoom = Integer.parseInt(value.trim());
                    else if ("maxzoom".equals(name))
                        maxZoom = Integer.parseInt(value.trim());
                    else if ("bounds".equals(name)) {
                        String[] parts = value.split(",");
                        if (parts.length == 4) {
                            west = Double.parseDouble(parts[0].trim());
                            south = Double.parseDouble(parts[1].trim());
                            east = Double.parseDouble(parts[2].trim());
                            north = Double.parseDouble(parts[3].trim());
                        }
                    }
                } catch (NumberFormatException ignored) {
                    // a malformed value keeps the range read so far
                }
            }
        } catch (RuntimeException ignored) {
            // a chart without a metadata table keeps the range of its tiles
        }
    }

    public boolean isValid() {
        return db != null;
    }

    public int getMinZoom() {
        return minZoom;
    }

    public int getMaxZoom() {
        return maxZoom;
    }

    /** The chart's area as a closed outline: south-west, north-west, north-east, south-east. */
    public List<LatLng> getBoundsPoints() {
        List<LatLng> points = new ArrayList<>();
        points.add(new LatLng(south, west));
        points.add(new LatLng(north, west));
        points.add(new LatLng(north, east));
        points.add(new LatLng(south, east));
        return points;
    }

    @Override
    public synchronized Tile getTile(int x, int y, int zoom) {
        if (db == null || zoom < minZoom || zoom > maxZoom)
            return NO_TILE;
        int row = (1 << zoom) - 1 - y;
        try (Cursor c = db.rawQuery("SELECT tile_data FROM tiles WHERE zoom_level = ? AND tile_column = ? AND tile_row = ?",
                new String[]{String.valueOf(zoom), String.valueOf(x), String.valueOf(row)})) {
            if (c.moveToFirst()) {
                byte[] data = c.getBlob(0);
                if (data != null)
                    return new Tile(TILE_SIZE, TILE_SIZE, data);
            }
        } catch (RuntimeException e) {
            return NO_TILE;
        }
        return NO_TILE;
    }

    public synchronized void close() {
        if (db != null)
            db.close();
        db = null;
    }
}
