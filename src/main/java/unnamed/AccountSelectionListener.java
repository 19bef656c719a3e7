/*
 * Declares a single callback method that receives an AccountUiCallbacks argument.
 */
package unnamed;

import com.melvenix.fishingpoints.account.ui.AccountUiCallbacks;

public interface AccountSelectionListener {
    void onAccountSelected(AccountUiCallbacks accountUiCallbacks);
}
