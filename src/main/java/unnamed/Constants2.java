/*
 * Holds one cache created at class load and returns that same instance to every caller.
 */
package unnamed;

public abstract class Constants2 {
    private static final Cache cachedValue = CacheFactory.createCache(1022);

    public static final Cache getCachedValue() {
        return cachedValue;
    }

}
