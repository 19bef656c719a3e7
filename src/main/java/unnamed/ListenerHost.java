package unnamed;

/** Written from its only user, ExtendedListener. */
public interface ListenerHost {
    interface Listener {
    }
}
