package mapfragments

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import com.melvenix.fishingpoints.R
import com.melvenix.fishingpoints.database.FishingDataManager
import com.melvenix.fishingpoints.database.models.builders.FP_NewTrollingBuilder
import com.melvenix.fishingpoints.locations.add.BaseAddLocationFragment
import com.melvenix.fishingpoints.utils.DistanceFormatter
import analytics.Analytics
import unnamed.CatchRequestFactory

/**
 * Add screen for a trolling path recorded on the map: the path on the map, its length and the
 * catches recorded along it, with the name, notes and icon of the base screen. Saving stores the
 * trolling; the base screen closes once the save is reported.
 */
class AddTrollingFragment : BaseAddLocationFragment() {

    companion object {
        private const val ARG_TROLLING = "fptrl"
        private const val ARG_SOURCE = "src"
        private const val ARG_HAS_POINT = "ism"

        /**
         * A null trolling starts the screen without a path. hasPoint tells that the recording
         * was started from a point set on the map (logged with the screen's view).
         */
        fun create(trolling: FP_NewTrollingBuilder?, source: String, hasPoint: Boolean): AddTrollingFragment {
            return AddTrollingFragment().apply {
                arguments = Bundle().apply {
                    putInt("type", CatchRequestFactory.LocationType.TROLLING.toInt())
                    putString(ARG_SOURCE, source)
                    putBoolean(ARG_HAS_POINT, hasPoint)
                    if (trolling != null) putParcelable(ARG_TROLLING, trolling)
                }
            }
        }
    }

    private var lengthText: TextView? = null
    private var catchCountText: TextView? = null

    /** The hosting activity forwards its window focus. */
    fun onWindowFocusChanged(hasFocus: Boolean) = onFocusChanged(hasFocus)

    /** The activity may close: the trolling was saved or its discarding confirmed. */
    fun canFinish(): Boolean = canNavigateBack()

    override fun canNavigateBack(): Boolean = isLocationSaved() || hasNavigatedBack()

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        val view = inflater.inflate(R.layout.fragment_add_trolling_with_map, container, false)
        setupViews(view, savedInstanceState)
        lengthText = view.findViewById(R.id.tvLength)
        catchCountText = view.findViewById(R.id.tvCatchCount)

        val args = arguments
        if (args != null && savedInstanceState == null) {
            val source = args.getString(ARG_SOURCE) ?: ""
            setSource(source)
            Analytics.logEvent("Add trolling view", Analytics.jsonOf(arrayOf("source", "has point"), arrayOf(source, args.getBoolean(ARG_HAS_POINT))))
            val trolling = args.getParcelable<FP_NewTrollingBuilder>(ARG_TROLLING)
            if (trolling != null) setBuilder(trolling)
        }
        updateSummary()
        return view
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        loadMap()
    }

    private fun updateSummary() {
        val trolling = getBuilder() as? FP_NewTrollingBuilder ?: return
        lengthText?.text = DistanceFormatter(requireContext()).formatDistance(trolling.getLength().toFloat())
        catchCountText?.text = resources.getQuantityString(R.plurals.plural_group_catches_count, trolling.catches.size, trolling.catches.size)
    }

    override fun onNotesUpdated() {
        updateSummary()
    }

    override fun onCloseRequested() {
        if (canNavigateBack()) requireActivity().finish() else showDiscardDialog()
    }

    /** Saves the trolling with the name, notes and icon given here. */
    override fun updateBuilderFromInputs() {
        super.updateBuilderFromInputs()
        if (!isWithinSaveLimit) {
            showSaveLimitDialog()
            return
        }
        val trolling = prepareBuilder()
        Analytics.logEvent("add trolling save", Analytics.jsonOf("source", getSource()))
        FishingDataManager.getInstance(requireContext()).saveLocations(listOf(trolling))
    }
}
