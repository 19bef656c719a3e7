package unnamed

import android.content.Context
import android.view.View
import android.widget.TextView
import androidx.core.content.ContextCompat
import com.melvenix.fishingpoints.R
import theme.ThemeManager

/**
 * Base of the catch details tabs (location, weather, tide chart, marine waves, sun and moon, fish
 * activity). The host shows each tab under the icon the tab names; a tab hands its scrolling root
 * to setScrollView when its view is made, so insets can be applied to it.
 */
abstract class BaseDetailsFragment : BaseFragment() {

    /** Picks the host's wave type (marine waves tab). */
    interface DetailsListener {
        fun setSelectedWaveType(waveType: Int)
    }

    private var scrollRoot: View? = null

    /** Pixels per dp, set by the tab from its display metrics. */
    private var density = 1f

    /** The tab's icon in the host's tab strip. */
    abstract fun getIconResId(): Int

    fun getScrollView(): View? = scrollRoot

    fun setScrollView(view: View?) {
        scrollRoot = view
    }

    fun getDensity(): Float = density

    fun setDensity(density: Float) {
        this.density = density
    }

    protected val isDarkTheme: Boolean
        get() = ThemeManager.getInstance(requireContext()).isDarkTheme()

    protected val appContext: Context
        get() = requireContext().applicationContext

    /** The host (parent fragment, else the activity) that hears the tab's choices. */
    fun getDetailsListener(): DetailsListener = (parentFragment as? DetailsListener) ?: requireActivity() as DetailsListener

    override fun onDestroyView() {
        super.onDestroyView()
        scrollRoot = null
    }

    // ---- value texts: shown (dimmed while not available), "--" while there is none, or emptied ----

    fun showView(view: View, show: Boolean) {
        view.visibility = if (show) View.VISIBLE else View.GONE
    }

    fun hideView(view: View) = showView(view, false)

    fun setValueAvailable(view: View, available: Boolean) {
        view.alpha = if (available) 1f else 0.5f
    }

    fun showValue(view: TextView, available: Boolean) {
        view.visibility = View.VISIBLE
        setValueAvailable(view, available)
    }

    fun showNoValue(view: TextView) {
        view.text = "--"
        view.visibility = View.VISIBLE
    }

    fun showEmptyValue(view: TextView) {
        view.text = ""
    }

    fun showMutedValue(view: TextView) = showValue(view, false)

    fun showWarningValue(view: TextView) {
        view.setTextColor(ContextCompat.getColor(requireContext(), R.color.orange_dark))
    }
}
