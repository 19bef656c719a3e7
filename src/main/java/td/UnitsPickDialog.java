/*
 * Shows one single-choice list, chosen by the Type in the arguments, with the item at the index
 * stored in AppSettings checked. A tap on the schedule list posts a sticky progress event and
 * hands the index to the listener without saving it. A tap on the connection list saves the index
 * at once and then notifies the listener.
 */
package td;

import android.app.Dialog;
import android.os.Bundle;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.DialogFragment;

import com.melvenix.fishingpoints.R;

import org.greenrobot.eventbus.EventBus;

import dg.ScheduleProgressEvent;
import settings.AppSettings;

/**
 * Picks one of a backup setting's values: the automatic backup's schedule (kept once the backup
 * on Drive takes it: the listener starts that, and the schedule row shows its progress till then)
 * or the connection backups may use (kept at once).
 */
public class UnitsPickDialog extends DialogFragment {

    public enum Type {
        BACKUP_SCHEDULE, BACKUP_CONNECTION
    }

    public interface Listener {
        void startRestoreAt(int schedule);

        void onConnectionChanged();
    }

    private Listener listener;

    /**
     * The type travels as its enum name in the arguments, so it survives recreation; a dialog not
     * built here has no arguments, and requireArguments throws in onCreateDialog.
     */
    public static UnitsPickDialog newInstance(Type type) {
        UnitsPickDialog dialog = new UnitsPickDialog();
        Bundle args = new Bundle();
        args.putString("type", type.name());
        dialog.setArguments(args);
        return dialog;
    }

    public void setListener(Listener listener) {
        this.listener = listener;
    }

    @NonNull
    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        final boolean schedule = Type.valueOf(requireArguments().getString("type")) == Type.BACKUP_SCHEDULE;
        final AppSettings settings = new AppSettings(requireContext());
        return new AlertDialog.Builder(requireContext())
                .setTitle(schedule ? R.string.backup_schedule_title : R.string.backup_connection_title)
                .setSingleChoiceItems(schedule ? R.array.array_backup_schedule : R.array.array_backup_connection,
                        schedule ? settings.getSchedule() : settings.getConnection(), (dialog, which) -> {
                            // Single-choice items do not close the alert by themselves, so the tap
                            // dismisses it before acting.
                            dialog.dismiss();
                            if (schedule) {
                                // Sticky, so a schedule row that subscribes later still receives
                                // the in-progress state.
                                EventBus.getDefault().postSticky(new ScheduleProgressEvent(true));
                                if (listener != null) listener.startRestoreAt(which);
                            } else {
                                settings.putValue("settings_backup_connection", which);
                                if (listener != null) listener.onConnectionChanged();
                            }
                        })
                .create();
    }
}
