package unnamed;

/** Written from its only user, SharedInstances. */
public class SharedResource {
}
