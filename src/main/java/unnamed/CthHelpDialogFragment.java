/*
 * Shows a fixed help title and message in a plain AlertDialog, with an OK button as the only
 * action.
 */
package unnamed;

import android.app.AlertDialog;
import android.app.Dialog;
import android.os.Bundle;

import androidx.fragment.app.DialogFragment;

import com.melvenix.fishingpoints.R;

/**
 * Explains a chart's layer type and zoom range (the chart details' help icon).
 */
public class CthHelpDialogFragment extends DialogFragment {

    public static CthHelpDialogFragment create() {
        return new CthHelpDialogFragment();
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        // Building the dialog here lets the fragment manager recreate it after configuration
        // changes. The null listener makes OK simply dismiss. requireActivity throws if the
        // fragment is not attached.
        return new AlertDialog.Builder(requireActivity())
                .setTitle(R.string.string_charts_details_help_title)
                .setMessage(R.string.string_charts_details_help_message)
                .setPositiveButton(R.string.string_dialog_ok, null)
                .create();
    }
}
