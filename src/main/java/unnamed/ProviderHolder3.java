/*
 * Creates a single ProviderHolder3Impl on the first getInstance call and returns that same
 * instance on later calls.
 */
package unnamed;

public abstract class ProviderHolder3 {

    private static ProviderHolder3 Instance;

    public static ProviderHolder3 getInstance() {
        if (Instance == null) {
            Instance = new ProviderHolder3Impl();
        }
        return Instance;
    }
}
