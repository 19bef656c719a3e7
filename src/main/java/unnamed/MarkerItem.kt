package unnamed

import com.google.android.gms.maps.GoogleMap
import com.google.android.gms.maps.model.BitmapDescriptor
import com.google.android.gms.maps.model.Marker

/**
 * Nothing here assigns marker; it must be set before elevated, or before visible changes, or
 * the access throws.
 */
abstract class MarkerItem(private val kind: WaterStationOverlays.OverlayKind, val name: String, marker_img: BitmapDescriptor, map: GoogleMap, isVisible: Boolean, isActive: Boolean) {
    lateinit var marker: Marker
    private var map: GoogleMap = map
    private var isVisible: Boolean = isVisible
    var isActive: Boolean = isActive
        private set

    open var elevated: Boolean = false
         set(value) {
            field = value
            // Elevated markers get the higher z-index, so they draw above normal ones.
            if (value) marker.zIndex = 950.0f else marker.zIndex = 600.0f
        }

    open fun setIsActive(active: Boolean) {
        isActive = active
    }

    var visible: Boolean
        get() = isVisible
        set(visible) {
            // The marker is touched only when the state flips; repeated assignments are no-ops.
            if (visible) {
                if (!isVisible) {
                    isVisible = true
                    marker.isVisible = isVisible
                }
            } else {
                if (isVisible) {
                    isVisible = false
                    marker.isVisible = isVisible
                }
            }
        }
}
