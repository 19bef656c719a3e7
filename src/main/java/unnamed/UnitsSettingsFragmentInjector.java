package unnamed;

/**
 * Injects the units settings fragment; the app component implements it.
 */
public interface UnitsSettingsFragmentInjector {
    void injectUnitsSettingsFragment(UnitsSettingsFragment fragment);
}
