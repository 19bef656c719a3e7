/*
 * Four load states, and entries holds them in declaration order.
 */
package unnamed;

import kotlin.enums.EnumEntries;
import kotlin.enums.EnumEntriesKt;

public enum LoadState {
  NONE,
  LOADING,
  LOADED,
  FAILED;

  private static final EnumEntries<LoadState> entries = EnumEntriesKt.enumEntries(values());
}
