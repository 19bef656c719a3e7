/*
 * Keeps title, message and progress in fields so the setters work before or after the dialog
 * exists. Each setter stores the value and also updates the view when one is present. The fields
 * are saved in onSaveInstanceState, read back in onCreate and used by onCreateDialog, so a
 * recreated dialog shows the last values; the listener is not saved.
 */
package dialogs;

import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.DialogFragment;

/**
 * A dialog with a title, a message and a progress bar (0 to 100) for a long task such as saving
 * or importing locations. Cancelling it tells the listener, which stops the task.
 */
public class ProgressDialogFragment extends DialogFragment {

    public interface Listener {
        /**
         * Empty default, so a listener may implement nothing; a cancel then only closes the
         * dialog.
         */
        default void onProgressCancelled() {
        }
    }

    private Listener listener;
    private String title;
    private String message;
    /**
     * Not range-checked here; the bar's maximum is 100, so 50 shows it half full.
     */
    private int progress = 0;
    private ProgressBar progressBar;
    private TextView messageView;

    public void setListener(Listener listener) {
        this.listener = listener;
    }

    public void setTitleText(String title) {
        this.title = title;
        // getDialog is null before onCreateDialog, and the stored title is then applied when the
        // dialog is built.
        Dialog dialog = getDialog();
        if (dialog != null) dialog.setTitle(title);
    }

    public void setMessage(String message) {
        this.message = message;
        if (messageView != null) messageView.setText(message);
    }

    public void setProgress(int progress) {
        this.progress = progress;
        if (progressBar != null) progressBar.setProgress(progress);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (savedInstanceState != null) {
            title = savedInstanceState.getString("title");
            message = savedInstanceState.getString("message");
            progress = savedInstanceState.getInt("progress");
        }
    }

    @NonNull
    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        // 24 dp in pixels: on a density 2.0 screen this gives 48 px sides and 24 px on top.
        int padding = (int) (24 * getResources().getDisplayMetrics().density);
        LinearLayout content = new LinearLayout(requireContext());
        content.setOrientation(LinearLayout.VERTICAL);
        content.setPadding(padding, padding / 2, padding, 0);

        messageView = new TextView(requireContext());
        messageView.setText(message);
        content.addView(messageView, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));

        progressBar = new ProgressBar(requireContext(), null, android.R.attr.progressBarStyleHorizontal);
        progressBar.setMax(100);
        progressBar.setProgress(progress);
        content.addView(progressBar, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));

        // No buttons are set, so the dialog ends only by being cancelled, which reaches onCancel,
        // or by the host dismissing it.
        return new AlertDialog.Builder(requireContext())
                .setTitle(title)
                .setView(content)
                .create();
    }

    @Override
    public void onCancel(@NonNull DialogInterface dialog) {
        super.onCancel(dialog);
        if (listener != null) listener.onProgressCancelled();
    }

    @Override
    public void onSaveInstanceState(@NonNull Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putString("title", title);
        outState.putString("message", message);
        outState.putInt("progress", progress);
    }

    @Override
    public void onDestroyView() {
        // Dropping the view references makes the setters skip the views until the next
        // onCreateDialog, instead of updating views that were discarded.
        progressBar = null;
        messageView = null;
        super.onDestroyView();
    }
}
