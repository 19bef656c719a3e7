// Stands in for com.google.android.gms.maps.model.TileOverlay (Google Maps SDK for Android, play-services-maps).
package com.google.android.gms.maps.model;

/** A tile overlay on a GoogleMap: it keeps what it is given (the stand-in map draws no tiles). */
public final class TileOverlay {
    private final String id;
    private final Runnable remover;
    private final TileProvider tileProvider;
    private float zIndex;
    private float transparency;
    private boolean fadeIn;
    private boolean visible;

    /** Made by GoogleMap.addTileOverlay; remover takes it off that map. */
    public TileOverlay(String id, TileOverlayOptions options, Runnable remover) {
        this.id = id;
        this.remover = remover;
        this.tileProvider = options.tileProvider;
        this.zIndex = options.zIndex;
        this.transparency = options.transparency;
        this.fadeIn = options.fadeIn;
        this.visible = options.visible;
    }

    public void remove() {
        remover.run();
    }

    public String getId() {
        return id;
    }

    public float getZIndex() {
        return zIndex;
    }

    public void setZIndex(float zIndex) {
        this.zIndex = zIndex;
    }

    public float getTransparency() {
        return transparency;
    }

    public void setTransparency(float transparency) {
        this.transparency = transparency;
    }

    public boolean getFadeIn() {
        return fadeIn;
    }

    public void setFadeIn(boolean fadeIn) {
        this.fadeIn = fadeIn;
    }

    public boolean isVisible() {
        return visible;
    }

    public void setVisible(boolean visible) {
        this.visible = visible;
    }

    /** Drops the tiles fetched so far so that they are fetched again (the stand-in keeps none). */
    public void clearTileCache() {
    }

    @Override
    public boolean equals(Object o) {
        return o instanceof TileOverlay && ((TileOverlay) o).id.equals(id);
    }

    @Override
    public int hashCode() {
        return id.hashCode();
    }
}
