package premium

import android.content.Context
import com.melvenix.fishingpoints.AppClass

/**
 * The user's licence as the app knows it: premium, or a plan without ads. Until load() has run,
 * and when the app's state can't be read, the user has neither.
 */
class LicenseStatus(private val context: Context) {
    private var premium = false
    private var adFree = false

    fun load() {
        val app = context.applicationContext as? AppClass
        premium = app?.isPremium() ?: false
        adFree = app?.isAdFree() ?: false
    }

    fun isPremium(): Boolean = premium

    fun isAdFree(): Boolean = adFree
}
