package unnamed;

import com.melvenix.fishingpoints.species.ui.SpeciesDetailFragment;

/**
 * Injects the species detail fragment; the app component implements it.
 */
public interface SpeciesDetailFragmentInjector {
    void injectSpeciesDetailFragment(SpeciesDetailFragment fragment);
}
