package unnamed;

/**
 * Injects the other settings fragment; the app component implements it.
 */
public interface OtherSettingsFragmentInjector {
    void injectOtherSettingsFragment(OtherSettingsFragment fragment);
}
