package unnamed;

/** Written from its only user, PoolController. */
public interface TaskExecutor {
}
