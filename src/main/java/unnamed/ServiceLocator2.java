package unnamed;

import android.content.Context;

/**
 * A service locator to provide services for a given context.
 */
public final class ServiceLocator2 {

    public static final ServiceLocator2 INSTANCE = new ServiceLocator2();

    public static final Object getService(Context context, Class cls) {
        // Always looks up through the application, whatever kind of context is passed.
        Object service = EntryPointLookup.get(ContextUtils.getApplication(context.getApplicationContext()), cls);
        return service;
    }

    private ServiceLocator2() {}
}
