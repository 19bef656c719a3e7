package unnamed

import android.app.Activity

/**
 * Whether the add screens' toolbar shows its action as text instead of an icon: preferred with a
 * large font scale (1.3 and up), forced on wide screens (600 dp and wider).
 */
class MenuHelper(private val activity: Activity) {
    private var fontScale = 1f
    private var screenWidthDp = 0

    fun init() {
        val configuration = activity.resources.configuration
        fontScale = configuration.fontScale
        screenWidthDp = configuration.screenWidthDp
    }

    fun prefersTextMenu(): Boolean = fontScale >= 1.3f

    fun forcesTextMenu(): Boolean = screenWidthDp >= 600
}
