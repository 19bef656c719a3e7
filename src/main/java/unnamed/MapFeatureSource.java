/*
 * Describes a map feature entry by its enabled and visible flags, key, title and a per-feature
 * label. The nested MapFeature enum lists the eight features, each with a fixed long id returned
 * by getId.
 */
package unnamed;

import kotlin.enums.EnumEntries;
import kotlin.enums.EnumEntriesKt;

public interface MapFeatureSource {

    static public enum MapFeature {

        BASEMAP(26482095162386L),
        MAP_LAYERS(26482180041362L),
        IMPORT(26677871642130L),
        CAMERA(26651772608274L),
        MAP_OVERLAYS(26482111717138L),
        SYNC(26735470187666L),
        RAIN_RADAR(26481440152210L),
        FISH_ID(36867795722770L);

        /**
         * Kotlin EnumEntries view over values(), built once when the enum class loads.
         */
        private static final EnumEntries ENTRIES = EnumEntriesKt.enumEntries(values());
        private final long id;

        MapFeature(long id) {
            this.id = id;
        }

        final public long getId() {
            return this.id;
        }
    }

    abstract public boolean isEnabled();

    abstract public boolean isVisible();

    abstract public String getKey();

    abstract public String getTitle();

    abstract public String getLabel(MapFeatureSource.MapFeature feature);
}
