package unnamed;

import android.graphics.drawable.Drawable;

/**
 * A {@link ResourceHolder} that wraps a {@link Drawable}.
 */
final class DrawableResourceWrapper extends DrawableResourceBase {

    private DrawableResourceWrapper(Drawable drawable) {
        super(drawable);
    }

    /**
     * Returns null for a null drawable instead of a wrapper.
     */
    static ResourceHolder wrap(Drawable drawable) {
        return drawable != null ? new DrawableResourceWrapper(drawable) : null;
    }

    @Override
    public Class getResourceClass() {
        return drawable.getClass();
    }

    /**
     * Intrinsic width or height is -1 when the drawable has none, so the product can be zero or
     * negative. Math.max keeps the size at least 1. Example: 10x10 gives 400.
     */
    @Override
    public int getSize() {
        // 4 bytes per pixel
        return Math.max(1, 4 * drawable.getIntrinsicWidth() * drawable.getIntrinsicHeight());
    }

    @Override
    public void recycle() {
        // Nothing to release.
    }
}
