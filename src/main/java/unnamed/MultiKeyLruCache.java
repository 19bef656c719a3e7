/*
 * Caches values under a key of model, width and height, reusing key objects from a shared pool
 * instead of allocating one per call. lookup takes a key, queries the bounded cache and returns
 * the key to the pool at once. put hands its key to the cache, which returns it to the pool only
 * when the entry is evicted.
 */
package unnamed;

import java.util.Queue;

public class MultiKeyLruCache {
   private final BoundedCache cache;

   public MultiKeyLruCache(long maxSize) {
      this.cache = new BoundedCache(maxSize) {
         @Override
         protected void onItemEvicted(Object key, Object value) {
            this.onEvict((MultiKeyLruCache.CacheKey) key, value);
         }

         protected void onEvict(MultiKeyLruCache.CacheKey key, Object value) {
            key.recycle();
         }
      };
   }

   public Object lookup(Object model, int width, int height) {
      MultiKeyLruCache.CacheKey key = MultiKeyLruCache.CacheKey.obtain(model, width, height);
      Object cached = this.cache.get(key);
      key.recycle();
      return cached;
   }

   public void put(Object model, int width, int height, Object value) {
      MultiKeyLruCache.CacheKey key = MultiKeyLruCache.CacheKey.obtain(model, width, height);
      this.cache.put(key, value);
   }

   static final class CacheKey {
      /**
       * Shared by all caches; every access to it is synchronized on the queue.
       */
      private static final Queue pool = QueueUtils.createQueue(0);
      private int height;
      private Object model;
      private int width;

      private CacheKey() {
      }

      static MultiKeyLruCache.CacheKey obtain(Object model, int width, int height) {
         Queue queue = pool;
         MultiKeyLruCache.CacheKey key;
         synchronized (queue) {
            key = (MultiKeyLruCache.CacheKey) queue.poll();
         }

         // An empty pool yields a fresh key; setValues then overwrites any stale fields of a
         // reused one.
         if (key == null) {
            key = new MultiKeyLruCache.CacheKey();
         }

         key.setValues(model, width, height);
         return key;
      }

      private void setValues(Object model, int width, int height) {
         this.model = model;
         this.width = width;
         this.height = height;
      }

      public void recycle() {
         Queue queue = pool;
         synchronized (queue) {
            queue.offer(this);
         }
      }

      @Override
      public boolean equals(Object other) {
         if (other instanceof MultiKeyLruCache.CacheKey) {
            MultiKeyLruCache.CacheKey key = (MultiKeyLruCache.CacheKey) other;
            // model must be non-null, or equals and hashCode throw.
            if (this.width == key.width && this.height == key.height && this.model.equals(key.model)) {
               return true;
            }
         }

         return false;
      }

      @Override
      public int hashCode() {
         // For height 3, width 2 and a model hash of 5: (3 * 31 + 2) * 31 + 5 = 2950.
         return (this.height * 31 + this.width) * 31 + this.model.hashCode();
      }
   }
}
