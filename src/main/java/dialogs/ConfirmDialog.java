package dialogs;

import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.DialogFragment;

/**
 * A yes/no dialog of the old purchase screen. The listener hears a confirmation (with the
 * dialog's fragment tag) or a cancel; after the screen is recreated it sets itself as the
 * listener again.
 */
public class ConfirmDialog extends DialogFragment {

    public interface Listener {
        void onDialogCancelled();

        void onDialogConfirmed(String tag);
    }

    private Listener listener;

    public void setListener(Listener listener) {
        this.listener = listener;
    }

    @NonNull
    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        return new AlertDialog.Builder(requireContext())
                .setPositiveButton(android.R.string.ok, (dialog, which) -> {
                    if (listener != null)
                        listener.onDialogConfirmed(getTag());
                })
                .setNegativeButton(android.R.string.cancel, (dialog, which) -> {
                    if (listener != null)
                        listener.onDialogCancelled();
                })
                .create();
    }

    @Override
    public void onCancel(@NonNull DialogInterface dialog) {
        super.onCancel(dialog);
        if (listener != null)
            listener.onDialogCancelled();
    }
}
