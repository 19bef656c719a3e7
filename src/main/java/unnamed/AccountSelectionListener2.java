/*
 * Single-method callback that receives a SyncFragment through onAccountSelected.
 */
package unnamed;

public interface AccountSelectionListener2
{
    void onAccountSelected(com.melvenix.fishingpoints.account.ui.SyncFragment fragment );
}
