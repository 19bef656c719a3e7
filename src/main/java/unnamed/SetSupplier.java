/*
 * Supplies the Set from SetProviders.provide after passing it through
 * ProvisionChecks.checkNotNull.
 */
package unnamed;

import java.util.Set;

public final class SetSupplier implements ValueSupplier {
    @Override
    public final Object get() {
        return (Set) ProvisionChecks.checkNotNull(SetProviders.provide());
    }
}
