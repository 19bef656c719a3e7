package unnamed;

import com.melvenix.fishingpoints.species.ui.SpeciesInfoFragment;

/**
 * Injects the species info fragment; the app component implements it.
 */
public interface SpeciesInfoFragmentInjector {
    void injectSpeciesInfoFragment(SpeciesInfoFragment fragment);
}
