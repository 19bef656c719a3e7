package unnamed

import android.app.Activity
import android.content.res.Configuration

/** Screen-size facts that decide how dense a layout is. */
class LayoutHelper(activity: Activity?) {
    private val configuration: Configuration? = activity?.resources?.configuration

    /** Small screen size bucket. */
    val isSmallScreen: Boolean
        get() = configuration != null &&
            (configuration.screenLayout and Configuration.SCREENLAYOUT_SIZE_MASK) == Configuration.SCREENLAYOUT_SIZE_SMALL

    /** A short screen (under 600 dp high), where a field shows its own hint instead of a label. */
    val isCompact: Boolean
        get() = configuration != null && configuration.screenHeightDp in 1 until 600
}
