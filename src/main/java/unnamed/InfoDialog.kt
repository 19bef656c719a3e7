package unnamed

import android.app.Dialog
import android.os.Bundle
import androidx.appcompat.app.AlertDialog
import androidx.fragment.app.DialogFragment
import com.melvenix.fishingpoints.R

/** Explains the water stations overlay (its row's info button in the overlays sheet). */
class InfoDialog : DialogFragment() {
    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog =
        AlertDialog.Builder(requireContext())
            .setTitle(R.string.string_overlay_water_stations)
            .setMessage(R.string.string_overlay_water_stations_info)
            .setPositiveButton(android.R.string.ok, null)
            .create()

    companion object {
        fun newInstance(): InfoDialog = InfoDialog()
    }
}
