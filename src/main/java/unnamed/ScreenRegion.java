/*
 * Five screen regions in declaration order, with an entries list built once from values() at class
 * load.
 */
package unnamed;

import kotlin.enums.EnumEntries;
import kotlin.enums.EnumEntriesKt;

enum ScreenRegion {
    TopBar,
    MainContent,
    Snackbar,
    Fab,
    BottomBar;

    private static final EnumEntries entries = EnumEntriesKt.enumEntries(values());
}
