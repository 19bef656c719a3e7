/*
 * Builds a ServiceKey from a new empty anonymous KeyedService and its class.
 */
package unnamed;

public abstract class KeyProvider2 {

    public static ServiceKey createKey() {
        return ServiceKey.of(new KeyedService() {
        }, KeyedService.class);
    }
}
