/*
 * Creates a wsb for a given EventBus and reports whether the provider is ready.
 */
package unnamed;

public interface DataProvider {
    wsb buildDataSource(EventBus eventBus);

    boolean isReady();
}
