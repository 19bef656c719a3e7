package unnamed;

/** Written from its only user, SharedInstances3. */
public class SharedRegistry {
}
