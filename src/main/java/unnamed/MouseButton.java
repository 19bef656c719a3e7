/*
 * Three mouse buttons; $ENTRIES holds them as an EnumEntries list built from values().
 */
package unnamed;

import kotlin.enums.EnumEntries;
import kotlin.enums.EnumEntriesKt;

public enum MouseButton {
   Left,
   Middle,
   Right;

   private static final EnumEntries $ENTRIES = EnumEntriesKt.enumEntries(values());
}
