package unnamed

import android.view.Window
import android.view.WindowManager
import androidx.activity.ComponentActivity
import androidx.activity.enableEdgeToEdge
import androidx.core.view.WindowCompat

/** Window set-up of screens and dialogs that draw behind the system bars. */
object WindowHelper {
    /** Lays the activity out edge to edge, with transparent system bars; call before super.onCreate. */
    @JvmStatic
    fun enableEdgeToEdge(activity: ComponentActivity, window: Window) {
        activity.enableEdgeToEdge()
        WindowCompat.setDecorFitsSystemWindows(window, false)
    }

    /** The forecast location screens set up their window as the forecast screens do. */
    @JvmStatic
    fun setup(activity: ComponentActivity, window: Window) {
        enableEdgeToEdge(activity, window)
    }

    /** Makes a dialog's window fill the screen. */
    @JvmStatic
    fun setFullScreen(window: Window) {
        window.setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.MATCH_PARENT)
    }

    /** Makes a dialog's window fill the screen and draw behind the system bars. */
    @JvmStatic
    fun applyEdgeToEdge(window: Window) {
        WindowCompat.setDecorFitsSystemWindows(window, false)
        setFullScreen(window)
    }
}
