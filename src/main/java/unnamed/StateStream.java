package unnamed;

/** Written from its only user, SuspendingPipeline. */
public interface StateStream {
}
