/*
 * Asks the user to confirm stopping the chart download that is running. The owner builds it with
 * create() and hands it a listener through setListener; the OK button then calls the listener's
 * onRetryDownload, while Cancel only closes the dialog.
 */
package unnamed;

import android.app.AlertDialog;
import android.app.Dialog;
import android.os.Bundle;

import androidx.fragment.app.DialogFragment;

import com.melvenix.fishingpoints.R;

/**
 * Asks whether to stop the chart download that is running; yes reports onRetryDownload.
 */
public class SdDialogFragment extends DialogFragment {

    public interface SdDialogListener {
        void onRetryDownload();
    }

    /**
     * Stays null until setListener is called.
     */
    private SdDialogListener listener;

    public static SdDialogFragment create() {
        return new SdDialogFragment();
    }

    public void setListener(SdDialogListener listener) {
        this.listener = listener;
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        return new AlertDialog.Builder(requireActivity())
                .setMessage(R.string.string_charts_stop_download)
                .setPositiveButton(R.string.string_dialog_ok, (dialog, which) -> {
                    // With no listener set, OK only dismisses the dialog.
                    if (listener != null) listener.onRetryDownload();
                })
                .setNegativeButton(R.string.string_cancel, null)
                .create();
    }
}
