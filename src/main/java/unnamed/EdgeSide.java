package unnamed;

import kotlin.enums.EnumEntries;
import kotlin.enums.EnumEntriesKt;

/**
 * Names the four edges bottom, top, right and left.
 */
public enum EdgeSide {
    BOTTOM,
    TOP,
    RIGHT,
    LEFT;

    private static final EnumEntries $ENTRIES = EnumEntriesKt.enumEntries(values());
}
