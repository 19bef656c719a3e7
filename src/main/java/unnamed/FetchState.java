/*
 * Fetch lifecycle states: idle, fetching and processing, plus one general error and three specific
 * error cases.
 */
package unnamed;

import kotlin.enums.EnumEntries;
import kotlin.enums.EnumEntriesKt;

public enum FetchState {
    Idle,
    Fetching,
    Error,
    Error_InvalidToken,
    Error_NoInternet,
    Error_NoCountry,
    Processing;

    /**
     * Kotlin EnumEntries view built from values().
     */
    private static final EnumEntries<FetchState> entries = EnumEntriesKt.enumEntries(values());
}
