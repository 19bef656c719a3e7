/*
 * Lazily creates and then reuses one image cache and one bitmap pool, both sized from the
 * CacheSource. Each getter uses double-checked locking on a volatile field with its own lock
 * object, so building one never waits on the other, and concurrent first calls still create only
 * one instance of each.
 */
package unnamed;

import java.util.Objects;

public final class ImageCacheHolder implements DataStore {
    private final CacheSource cacheSource;
    /**
     * Not null-checked: computeCacheSize skips its logging when this is null, and it is passed
     * unchanged to the bitmap pool.
     */
    private final Session poolSource;
    private volatile ImageCache imageCache;
    private volatile BitmapPool bitmapPool;
    private final Object cacheLock = new Object();
    private final Object poolLock = new Object();

    public ImageCacheHolder(CacheSource provider, Session poolSource) {
        Objects.requireNonNull(provider);
        this.cacheSource = provider;
        this.poolSource = poolSource;
    }

    @Override
    public ImageCache getImageCache() {
        ImageCache result = imageCache;
        if (result == null) {
            // Double-checked lazy initialization.
            synchronized (cacheLock) {
                // Read again under the lock, since another thread may have set the field between
                // the first check and taking the lock.
                result = imageCache;
                if (result == null) {
                    result = new ImageCache(computeCacheSize(), null, 2, null);
                    this.imageCache = result;
                }
            }
        }
        return Objects.requireNonNull(result);
    }

    @Override
    public BitmapPool getBitmapPool() {
        BitmapPool result = bitmapPool;
        if (result == null) {
            synchronized (poolLock) {
                result = bitmapPool;
                if (result == null) {
                    result = new BitmapPool(
                            cacheSource.getPoolSize(),
                            (int) cacheSource.getPoolMaxSize(),
                            poolSource,
                            null,
                            8,
                            null);
                    this.bitmapPool = result;
                }
            }
        }
        return Objects.requireNonNull(result);
    }

    public int computeCacheSize() {
        // The larger of the two source values becomes the size; with getMaxMemory 65536 and
        // getMinCacheSize 4096 the result is 65536.
        int size = (int) Math.max(cacheSource.getMaxMemory(), cacheSource.getMinCacheSize());
        Session source = this.poolSource;
        if (source != null) {
            String sb = "Image cache:: max-mem/1024 = "
                    + cacheSource.getMaxMemory()
                    + ", minCacheSize = "
                    + cacheSource.getMinCacheSize()
                    + ", selected = "
                    + size;
            source.log(sb);
        }
        return size;
    }
}
