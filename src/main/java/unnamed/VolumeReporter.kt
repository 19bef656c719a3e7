/*
 * Sends the d and c values of getVolumeState() as app_muted and app_volume under the "volume" tag,
 * stores value on the container, and adds an he3 view when options.c0 is set.
 */
package unnamed

import ads_mobile_sdk.he3
import ads_mobile_sdk.jy0
import ads_mobile_sdk.ri
import ads_mobile_sdk.wf0
import ads_mobile_sdk.z1
import android.view.Gravity
import android.widget.FrameLayout
import java.util.Objects

interface VolumeReporter {

    fun getVolumeState(): ri

    suspend fun applyVolume(container: jy0, options: z1, value: wf0) {
        container.a.a(
            RequestParams().apply {
                add("app_muted", getVolumeState().d.toString())
                add("app_volume", getVolumeState().c.toString())
            },
            "volume"
        )
        container.b = value
        if (options.c0) container.run {
            val overlay = he3(Objects.requireNonNull(container.context))
            // Here -2 by -2 means wrap content, pinned top centre. bringChildToFront draws it
            // above earlier children.
            addView(overlay, FrameLayout.LayoutParams(-2, -2, Gravity.TOP or Gravity.CENTER_HORIZONTAL))
            container.bringChildToFront(overlay)
        }
    }
}
