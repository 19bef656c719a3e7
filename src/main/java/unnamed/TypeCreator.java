/*
 * Maps each class and type-argument list to a factory result that is computed once. lookup finds
 * the per-class holder in ClassRefCache, takes or creates its ParamCacheEntry through a
 * soft-reference holder, and then keys a concurrent map by the type arguments wrapped in
 * TypeKeyWrapper. On a miss it invokes the factory, stores either its SerializerHandle or the
 * thrown exception as a Result, and uses putIfAbsent so racing callers share the first stored
 * outcome.
 */
package unnamed;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;
import java.util.concurrent.ConcurrentHashMap;

import kotlin.Result;
import kotlin.ResultKt;
import kotlin.collections.CollectionsKt;
import kotlin.jvm.JvmClassMappingKt;
import kotlin.jvm.functions.Function2;
import kotlin.reflect.KClass;
import kotlin.reflect.KType;

// Caches one result per class and list of type arguments.
final class TypeCreator implements ParamSerializerCache {
    private final Function2 factory;
    private final ClassRefCache cache;

    public TypeCreator(Function2 factory) {
        factory.getClass();
        this.factory = factory;
        this.cache = new ClassRefCache();
    }

    @Override
    public Object lookup(KClass klass, List types) {
        klass.getClass();
        types.getClass();
        Object cacheItem = this.cache.get(JvmClassMappingKt.a(klass));
        cacheItem.getClass();
        SoftRefHolder cacheRef = (SoftRefHolder)cacheItem;

        // The soft reference may have been cleared, and in that case getOrSet installs a new entry
        // made by CacheFactory.
        Object cached = cacheRef.reference.get();
        ParamCacheEntry cacheMapsRef = (ParamCacheEntry)(cached == null ? cacheRef.getOrSet(new CacheFactory()) : cached);
        Iterable iterable = types;
        Collection destination = new ArrayList(CollectionsKt.x(iterable, 10));

        for(Object type : iterable) {
            // Wrapping each KType lets the whole list act as the map key.
            destination.add(new TypeKeyWrapper((KType) type));
        }

        ConcurrentHashMap cachedSerializers = ParamCacheEntry.serializersOf(cacheMapsRef);
        Object result = cachedSerializers.get(destination);
        if (result == null) {
            Object outcome;
            try {
                // Failures are cached as well, so a factory that throws is not retried for the
                // same key.
                outcome = Result.b((SerializerHandle)this.factory.invoke(klass, types));
            } catch (Throwable e) {
                outcome = Result.b(ResultKt.createFailure(e));
            }
            Result r = Result.a(outcome);

            // If another thread stored a value first, its Result wins and this call's outcome is
            // discarded.
            Object prevValue = cachedSerializers.putIfAbsent(destination, r);
            if (prevValue == null) {
                result = r;
            } else {
                result = prevValue;
            }
        }

        result.getClass();
        return ((Result)result).j();
    }
}
