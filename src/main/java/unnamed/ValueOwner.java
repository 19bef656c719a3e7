package unnamed;

/** Written from its only user, IndexedValue. */
public interface ValueOwner {
    boolean owns(Object value);
}
