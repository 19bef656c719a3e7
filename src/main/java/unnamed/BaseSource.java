package unnamed;

/** Written from its only user, AwaitableSource. */
public interface BaseSource {
}
