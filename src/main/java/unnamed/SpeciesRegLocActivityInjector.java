package unnamed;

import com.melvenix.fishingpoints.species.ui.SpeciesRegLocActivity;

/**
 * Injects the species regulation location screen; the app component implements it.
 */
public interface SpeciesRegLocActivityInjector {
    void injectSpeciesRegLocActivity(SpeciesRegLocActivity activity);
}
