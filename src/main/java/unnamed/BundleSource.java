package unnamed;

/** Written from its only user, BundleHandler. */
public interface BundleSource {
}
