/*
 * Builds a ContextBoundHelper on demand: get() asks the supplier for a value, casts it to Context
 * and wraps it in a new helper. Every call therefore yields a fresh instance, and nothing is
 * cached.
 */
package unnamed;

import android.content.Context;

public final class ContextFactoryProvider implements InstanceFactory {
    private final ValueSupplier contextProvider;

    public ContextFactoryProvider(ValueSupplier contextProvider){
        this.contextProvider = contextProvider;
    }

    public static ContextFactoryProvider create(ValueSupplier contextProvider){
        return new ContextFactoryProvider(contextProvider);
    }

    public static ContextBoundHelper newInstance(Context context) {
        return new ContextBoundHelper(context);
    }

    @Override
    public ContextBoundHelper get(){
        return newInstance((Context)this.contextProvider.get());
    }
}
