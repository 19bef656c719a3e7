package unnamed;

import com.melvenix.fishingpoints.ui_fragments.SettingsFragment;

/**
 * Injects the settings fragment; the app component implements it.
 */
public interface SettingsFragmentInjector {
    void injectSettingsFragment(SettingsFragment fragment);
}
