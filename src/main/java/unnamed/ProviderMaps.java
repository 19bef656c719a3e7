/*
 * Builds and reads maps from keys to value holders, where each stored holder is transformed
 * against the map that contains it.
 */
package unnamed;

public abstract class ProviderMaps {
    public static final boolean containsKey(LocalMap map, LocalKey key) {
        return map.containsKey(key);
    }

    public static final Object getValue(LocalMap map, LocalKey key) {
        Object obj = map.get(key);
        if (obj == null) {
            // A missing or null entry falls back to the key's default holder before the transform.
            obj = key.defaultValueHolder();
        }
        return ((Transformer5) obj).transform(map);
    }

    public static LocalMap buildMap$default(LocalValue[] values, LocalMap parentScope, LocalMap defaultScope, int i, Object obj) {
        // When bit 4 of the mask is set, an empty map replaces the given default scope.
        if ((i & 4) != 0) {
            defaultScope = LocalMaps.empty();
        }
        return buildMap(values, parentScope, defaultScope);
    }

    public static final LocalMap buildMap(LocalValue[] values, LocalMap parentScope, LocalMap defaultScope) {
        LocalMapBase.Builder builder = LocalMaps.empty().builder();
        for (LocalValue value : values) {
            LocalKey key = value.key();
            CompositionLocalKey localKey = (CompositionLocalKey) key;
            // A value that cannot override is dropped when parentScope already has its key. The
            // prior holder passed to updatedValue comes from defaultScope and may be null.
            if (value.canOverride() || !containsKey(parentScope, localKey)) {
                builder.put(localKey, localKey.updatedValue(value, (Transformer5) defaultScope.get(localKey)));
            }
        }
        return builder.build();
    }
}
