package unnamed;

import kotlin.enums.EnumEntries;
import kotlin.enums.EnumEntriesKt;

/**
 * Three constants with no behavior; entries lists them in declaration order.
 */
public enum HistoryMergeMode {
    MergeIfPossible,

    ClearHistory,

    NeverMerge;

    private static final EnumEntries entries = EnumEntriesKt.enumEntries(values());
}
