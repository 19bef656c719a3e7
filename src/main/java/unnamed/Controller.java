package unnamed;

/** Written from its only user, LifecycleListener. */
public interface Controller {
}
