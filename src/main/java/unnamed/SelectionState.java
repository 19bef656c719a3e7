package unnamed;

/**
 * Tracks whether selection mode is on and toggles the selection of single items by
 * SourceIdentifier.
 */
public interface SelectionState {
  boolean isSelectionMode();

  /** Toggles selection of an item. */
  boolean toggleSelection(SourceIdentifier sourceId);
}
