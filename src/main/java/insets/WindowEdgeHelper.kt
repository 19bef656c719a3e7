package insets

import android.app.Activity
import android.graphics.Color
import android.view.Window
import androidx.core.view.WindowCompat

/** Draws the screen behind transparent system bars; views take the insets themselves. */
object WindowEdgeHelper {
    @JvmStatic
    fun setup(activity: Activity, window: Window) {
        WindowCompat.setDecorFitsSystemWindows(window, false)
        window.statusBarColor = Color.TRANSPARENT
        window.navigationBarColor = Color.TRANSPARENT
    }

    @JvmStatic
    fun configureWindow(activity: Activity, window: Window) = setup(activity, window)
}
