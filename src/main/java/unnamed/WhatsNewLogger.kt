package unnamed

import android.content.Context

/** Records in the app's settings that the web app's what's-new page has been shown. */
class WhatsNewLogger(private val context: Context, private val settings: AppPreferences) {
    fun log() = settings.setFlagTrue(SEEN_FLAG)

    companion object {
        const val SEEN_FLAG = "fp_wnew_wa"
    }
}
