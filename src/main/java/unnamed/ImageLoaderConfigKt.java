/*
 * Registers default and optional components on an image loader builder, and builds a coroutine
 * scope whose exception handler discards errors. The two list builders read ServiceRegistry, sort
 * entries by priority with the highest first, and drop entries whose key or type is null, keeping
 * the sorted order. registerOptionalComponents hands these builders over as method references only
 * when the options' flag is on. The registry is therefore read each time the builder invokes them,
 * not at registration.
 */
package unnamed;

import android.graphics.Bitmap;

import java.util.ArrayList;
import java.util.List;

import kotlin.Pair;
import kotlin.TuplesKt;
import kotlin.collections.CollectionsKt;
import kotlin.coroutines.AbstractCoroutineContextElement;
import kotlin.coroutines.CoroutineContext;
import kotlin.jvm.internal.Reflection;
import kotlin.reflect.KClass;

import kotlinx.coroutines.CoroutineExceptionHandler;

public abstract class ImageLoaderConfigKt {
    public static List getServicePairs() {
        // sortedWith returns a new list; the registry's own list keeps its order.
        List sorted = CollectionsKt.sortedWith(ServiceRegistry.INSTANCE.getServices(), new ServicePriorityComparator());
        ArrayList pairs = new ArrayList<>();
        int size = sorted.size();
        for (int i = 0; i < size; i++) {
            ServiceProvider provider = (ServiceProvider) sorted.get(i);
            ServiceDescriptor.ServiceKey key = provider.getKey();
            Pair pair = null;
            // A provider is kept only when both key and type are non-null; otherwise it is skipped
            // without error.
            if (key != null) {
                KClass type = provider.type();
                if (type != null) {
                    pair = TuplesKt.to(key, type);
                }
            }
            if (pair != null) {
                pairs.add(pair);
            }
        }
        return pairs;
    }

    public static List getFactories() {
        List sorted = CollectionsKt.sortedWith(ServiceRegistry.INSTANCE.getFactories(), new FactoryPriorityComparator());
        ArrayList factories = new ArrayList<>();
        int size = sorted.size();
        for (int i = 0; i < size; i++) {
            FactoryDescriptor.FactoryKey key = ((FactoryProvider) sorted.get(i)).getKey();
            // Factories with a null key are dropped, so the result can be shorter than the
            // registry list.
            if (key != null) {
                factories.add(key);
            }
        }
        return factories;
    }

    private static final class ExceptionHandlerElement extends AbstractCoroutineContextElement implements CoroutineExceptionHandler {
        ExceptionHandlerElement(CoroutineExceptionHandler.Key key, ExceptionHandler handler) {
            super(key);
        }

        @Override
        public void handleException(CoroutineContext context, Throwable exception) {
            // exceptions are swallowed
        }
    }

    private static final LoaderScope createExceptionScope(ExceptionHandler handler) {
        CoroutineContext context = FlowBuildersKt.createContext(null, 1, null);
        CoroutineExceptionHandler.Key key = CoroutineExceptionHandler.Key;
        // Because the element is registered under CoroutineExceptionHandler.Key, it receives
        // uncaught exceptions from coroutines launched in this scope, and its empty
        // handleException drops them.
        return CoroutineScopeKt.create(context.plus(new ExceptionHandlerElement(key, handler)));
    }

    public static final LoaderScope createScope(ExceptionHandler handler) {
        return createExceptionScope(handler);
    }

    public static final Components.ImageLoaderBuilder registerDefaultComponents(Components.ImageLoaderBuilder builder) {
        // Each call returns the builder for chaining; FormPart.class is passed to four of these
        // registrations.
        return builder.addMapper(
                new StringMapper(), Reflection.b(String.class)
        ).addMapper(
                new FilePathConverter(), Reflection.b(okio.e.class)
        ).addFetcher(
                new FileSourceFetcher(), Reflection.b(FormPart.class)
        ).addFetcher(
                new AssetSourceFetcher(), Reflection.b(FormPart.class)
        ).addFactory(
                new ImageSourceDecoder.ImageDecoderFactory(), Reflection.b(FormPart.class)
        ).addFactory(
                new ByteArrayFetcher.ByteArrayFetcherFactory(), Reflection.b(byte[].class)
        ).addFactory(
                new StreamDecoder.StreamDecoderFactory(), Reflection.b(FormPart.class)
        ).addFactory(
                new BitmapDecoder.BitmapDecoderFactory(), Reflection.b(Bitmap.class)
        );
    }

    public static final Components.ImageLoaderBuilder registerOptionalComponents(Components.ImageLoaderBuilder builder,
                                                                                 LoaderSettings.LoaderOptions options) {
        if (FeatureFlagKt.isEnabled(options)) {
            builder.setServicePairsProvider(ImageLoaderConfigKt::getServicePairs);
            builder.setFactoriesProvider(ImageLoaderConfigKt::getFactories);
        }

        // With the flag off, the builder comes back unchanged.
        return builder;
    }
}
