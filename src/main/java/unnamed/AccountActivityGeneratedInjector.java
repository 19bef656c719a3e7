package unnamed;

import com.melvenix.fishingpoints.account.AccountActivity;

/**
 * Injects the account screen; the app component implements it.
 */
public interface AccountActivityGeneratedInjector {
    void injectAccountActivity(AccountActivity activity);
}
