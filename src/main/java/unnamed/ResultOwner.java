package unnamed;

/**
 * The owner of the results that ResultListener.onResult(owner, result) receives. Nothing in the tree
 * reads a member of it, so it has none.
 */
public interface ResultOwner {
}
