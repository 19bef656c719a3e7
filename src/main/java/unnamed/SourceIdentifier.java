package unnamed;

/**
 * Identifies the item whose selection SelectionState toggles. Nothing in the tree reads a member
 * of it, so it has none.
 */
public interface SourceIdentifier {
}
