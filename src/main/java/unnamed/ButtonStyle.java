/*
 * Two button styles, Filled and Outlined, with a cached EnumEntries list.
 */
package unnamed;

import kotlin.enums.EnumEntries;
import kotlin.enums.EnumEntriesKt;

public enum ButtonStyle {
	Filled,
	Outlined;

	private static final EnumEntries ENTRIES = EnumEntriesKt.enumEntries(values());
}
