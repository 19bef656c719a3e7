package unnamed;

import kotlin.enums.EnumEntries;
import kotlin.enums.EnumEntriesKt;

/**
 * Two filter values, NEARBY and FAVOURITES, with entries in that order.
 */
public enum NearbyFilter {
    NEARBY,
    FAVOURITES;

    private static final EnumEntries $ENTRIES = EnumEntriesKt.enumEntries(values());
}
