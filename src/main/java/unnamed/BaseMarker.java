package unnamed;

/** Written from its only user, SharedMarker. */
public interface BaseMarker {
}
