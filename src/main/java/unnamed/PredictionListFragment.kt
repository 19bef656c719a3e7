/*
 * Trotline list page that hands its inflated binding's widgets to LocationsBaseListFragment
 * through the overridden getters. The binding exists only from onCreateView until onDestroyView.
 * Any getter called outside that span throws, because binding unwraps with !!.
 */
package unnamed

import android.location.Location
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.ProgressBar
import android.widget.RelativeLayout
import androidx.compose.ui.platform.ComposeView
import androidx.recyclerview.widget.RecyclerView
import com.melvenix.fishingpoints.custom.HelpCard
import unnamed.CatchRequestFactory.LocationType

class PredictionListFragment : LocationsBaseListFragment() {
    private var _binding: FragmentPredictionListBinding? = null
    private val binding get() = _binding!!
    override fun getLocationType(): LocationType = LocationType.TROTLINE

    companion object {
        /**
         * Construction goes through the base class factory rather than a constructor here.
         */
        fun create(location: Location?, v: Int): PredictionListFragment {
            return LocationsBaseListFragment.newPredictionListFragment(location, v)
        }
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        _binding = FragmentPredictionListBinding.inflate(inflater, container, false)

        return binding.root
    }

    override fun onDestroyView() {
        super.onDestroyView()
        _binding = null
    }

    override fun getProgressBar(): ProgressBar = binding.progressBar
    override fun getRecyclerView(): RecyclerView = binding.recyclerView
    override fun getComposeView(): ComposeView = binding.composeView

    override fun getRootLayout(): RelativeLayout = binding.root
    override fun getEmptyView(): FrameLayout = binding.listContainer
    override fun getHelpCard(): HelpCard = binding.helpCardLayout.root

    /**
     * Work happens only while the card is not yet set up. A dismiss listener records the trotline
     * tip as shown, and the card is hidden if that flag is already set and showAnyway is false.
     * Once the card is set up, later calls do nothing, even with showAnyway true.
     */
    override fun showHelpCard(showAnyway: Boolean) {
        if (!binding.helpCardLayout.root.isSetUp()) {
            binding.helpCardLayout.root.setDismissListener(object : HelpCard.Listener {
                override fun onWatchVideo() {}

                override fun onDismiss() {
                    TipPreferences(activity).setTrotlineTipShown()
                }
            })

            if (TipPreferences(activity).isTrotlineTipShown() && !showAnyway)
                binding.helpCardLayout.root.visibility = View.GONE
        }
    }
}
