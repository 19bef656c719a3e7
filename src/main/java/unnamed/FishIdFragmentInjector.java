package unnamed;

import com.melvenix.fishingpoints.fishid.ui.FishIdFragment;

/**
 * Injects the fish ID screen; the app component implements it.
 */
public interface FishIdFragmentInjector {
    void injectFishIdFragment(FishIdFragment fragment);
}
