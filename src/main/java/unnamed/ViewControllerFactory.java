/*
 * Builds a new ViewController on each get() from three suppliers read at call time. A static
 * newInstance serves callers that already hold the three parts.
 */
package unnamed;

import android.view.LayoutInflater;

public final class ViewControllerFactory implements FeatureConfigSource {
    private final ValueSupplier moduleProvider;
    private final ValueSupplier inflaterProvider;
    private final ValueSupplier dependencyProvider;

    public ViewControllerFactory(ValueSupplier moduleProvider, ValueSupplier inflaterProvider, ValueSupplier dependencyProvider) {
        this.moduleProvider = moduleProvider;
        this.inflaterProvider = inflaterProvider;
        this.dependencyProvider = dependencyProvider;
    }

    /**
     * Same as the constructor: both keep the three suppliers without reading them.
     */
    public static ViewControllerFactory create(ValueSupplier moduleProvider, ValueSupplier inflaterProvider, ValueSupplier dependencyProvider) {
        return new ViewControllerFactory(moduleProvider, inflaterProvider, dependencyProvider);
    }

    public static ViewController newInstance(DisplayConfig config, LayoutInflater layoutInflater, ViewDependency dependency) {
        return new ViewController(config, layoutInflater, dependency);
    }

    @Override
    public ViewController get() {
        // Suppliers are read in argument order: module, then inflater, then dependency. A value of
        // the wrong type fails its cast with ClassCastException.
        return newInstance((DisplayConfig) moduleProvider.get(), (LayoutInflater) inflaterProvider.get(), (ViewDependency) dependencyProvider.get());
    }
}
