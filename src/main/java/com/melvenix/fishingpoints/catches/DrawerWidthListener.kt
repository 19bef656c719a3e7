/*
 * Resizes the catch-details drawer frame once, after the first layout pass. Unless the
 * details_drawer_width resource resolves to exactly 400 or 500 dp, the frame is stretched to the
 * full current width of the activity's DrawerLayout.
 */
package com.melvenix.fishingpoints.catches

import android.view.ViewTreeObserver
import android.widget.FrameLayout
import androidx.drawerlayout.widget.DrawerLayout
import com.melvenix.fishingpoints.R

class DrawerWidthListener(private val layout: FrameLayout, private val activity: ViewCatchesActivity) : ViewTreeObserver.OnGlobalLayoutListener {
    override fun onGlobalLayout() {
        // The listener removes itself first, so the resize runs once and the layoutParams change
        // below cannot retrigger it.
        layout.viewTreeObserver.removeOnGlobalLayoutListener(this)
        val width = activity.resources.getDimension(R.dimen.details_drawer_width)
        val density = activity.resources.displayMetrics.density
        // For example, 1000 px at density 2.0 gives 500 dp.
        val widthDp = width / density
        // Drawers with a fixed width of 500dp or 400dp keep that width
        if (widthDp == 500f || widthDp == 400f) {
            return
        }
        val drawer = ViewCatchesActivity.getDrawerLayout(activity)
        val drawerWidth = drawer.width
        val fp = layout.layoutParams
        val lp = fp as DrawerLayout.LayoutParams
        lp.width = drawerWidth
        layout.layoutParams = lp
    }
}
