package com.melvenix.fishingpoints.locations.ui

import android.app.Dialog
import android.os.Bundle
import androidx.appcompat.app.AlertDialog
import androidx.fragment.app.DialogFragment
import com.melvenix.fishingpoints.R
import com.melvenix.fishingpoints.database.models.FP_BaseLocation
import unnamed.ShareDialog

/**
 * The more-actions menu of a place's details on the map: a list of what can be done with the
 * place besides the actions on the sheet itself (sharing it).
 */
class LocationActionsDialog : DialogFragment() {

    companion object {
        private const val ARG_LOCATION_ID = "LOCID"

        fun getFragmentTag(): String = "LOCATION ACTIONS"

        fun newInstance(location: FP_BaseLocation): LocationActionsDialog {
            val dialog = LocationActionsDialog()
            dialog.arguments = Bundle().apply { putString(ARG_LOCATION_ID, location.locationId) }
            return dialog
        }
    }

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        val locationId = requireArguments().getString(ARG_LOCATION_ID)
        return AlertDialog.Builder(requireContext())
            .setItems(arrayOf(getString(R.string.text_share))) { _, _ ->
                if (locationId != null)
                    ShareDialog.newInstanceForItem(locationId).show(parentFragmentManager, ShareDialog.tag)
            }
            .create()
    }
}
