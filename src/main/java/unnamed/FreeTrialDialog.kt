package unnamed

import android.app.Dialog
import android.os.Bundle
import androidx.appcompat.app.AlertDialog
import com.melvenix.fishingpoints.R

/** The free-trial popup: tells that Premium can be tried for free (the debug tools open it). */
class FreeTrialDialog : BaseDialogFragment() {

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog =
        AlertDialog.Builder(requireContext())
            .setTitle(R.string.string_premium_start_trial_text)
            .setMessage(R.string.string_premium_info_full_trial)
            .setPositiveButton(android.R.string.ok, null)
            .create()

    companion object {
        private const val TAG = "FreeTrialDialog"

        fun newInstance(): FreeTrialDialog = FreeTrialDialog()

        fun tag(): String = TAG
    }
}
