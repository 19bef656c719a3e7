/*
 * Holds one LocaleProvider, created by LocaleProviderFactory at class initialization; getInstance
 * always returns that same object.
 */
package unnamed;

public abstract class SharedInstanceHolder {

    static private final LocaleProvider instance;

    static {
        instance = LocaleProviderFactory.create();
    }

    public static final LocaleProvider getInstance() {
        return instance;
    }
}
