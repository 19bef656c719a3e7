/*
 * Managed component with get and set size, a two-int change listener, name resolution, shutdown
 * and an onConfigure hook whose default does nothing.
 */
package unnamed;

public interface PoolController extends ManagedComponent {

    public interface SizeListener {
        void onChanged(int i, int i2);
    }

    String resolveName(String name);

    void setListener(SizeListener sizeListener);

    void shutdown();

    default void onConfigure(TaskExecutor executor) {
    }

    int getSize();

    void resize(int size);
}
