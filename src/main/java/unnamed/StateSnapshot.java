package unnamed;

/** Written from its only user, Applicable. */
public interface StateSnapshot {
}
