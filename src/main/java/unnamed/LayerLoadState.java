/*
 * Three states for loading a layer; entries caches the constants as a Kotlin EnumEntries list.
 */
package unnamed;

import kotlin.enums.EnumEntries;
import kotlin.enums.EnumEntriesKt;

public enum LayerLoadState {
    NoInternet,
    LoadingError,
    FeatureNotAvailable,;

    private static final EnumEntries entries = EnumEntriesKt.enumEntries(values());
}
