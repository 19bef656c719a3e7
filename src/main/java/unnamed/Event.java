package unnamed;

/** Written from its only user, LifecycleListener. */
public class Event {
}
