/*
 * Shows a bottom sheet whose whole content is one padded TextView with the regulation location's
 * name, state and country. newInstance stores the location in the arguments and onCreateView reads
 * it back, so the text is rebuilt from the arguments whenever the view is created.
 */
package unnamed

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.core.os.BundleCompat
import com.google.android.material.bottomsheet.BottomSheetDialogFragment
import com.melvenix.fishingpoints.species.models.FP_RegulationLocation

/**
 * A sheet naming the place whose regulations the species list follows: the location, state and
 * country (lines with no value are left out).
 */
class RegulationDetailsDialog : BottomSheetDialogFragment() {

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        // A missing entry gives null; every part is then dropped and the text is empty.
        val loc = BundleCompat.getParcelable(requireArguments(), "location", FP_RegulationLocation::class.java)
        // 24 dp in pixels, truncated: density 2.75 gives 66 px.
        val pad = (24 * resources.displayMetrics.density).toInt()
        return TextView(requireContext()).apply {
            id = android.R.id.text1
            setPadding(pad, pad, pad, pad)
            text = listOfNotNull(loc?.name, loc?.stateName, loc?.countryName)
                .filter { it.isNotEmpty() }
                .joinToString("\n")
        }
    }

    companion object {
        @JvmStatic
        fun newInstance(location: FP_RegulationLocation): RegulationDetailsDialog =
            RegulationDetailsDialog().apply {
                arguments = Bundle().apply { putParcelable("location", location) }
            }
    }
}
