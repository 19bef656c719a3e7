/*
 * Holds one Service reference, set at construction and read through the package-private
 * getService.
 */
package unnamed;

public class ServiceHolder {
    public ServiceHolder(final Service service) {
        this.service = service;
    }
    
    Service getService() {
        return this.service;
    }
    
    private final Service service;
}
