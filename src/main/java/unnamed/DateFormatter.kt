package unnamed

import android.content.Context
import java.util.concurrent.ConcurrentHashMap

/**
 * Reads the app's raw JSON resources (region and time-zone outlines) for the map layers and the
 * forecast time-zone lookup, keeping each text once it has been read.
 */
class DateFormatter(context: Context) {
    private val resources = context.applicationContext.resources
    private val cache = ConcurrentHashMap<Int, String>()

    /** The text of raw resource [resId], or null when it can't be read. */
    fun getJson(resId: Int): String? = cache[resId] ?: try {
        resources.openRawResource(resId).bufferedReader().use { it.readText() }.also { cache[resId] = it }
    } catch (e: Exception) {
        null
    }
}
