/*
 * A yes/no alert whose buttons forward a keep-copy flag to the listener set by the host; the
 * dialog itself stores nothing.
 */
package td;

import android.app.Dialog;
import android.os.Bundle;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.DialogFragment;

import com.melvenix.fishingpoints.R;

/**
 * Asks before a restore whether the data on this device is kept as a copy (yes) or only replaced
 * (no); the listener hears the answer.
 */
public class RestoreDialog extends DialogFragment {

    public interface Listener {
        void onRestoreOptionChanged(boolean keepCopy);
    }

    /**
     * Held only in this instance, not in the arguments, so a dialog recreated by the system has no
     * listener until its host sets it again, and a tap before then is dropped.
     */
    private Listener listener;

    public static RestoreDialog newInstance() {
        return new RestoreDialog();
    }

    public void setListener(Listener listener) {
        this.listener = listener;
    }

    @NonNull
    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        // Both labels are upper-cased with the default locale, and either button dismisses the
        // alert after its callback runs.
        return new AlertDialog.Builder(requireContext())
                .setTitle(R.string.title_activity_backup_restore)
                .setMessage(R.string.backup_restore_keep_copy)
                .setPositiveButton(getString(R.string.string_dialog_yes).toUpperCase(), (dialog, which) -> answer(true))
                .setNegativeButton(getString(R.string.string_dialog_no).toUpperCase(), (dialog, which) -> answer(false))
                .create();
    }

    private void answer(boolean keepCopy) {
        if (listener != null) listener.onRestoreOptionChanged(keepCopy);
    }
}
