package unnamed;

/** Written from its only user, ResourceCloser. */
public interface ValueSource {
    void close();
}
