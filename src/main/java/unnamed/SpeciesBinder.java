/*
 * Stores the given repository in the fragment's speciesRegulationLocationRepository field,
 * replacing any earlier value.
 */
package unnamed;

import com.melvenix.fishingpoints.species.ui.SpeciesFragment;

public abstract class SpeciesBinder {

    public static void bindSpecies(SpeciesFragment fragment, RegulationLocationRepository species) {
        fragment.speciesRegulationLocationRepository = species;
    }
}
