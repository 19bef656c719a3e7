/*
 * Injects a ConnectivityChecker into a SpeciesFragment by assigning its networkMonitor field
 * directly.
 */
package unnamed;

import com.melvenix.fishingpoints.species.ui.SpeciesFragment;

public abstract class SpeciesUiBinder {
    public static void bind(final SpeciesFragment fragment, final ConnectivityChecker networkMonitor) {
        fragment.networkMonitor = networkMonitor;
    }
}
