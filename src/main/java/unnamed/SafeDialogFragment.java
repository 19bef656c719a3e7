/*
 * Shows this dialog by adding it through a FragmentManager transaction while avoiding a crash
 * after state is saved. Below Android N, any exception from the transaction is swallowed. From N
 * on, the add is skipped once the manager's state is saved. A null manager shows nothing.
 */
package unnamed;

import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import util.AndroidVersion;

public class SafeDialogFragment extends BaseDialogFragment3 {
    @Override
    public void show(FragmentManager fragmentManager, String tag) {
        if (!AndroidVersion.isAtLeastN()) {
            if (fragmentManager != null) {
                try {
                    FragmentTransaction transaction = fragmentManager.beginTransaction();
                    transaction.add(this, tag);
                    transaction.commit();
                } catch (Exception e) {
                    return;
                }
            }
        } else if (fragmentManager != null && !fragmentManager.isStateSaved()) {
            FragmentTransaction transaction = fragmentManager.beginTransaction();
            transaction.add(this, tag);
            transaction.commit();
        }
    }

}
