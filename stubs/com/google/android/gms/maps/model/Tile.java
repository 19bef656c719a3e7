// Stands in for com.google.android.gms.maps.model.Tile (Google Maps SDK for Android, play-services-maps).
package com.google.android.gms.maps.model;

/** One map tile image (encoded PNG or JPEG bytes) that a TileProvider hands out. */
public final class Tile {
    public final int width;
    public final int height;
    public final byte[] data;

    public Tile(int width, int height, byte[] data) {
        this.width = width;
        this.height = height;
        this.data = data;
    }
}
