package unnamed;

/** Written from its only user, PolicyGate. */
public interface ConfigSource {
}
