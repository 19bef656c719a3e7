package unnamed

import android.view.View
import android.widget.FrameLayout
import com.google.android.material.bottomsheet.BottomSheetBehavior
import com.google.android.material.bottomsheet.BottomSheetDialog

/**
 * Base of the sheets that sit over the map and leave it usable: the map type and the app's
 * settings and analytics they report to, the sheet's state, and hooks around showing it. Closing
 * the sheet (hidden) dismisses it.
 */
abstract class BaseBottomSheetFragment : BaseBottomSheetFragment3() {
    lateinit var mapTypeController: MapTypeController
    lateinit var appSettings: AppSettingsStore
    lateinit var analytics: AnalyticsManager
    lateinit var eventTracker: SuperwallManager

    private val sheetCallback = object : BottomSheetBehavior.BottomSheetCallback() {
        override fun onStateChanged(bottomSheet: View, newState: Int) = onBottomSheetStateChanged()
        override fun onSlide(bottomSheet: View, slideOffset: Float) {}
    }

    /** The sheet's state (BottomSheetBehavior.STATE_*); hidden while it has no dialog. */
    val bottomSheetState: Int
        get() = (dialog as? BottomSheetDialog)?.behavior?.state ?: BottomSheetBehavior.STATE_HIDDEN

    /** The sheet's behavior, where a subclass keeps its own sheet view. */
    open fun getBottomSheetBehavior(): BottomSheetBehavior<FrameLayout>? = (dialog as? BottomSheetDialog)?.behavior

    open fun getBottomSheetCallback(): BottomSheetBehavior.BottomSheetCallback = sheetCallback

    override fun onStart() {
        super.onStart()
        onPreShow()
        (dialog as? BottomSheetDialog)?.behavior?.addBottomSheetCallback(sheetCallback)
        onPostShow()
    }

    override fun onStop() {
        (dialog as? BottomSheetDialog)?.behavior?.removeBottomSheetCallback(sheetCallback)
        super.onStop()
    }

    /** Opens the sheet fully, with its layers section. */
    fun expandWithLayers() = expand()

    /** Opens the sheet fully; it holds only the map types. */
    fun expandWithoutLayers() = expand()

    private fun expand() {
        (dialog as? BottomSheetDialog)?.behavior?.state = BottomSheetBehavior.STATE_EXPANDED
    }

    /** A hidden sheet is done: it is dismissed. */
    open fun onBottomSheetStateChanged() {
        if (bottomSheetState == BottomSheetBehavior.STATE_HIDDEN && isAdded) dismissAllowingStateLoss()
    }

    fun hideSheet() {
        onPreDismiss()
        dismiss()
    }

    /** The map under the sheet is ready: what the sheet shows for the camera's place is loaded. */
    open fun onMapReady() = loadCameraToPosition(false)

    open fun loadCameraToPosition(wasWithout: Boolean) {}

    open fun onPreShow() {}

    open fun onPostShow() {}

    open fun onPreDismiss() {}

    fun setInsetsPadding(view: View, top: Int, left: Int, right: Int, bottom: Int) {
        view.setPadding(left, top, right, bottom)
    }
}
