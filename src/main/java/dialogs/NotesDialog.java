/*
 * Builds a text dialog around one EditText created in onCreateDialog. newInstance stores the
 * starting notes in the arguments. The Save button reads the field's current text and passes it on
 * only if callbacks are set.
 */
package dialogs;

import android.app.Dialog;
import android.os.Bundle;
import android.text.InputType;
import android.widget.EditText;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.DialogFragment;

import com.melvenix.fishingpoints.R;

/**
 * Edits the notes of a location. Saving hands the text to the callbacks; cancelling changes
 * nothing. The callbacks are not kept across recreation: the host sets them again on the dialog
 * it finds by tag.
 */
public class NotesDialog extends DialogFragment
{
    public interface Callbacks
    {
        void onNotesChanged(String notes);
    }

    /**
     * Null until setCallbacks is called; a Save with no callbacks closes the dialog, and the typed
     * text is lost.
     */
    private Callbacks callbacks;
    private EditText notesEdit;

    public static NotesDialog newInstance(String notes)
    {
        NotesDialog dialog = new NotesDialog();
        Bundle args = new Bundle();
        args.putString("notes", notes);
        dialog.setArguments(args);
        return dialog;
    }

    public void setCallbacks(Callbacks callbacks)
    {
        this.callbacks = callbacks;
    }

    @NonNull
    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState)
    {
        notesEdit = new EditText(requireContext());
        // A fixed id lets the framework save and restore the typed text with the dialog's views,
        // which the argument check below relies on.
        notesEdit.setId(android.R.id.edit);
        notesEdit.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_FLAG_MULTI_LINE | InputType.TYPE_TEXT_FLAG_CAP_SENTENCES);
        notesEdit.setMinLines(3);
        // Arguments seed the text only on first creation; after recreation the restored view state
        // keeps the user's edits. A null note becomes an empty field.
        if (savedInstanceState == null && getArguments() != null)
        {
            String notes = getArguments().getString("notes");
            notesEdit.setText(notes != null ? notes : "");
        }

        return new AlertDialog.Builder(requireContext())
                .setTitle(R.string.string_catch_notes)
                .setView(notesEdit)
                .setPositiveButton(R.string.menu_save, (dialog, which) ->
                {
                    if (callbacks != null)
                        callbacks.onNotesChanged(notesEdit.getText().toString());
                })
                .setNegativeButton(R.string.string_cancel, null)
                .create();
    }
}
