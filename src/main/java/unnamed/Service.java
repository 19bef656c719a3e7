package unnamed;

/** Written from its only user, ServiceHolder. */
public interface Service {
}
