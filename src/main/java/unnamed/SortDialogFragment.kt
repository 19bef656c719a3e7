/*
 * Shows a single-choice dialog of four place sort types. The fragment reads its dialog type from
 * the arguments that newInstance sets, checks the stored sort type, and on a tap passes the type
 * and the tapped sort type to the listener from setListener, then closes.
 */
package unnamed

import android.app.Dialog
import android.os.Bundle
import androidx.appcompat.app.AlertDialog
import com.melvenix.fishingpoints.R

/**
 * Lets the user pick how a list of places is sorted (name, distance, date created, catches);
 * the choice goes to the listener with the dialog's type.
 */
class SortDialogFragment : BaseDialogFragment() {

    enum class SortDialogType {
        SORT_LOCATIONS_FROM_CATCHES
    }

    interface SortListener {
        fun onSortChanged(currentSortLocationsOrder: SortDialogType?, sortType: LocationSorter.SortType)
    }

    private var listener: SortListener? = null

    fun setListener(listener: SortListener?) {
        this.listener = listener
    }

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        // If the arguments have no "type" entry, null reaches the listener as the dialog type.
        val type = requireArguments().getSerializable("type") as SortDialogType?
        val current = SORT_TYPES.indexOf(AppSettingsStore(requireContext()).getSortTypeLocations())
        val labels = SORT_LABELS.map { getString(it) }.toTypedArray()
        return AlertDialog.Builder(requireContext())
            .setTitle(R.string.catch_list_sort)
            .setSingleChoiceItems(labels, current) { dialog, which ->
                listener?.onSortChanged(type, SORT_TYPES[which])
                dialog.dismiss()
            }
            .create()
    }

    companion object {
        /**
         * SORT_TYPES and SORT_LABELS are matched by index: tapping position 2 reports
         * BY_SORT_TYPE_CREATED_DATE under the create-date label, so both lists must keep the same
         * order and length.
         */
        private val SORT_TYPES = listOf(
            LocationSorter.SortType.BY_SORT_TYPE_NAME,
            LocationSorter.SortType.BY_SORT_TYPE_DISTANCE,
            LocationSorter.SortType.BY_SORT_TYPE_CREATED_DATE,
            LocationSorter.SortType.BY_SORT_TYPE_CATCH_COUNT,
        )
        private val SORT_LABELS = listOf(
            R.string.menu_sort_name,
            R.string.menu_sort_distance,
            R.string.menu_sort_create_date,
            R.string.menu_sort_catch_count,
        )

        fun newInstance(type: SortDialogType): SortDialogFragment {
            val fragment = SortDialogFragment()
            fragment.arguments = Bundle().apply { putSerializable("type", type) }
            return fragment
        }
    }
}
