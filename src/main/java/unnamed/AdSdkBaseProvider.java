/*
 * Supplies a new AdSdkBase instance on every get() call; nothing is cached.
 */
package unnamed;

public final class AdSdkBaseProvider implements Provider {
    @Override
    public final Object get() {
        return new AdSdkBase();
    }
}
