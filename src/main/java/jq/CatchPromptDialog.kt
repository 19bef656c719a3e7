/*
 * A dialog fragment that keeps its location in the arguments, while the host sets the listener on
 * the instance; the positive button hands only a non-null location to it, and the negative button
 * just dismisses.
 */
package jq

import android.app.Dialog
import android.os.Bundle
import androidx.appcompat.app.AlertDialog
import androidx.fragment.app.DialogFragment
import com.melvenix.fishingpoints.R
import com.melvenix.fishingpoints.database.models.FP_Location

/**
 * After the first location is saved, offers to add a catch to it. Accepting hands the location to
 * the listener, which opens the add catch dialog.
 */
class CatchPromptDialog : DialogFragment() {

    interface Listener {
        fun showAddCatchDialog(location: FP_Location)
    }

    /**
     * Kept only on this instance, not in the arguments; while it is null, accepting closes the
     * dialog and nothing else happens.
     */
    private var listener: Listener? = null

    fun setListener(listener: Listener?) {
        this.listener = listener
    }

    @Suppress("DEPRECATION")
    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        // A missing location shows an empty name in the message and makes accepting do nothing.
        val location = requireArguments().getParcelable<FP_Location>(ARG_LOCATION)
        return AlertDialog.Builder(requireContext())
            .setTitle(R.string.catch_prompt_title)
            .setMessage(getString(R.string.catch_prompt_message, location?.name ?: ""))
            .setPositiveButton(R.string.catch_prompt_add) { _, _ ->
                if (location != null) listener?.showAddCatchDialog(location)
            }
            .setNegativeButton(R.string.string_dialog_no, null)
            .create()
    }

    companion object {
        private const val ARG_LOCATION = "location"

        fun newInstance(location: FP_Location): CatchPromptDialog {
            val dialog = CatchPromptDialog()
            dialog.arguments = Bundle().apply { putParcelable(ARG_LOCATION, location) }
            return dialog
        }
    }
}
