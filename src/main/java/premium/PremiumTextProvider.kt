package premium

import android.content.Context
import android.content.res.Resources
import com.melvenix.fishingpoints.R

/** The title of the drawer's premium item. */
class PremiumTextProvider(private val context: Context) {

    /** Nothing to load: the title is a fixed string. */
    fun load() {
    }

    fun getTitle(resources: Resources): String = resources.getString(R.string.string_premium)
}
