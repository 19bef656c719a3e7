package unnamed;

import com.melvenix.fishingpoints.account.ui.DeleteAccountFragment;

/**
 * Injects the account deletion screen; the app component implements it.
 */
public interface DeleteAccountFragmentInjector {
    void injectDeleteAccountFragment(DeleteAccountFragment fragment);
}
