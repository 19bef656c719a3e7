/*
 * Builds ContextService instances on demand from three suppliers that give the context, a
 * dependency and settings. Each get() call reads every supplier afresh and constructs a new
 * service. newInstance lets callers build a service directly from values they already hold.
 */
package unnamed;

import android.content.Context;

public final class ContextServiceFactory implements AppEventTarget {
    private final ValueSupplier contextProvider;
    private final ValueSupplier dependencyProvider;
    private final ValueSupplier settingsProvider;

    public ContextServiceFactory(ValueSupplier contextProvider, ValueSupplier dependencyProvider, ValueSupplier settingsProvider) {
        this.contextProvider = contextProvider;
        this.dependencyProvider = dependencyProvider;
        this.settingsProvider = settingsProvider;
    }

    public static ContextServiceFactory create(ValueSupplier contextProvider, ValueSupplier dependencyProvider, ValueSupplier settingsProvider) {
        return new ContextServiceFactory(contextProvider, dependencyProvider, settingsProvider);
    }

    public static ContextService newInstance(Context context, ServiceDependency dependency, ServiceDependency settings) {
        return new ContextService(context, dependency, settings);
    }

    @Override // unnamed.AppEventTarget
    public ContextService get() {
        // The supplier results are cast without checks, so a supplier that yields the wrong type
        // fails here with a ClassCastException rather than at construction.
        return newInstance((Context) this.contextProvider.get(), (ServiceDependency) this.dependencyProvider.get(), (ServiceDependency) this.settingsProvider.get());
    }
}
