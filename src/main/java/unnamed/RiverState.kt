package unnamed

import android.app.Activity
import de.psdev.licensesdialog.model.Notices

/** The species and regulations feature: whether it is offered, and its notices. */
interface RiverState {
    fun isAvailable(): Boolean

    fun isConnected(): Boolean

    fun loadAndShowNotices(activity: Activity?, notices: Notices)
}
