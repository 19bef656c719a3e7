/*
 * Keeps one SharedProvider in a static atomic reference shared by all callers and creates it
 * lazily from a Context. get returns the stored provider when there is one; otherwise resolve
 * builds one and publishes it with compare-and-set, so concurrent callers end up with the same
 * instance. If the slot holds a ProviderFactory instead of a provider, resolve uses that factory
 * first, then falls back to the application context or the default factory.
 */
package unnamed;

import android.content.Context;

import java.util.concurrent.atomic.AtomicReference;

public final class ProviderCache {
    public static final ProviderCache INSTANCE = new ProviderCache();

    private static final AtomicReference cache = new AtomicReference<>(null);

    private ProviderCache() {
    }

    public static final SharedProvider get(Context context) {
        AtomicReference cache = INSTANCE.getCache();
        Object cachedProvider = cache.get();

        SharedProvider result = null;
        if (cachedProvider instanceof SharedProvider) result = (SharedProvider) cachedProvider;

        // Slow path: the slot holds nothing yet, or holds only a factory.
        if (result == null) {
            result = INSTANCE.resolve(context);
        }

        return result;
    }

    private final AtomicReference getCache() {
        return cache;
    }

    // Loops until an instance is published; a freshly created one is kept for the next attempt.
    private final SharedProvider resolve(Context context) {
        AtomicReference cache = this.getCache();
        SharedProvider newProvider = null;
        while(true) {
            Object currProvider = cache.get();
            SharedProvider retryProvider;
            // Another thread already published a provider, so this call adopts it and keeps any
            // provider it built as the value to retry with.
            if (currProvider instanceof SharedProvider) {
                retryProvider = newProvider;
                newProvider = (SharedProvider) currProvider;
            } else {
                // A provider is built at most once per call, and one built on an earlier failed
                // pass is reused.
                if (newProvider == null) {
                    // Creation order: a factory stored in the slot, then an application context
                    // that is itself a ProviderFactory, then the default factory. Each one
                    // receives the application context.
                    Context appContext = ContextUtils.toApplication(context);
                    if (currProvider instanceof ProviderFactory) {
                        ProviderFactory providerFactory = (ProviderFactory) currProvider;
                        newProvider = providerFactory.create(appContext);
                    }

                    if (newProvider == null) {
                        if (appContext instanceof ProviderFactory) {
                            ProviderFactory factory = (ProviderFactory) appContext;
                            newProvider = factory.create(appContext);
                        } else {
                            newProvider = DefaultProviderFactory.getInstance().create(appContext);
                        }
                    }
                }
                retryProvider = newProvider;
            }

            // Publishes only if the slot still holds the value that was read; if it fails, another
            // thread changed the slot, so the loop reads it again.
            if (cache.compareAndSet(currProvider, newProvider)) {
                newProvider.getClass();
                return newProvider;
            }
            // Keeps the provider this call built so the next pass does not create another one.
            newProvider = retryProvider;
        }
    }

    public interface ProviderFactory {
        SharedProvider create(Context context);
    }
}
