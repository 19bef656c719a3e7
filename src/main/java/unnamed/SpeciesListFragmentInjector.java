package unnamed;

import com.melvenix.fishingpoints.species.ui.SpeciesListFragment;

/**
 * Injects the species list fragment; the app component implements it.
 */
public interface SpeciesListFragmentInjector {
    void injectSpeciesListFragment(SpeciesListFragment fragment);
}
