package unnamed;

/** Written from its only user, ResultMapper. */
public interface RotationSource {
}
