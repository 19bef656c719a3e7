/*
 * Provides one shared AutoCloseable instance whose close method does nothing.
 */
package unnamed;

public final class NoOpCloseable implements AutoCloseable {

    public static final NoOpCloseable INSTANCE = new NoOpCloseable();

    private NoOpCloseable() {
        super();
    }

    @Override
    public void close() {
    }
}
