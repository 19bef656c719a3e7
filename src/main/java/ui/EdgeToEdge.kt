package ui

import android.app.Activity
import android.view.Window
import insets.WindowEdgeHelper

/** Draws a screen edge to edge behind transparent system bars. */
object EdgeToEdge {
    @JvmStatic fun enable(activity: Activity, window: Window) = WindowEdgeHelper.setup(activity, window)
    @JvmStatic fun styleOver(activity: Activity, window: Window) = WindowEdgeHelper.setup(activity, window)
}
