package unnamed;

/** Written from its only user, SystemTimeSource. */
public interface TimeSource {
    long now();
}
