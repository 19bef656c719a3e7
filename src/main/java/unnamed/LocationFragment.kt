/*
 * Shows the plain-location list by handing a LocationBinding's views to LocationsBaseListFragment,
 * which asks for them through the get overrides and reads the LOCATION type. The binding exists
 * only between onCreateView and onDestroyView, so every accessor must be called inside that
 * window. showHelpCard wires the help card with an add-location video action and stores dismissal
 * in TipPreferences.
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
import com.melvenix.fishingpoints.AboutActivity

class LocationFragment : LocationsBaseListFragment() {

    companion object {
        fun newInstance(referenceLocation: Location, flags: Int): LocationFragment =
            LocationsBaseListFragment.createLocationFragment(referenceLocation, flags)
    }

    private var binding: LocationBinding? = null
    /**
     * Throws NullPointerException if called before onCreateView or after onDestroyView.
     */
    private fun getBinding(): LocationBinding = binding!!

    override fun showHelpCard(showAnyway: Boolean) {
        // Setup is skipped entirely when the card already reports that it is set up.
        if (!getBinding().helpCardLayout.root.isSetUp()) {
            getBinding().helpCardLayout.root.setDismissListener(object : HelpCard.Listener {
                override fun onWatchVideo() {
                    // Builds a YouTube watch address from the video ID stored for the add-location
                    // topic.
                    val v = "http://www.youtube.com/watch?v=" + (AppSettingsStore(activity).getVideoId(AboutActivity.VideoTopic.VIDEO_ADD_LOCATION))
                    openVideoLink(v)
                }
                override fun onDismiss() { TipPreferences(activity).setLocationTipShown() }
            })
            // Hides the card when the tip was dismissed before, unless the caller forces it with
            // showAnyway.
            if (TipPreferences(activity).isLocationTipShown() && !showAnyway) {
                getBinding().helpCardLayout.root.setVisibility(View.GONE)
            }
        }
    }

    override fun getEmptyView(): FrameLayout = getBinding().containerLayout

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?
    ): View {
        binding = LocationBinding.inflate(inflater, container, false)
        return getBinding().root
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // Drops the binding so the fragment keeps no references to destroyed views.
        binding = null
    }

    override fun getProgressBar(): ProgressBar = getBinding().progressBar
    override fun getRecyclerView(): RecyclerView = getBinding().recyclerView
    override fun getComposeView(): ComposeView = getBinding().composeView
    override fun getRootLayout(): RelativeLayout = getBinding().root
    override fun getHelpCard(): HelpCard = getBinding().helpCardLayout.root

    override fun getLocationType(): CatchRequestFactory.LocationType =
        CatchRequestFactory.LocationType.LOCATION
}
