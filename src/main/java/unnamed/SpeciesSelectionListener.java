package unnamed;

import com.melvenix.fishingpoints.species.ui.SpeciesRegulationsFragment;

/**
 * Called with the regulations fragment when a species is selected.
 */
public interface SpeciesSelectionListener {
    void onSpeciesSelected(SpeciesRegulationsFragment fragment);
}
