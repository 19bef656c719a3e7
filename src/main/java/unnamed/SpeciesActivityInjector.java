package unnamed;

import com.melvenix.fishingpoints.species.ui.SpeciesActivity;

/**
 * Injects the species screen; the app component implements it.
 */
public interface SpeciesActivityInjector {
    void injectSpeciesActivity(SpeciesActivity activity);
}
