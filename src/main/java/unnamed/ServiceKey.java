/*
 * Pairs a service object with a Class through the static of factory and exposes both by getters;
 * with no equals or hashCode, two keys compare by identity.
 */
package unnamed;

/** Written from its only user, KeyProvider2. */
public final class ServiceKey {
    private final Object service;
    private final Class<?> type;

    private ServiceKey(Object service, Class<?> type) {
        this.service = service;
        this.type = type;
    }

    public static ServiceKey of(Object service, Class<?> type) {
        return new ServiceKey(service, type);
    }

    public Object getService() {
        return service;
    }

    public Class<?> getType() {
        return type;
    }
}
