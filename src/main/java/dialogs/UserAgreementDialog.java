package dialogs;

import android.app.Dialog;
import android.os.Bundle;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.DialogFragment;
import androidx.preference.PreferenceManager;

import com.melvenix.fishingpoints.R;
import com.melvenix.fishingpoints.charts.FP_Chart;

/**
 * Asks the user to accept the NOAA user agreement before the nautical chart overlay is used.
 * Agreeing stores the acceptance ("settings_noaa_accepted") and tells the listener.
 */
public class UserAgreementDialog extends DialogFragment {

    public interface Listener {
        void onUserAgreementAccepted();
    }

    /** A listener that also hears a decline and the chart chosen after agreeing. */
    public interface SettingsListenerHolder extends Listener {
        void onUserAgreementDeclined();

        void onChartSelected(FP_Chart chart);
    }

    private Listener listener;

    public static UserAgreementDialog newInstance() {
        return new UserAgreementDialog();
    }

    public void setListener(Listener listener) {
        this.listener = listener;
    }

    @NonNull
    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        return new AlertDialog.Builder(requireContext())
                .setTitle(R.string.string_dialog_chart_ua_agree_title)
                .setMessage(getString(R.string.noaa_user_agreement) + "\n" + getString(R.string.noaa_url))
                .setPositiveButton(R.string.string_dialog_chart_ua_agree, (dialog, which) -> {
                    PreferenceManager.getDefaultSharedPreferences(requireContext()).edit()
                            .putBoolean("settings_noaa_accepted", true).apply();
                    if (listener != null) listener.onUserAgreementAccepted();
                })
                .setNegativeButton(android.R.string.cancel, (dialog, which) -> {
                    if (listener instanceof SettingsListenerHolder) ((SettingsListenerHolder) listener).onUserAgreementDeclined();
                })
                .create();
    }
}
