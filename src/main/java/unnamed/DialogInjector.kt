package unnamed

import android.app.Dialog
import android.os.Bundle
import android.text.InputType
import android.view.WindowManager
import android.widget.EditText
import androidx.appcompat.app.AlertDialog
import androidx.fragment.app.DialogFragment
import com.melvenix.fishingpoints.R

/**
 * Edits the notes of a place (the add screens and the details drawer show it under the tag
 * "NOTES DIALOG"). Saving hands the text to the listener; cancelling changes nothing. The listener
 * is not kept across recreation: the host sets it again on the dialog it finds by tag.
 */
class DialogInjector : DialogFragment() {

    /** What the details drawer is told. */
    interface Listener {
        fun onNotesSaved(notes: String?)
    }

    /** What the add screens are told. */
    interface NotesListener {
        fun onNotesSaved(notes: String?)
    }

    companion object COMPANION {
        fun newInstance(notes: String?): DialogInjector = newInstance(notes, false)

        /** With showKeyboard the field takes the focus and the keyboard opens with the dialog. */
        fun newInstance(notes: String?, showKeyboard: Boolean): DialogInjector {
            val dialog = DialogInjector()
            dialog.arguments = Bundle().apply {
                putString("notes", notes)
                putBoolean("keyboard", showKeyboard)
            }
            return dialog
        }
    }

    private var listener: Listener? = null
    private var notesListener: NotesListener? = null

    fun setListener(listener: Listener?) {
        this.listener = listener
    }

    fun setNotesListener(listener: NotesListener?) {
        notesListener = listener
    }

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        val notesEdit = EditText(requireContext())
        notesEdit.id = android.R.id.edit
        notesEdit.inputType = InputType.TYPE_CLASS_TEXT or InputType.TYPE_TEXT_FLAG_MULTI_LINE or InputType.TYPE_TEXT_FLAG_CAP_SENTENCES
        notesEdit.minLines = 3
        if (savedInstanceState == null) notesEdit.setText(arguments?.getString("notes") ?: "")

        val dialog = AlertDialog.Builder(requireContext())
            .setTitle(R.string.string_catch_notes)
            .setView(notesEdit)
            .setPositiveButton(R.string.menu_save) { _, _ ->
                val text = notesEdit.text.toString()
                listener?.onNotesSaved(text)
                notesListener?.onNotesSaved(text)
            }
            .setNegativeButton(R.string.string_cancel, null)
            .create()

        if (arguments?.getBoolean("keyboard", false) == true) {
            notesEdit.requestFocus()
            dialog.window?.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_VISIBLE)
        }
        return dialog
    }
}
