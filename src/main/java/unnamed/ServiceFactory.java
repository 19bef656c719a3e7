/*
 * Builds ServiceImpl instances from seven ValueSupplier dependencies, which are held until get()
 * is called. On each get(), every supplier is asked for its value and the result is cast to the
 * concrete type. The values are then passed to newInstance, which calls the ServiceImpl
 * constructor in a fixed order. Because the dependencies are resolved per call, whether instances
 * are shared depends entirely on what each supplier returns.
 */
package unnamed;

import java.util.concurrent.Executor;

public final class ServiceFactory implements Provider2<ServiceImpl> {
  /**
   * The suppliers are stored unresolved, so no dependency is created until get() asks for one.
   */
  private final ValueSupplier connectionManagerProvider;

  private final ValueSupplier requestFactoryProvider;

  private final ValueSupplier responseParserProvider;

  private final ValueSupplier cacheStoreProvider;

  private final ValueSupplier taskSchedulerProvider;

  private final ValueSupplier pendingCallbackRegistryProvider;

  private final ValueSupplier executorProvider;

  /**
   * The constructor only stores references; nothing is checked or resolved, so a null supplier
   * surfaces only when get() is called.
   */
  public ServiceFactory(ValueSupplier connectionManagerProvider, ValueSupplier requestFactoryProvider,
                        ValueSupplier responseParserProvider, ValueSupplier cacheStoreProvider,
                        ValueSupplier taskSchedulerProvider, ValueSupplier pendingCallbackRegistryProvider,
                        ValueSupplier executorProvider) {
    this.connectionManagerProvider = connectionManagerProvider;
    this.requestFactoryProvider = requestFactoryProvider;
    this.responseParserProvider = responseParserProvider;
    this.cacheStoreProvider = cacheStoreProvider;
    this.taskSchedulerProvider = taskSchedulerProvider;
    this.pendingCallbackRegistryProvider = pendingCallbackRegistryProvider;
    this.executorProvider = executorProvider;
  }

  @Override
  public ServiceImpl get() {
    // Suppliers are queried in argument order, each returning a plain value. One that yields the
    // wrong type fails here with ClassCastException before ServiceImpl is built.
    return newInstance((ConnectionManager) connectionManagerProvider.get(), (RequestFactory) requestFactoryProvider.get(), (ResponseParser) responseParserProvider.get(), (CacheStore) cacheStoreProvider.get(), (TaskScheduler) taskSchedulerProvider.get(), (PendingCallbackRegistry) pendingCallbackRegistryProvider.get(), (Executor) executorProvider.get());
  }

  /**
   * A static equivalent of the constructor, taking the same seven suppliers in the same order.
   */
  public static ServiceFactory create(ValueSupplier connectionManagerProvider, ValueSupplier requestFactoryProvider,
                                      ValueSupplier responseParserProvider, ValueSupplier cacheStoreProvider,
                                      ValueSupplier taskSchedulerProvider, ValueSupplier pendingCallbackRegistryProvider,
                                      ValueSupplier executorProvider) {
    return new ServiceFactory(connectionManagerProvider, requestFactoryProvider, responseParserProvider, cacheStoreProvider, taskSchedulerProvider, pendingCallbackRegistryProvider, executorProvider);
  }

  /**
   * Builds a ServiceImpl directly from ready dependencies. get() routes through here after
   * resolving its suppliers, so both paths construct identically.
   */
  public static ServiceImpl newInstance(ConnectionManager connectionManager,
                                        RequestFactory requestFactory,
                                        ResponseParser responseParser, CacheStore cachingHelper,
                                        TaskScheduler taskScheduler,
                                        PendingCallbackRegistry pendingCallbackRegistry,
                                        Executor executor) {
    return new ServiceImpl(connectionManager, requestFactory, responseParser, cachingHelper, taskScheduler, pendingCallbackRegistry, executor);
  }
}
