package unnamed

import androidx.appcompat.app.AppCompatDialogFragment
import com.melvenix.fishingpoints.R

/** Base of the app's dialog fragments (an AppCompat dialog fragment). */
open class BaseDialogFragment : AppCompatDialogFragment() {
    companion object {
        /** The rounded dialog theme the app's dialogs use. */
        @JvmField
        val DIALOG_THEME: Int = R.style.RoundedDialog
    }
}
