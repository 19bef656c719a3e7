/*
 * Three attachment kinds, with a cached EnumEntries list built from values().
 */
package unnamed;

import kotlin.enums.EnumEntries;
import kotlin.enums.EnumEntriesKt;

public enum AttachmentKind {
    IMAGE,
    GIF,
    FILES;

    private static final EnumEntries ENTRIES = EnumEntriesKt.enumEntries(values());
}
