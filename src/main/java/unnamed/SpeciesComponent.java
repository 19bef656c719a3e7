package unnamed;

import com.melvenix.fishingpoints.species.ui.dialogs.SpeciesDialogInjector;

/**
 * Injects the species dialogs built on HiltInjectedSpeciesFragment; the app component implements it.
 */
public interface SpeciesComponent {
    void injectDialog(SpeciesDialogInjector dialog);
}
