/*
 * Shows the trolling location list by supplying a TrollingBinding's views to
 * LocationsBaseListFragment and reporting the TROLLING type. The views are valid only between
 * onCreateView and onDestroyView. The help card has no video action. Dismissing it records the
 * trolling tip as shown in TipPreferences, and that flag keeps the card hidden on later calls
 * unless showAnyway is set.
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

class TrollingFragment : LocationsBaseListFragment() {

    companion object {
        /**
         * Construction goes through the base class factory, which receives the reference location
         * and flags.
         */
        fun newInstance(referenceLocation: Location, flags: Int): TrollingFragment =
            LocationsBaseListFragment.createTrollingFragment(referenceLocation, flags)
    }

    private var binding: TrollingBinding? = null
    /**
     * Fails with NullPointerException outside the window from onCreateView to onDestroyView.
     */
    private fun getBinding(): TrollingBinding = binding!!

    override fun showHelpCard(showAnyway: Boolean) {
        if (!getBinding().helpCardLayout.root.isSetUp()) {
            getBinding().helpCardLayout.root.setDismissListener(object : HelpCard.Listener {
                // Watching a video does nothing on this screen.
                override fun onWatchVideo() {}
                // The qualified receiver makes it explicit that activity belongs to the fragment,
                // not to the anonymous listener.
                override fun onDismiss() { TipPreferences(this@TrollingFragment.activity).setTrollingTipShown() }
            })
            // The card stays visible until the tip has been recorded, or always when showAnyway is
            // true.
            if (TipPreferences(activity).isTrollingTipShown() && !showAnyway) {
                getBinding().helpCardLayout.root.setVisibility(View.GONE)
            }
        }
    }

    override fun getEmptyView(): FrameLayout = getBinding().containerLayout

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?
    ): View {
        binding = TrollingBinding.inflate(inflater, container, false)
        return getBinding().root
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // Clearing the binding keeps the fragment from holding views after they are destroyed.
        binding = null
    }

    override fun getProgressBar(): ProgressBar = getBinding().progressBar
    override fun getRecyclerView(): RecyclerView = getBinding().recyclerView
    override fun getComposeView(): ComposeView = getBinding().composeView
    override fun getRootLayout(): RelativeLayout = getBinding().root
    override fun getHelpCard(): HelpCard = getBinding().helpCardLayout.root

    override fun getLocationType(): CatchRequestFactory.LocationType =
        CatchRequestFactory.LocationType.TROLLING
}
