package unnamed

import android.app.AlertDialog
import android.app.Dialog
import android.os.Bundle
import androidx.core.os.bundleOf
import androidx.fragment.app.DialogFragment

/** A dialog with a title, a text too long to show in place, and an OK button. */
class ErrorDialogs : DialogFragment() {

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog =
        AlertDialog.Builder(requireContext())
            .setTitle(requireArguments().getString("title"))
            .setMessage(requireArguments().getString("text"))
            .setPositiveButton(android.R.string.ok, null)
            .create()

    companion object {
        fun createDialog(title: String, text: String): ErrorDialogs =
            ErrorDialogs().apply { arguments = bundleOf("title" to title, "text" to text) }
    }
}
