package unnamed;

/** Written from its only user, ClassAnnotation. */
public final class DefaultClassMarker {
    private DefaultClassMarker() {
    }
}
