package unnamed;

/** Written from its only user, EmptyHolderBase. */
public abstract class HolderBase {
}
