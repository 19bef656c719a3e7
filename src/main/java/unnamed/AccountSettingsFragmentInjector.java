package unnamed;

/**
 * Injects the settings root (account, backup, log out, delete account); the app component implements it.
 */
public interface AccountSettingsFragmentInjector {
    void injectAccountSettingsFragment(AccountSettingsFragment fragment);
}
