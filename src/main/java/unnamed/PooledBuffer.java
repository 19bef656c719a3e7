package unnamed;

/** Written from its only user, BufferPool. */
public class PooledBuffer {
}
