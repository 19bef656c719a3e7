/*
 * Two-value enum, Start and End, with a Kotlin entries list built from values().
 */
package unnamed;

import kotlin.enums.EnumEntries;
import kotlin.enums.EnumEntriesKt;

public enum EdgePosition {
   Start,
   End;

   private static final EnumEntries ENTRIES = EnumEntriesKt.enumEntries(values());
}
