package unnamed

import android.content.Context
import com.google.gson.Gson
import com.google.gson.JsonSyntaxException
import com.melvenix.fishingpoints.forecasts.marine.json.JSON_MarineData
import com.melvenix.fishingpoints.forecasts.weather.json.JSON_Weather
import java.io.File
import java.io.IOException

/**
 * The time zones of the places of the old database, read from the forecasts the old app kept for
 * them in its files (weather "wfp_ID*.fpw", marine "mfp_ID*.fpm"; both name the zone).
 */
class TimezoneLookup2(private val context: Context) {

    class Entry(val timezone: String)

    private val found = HashMap<Int, Entry?>()

    fun hasTimezone(legacyId: Int): Boolean = lookup(legacyId) != null

    /** Only after hasTimezone answered true. */
    fun getTimezone(legacyId: Int): Entry = lookup(legacyId)!!

    private fun lookup(legacyId: Int): Entry? = found.getOrPut(legacyId) {
        val names = context.filesDir.list()?.sorted() ?: emptyList()
        val weatherZone = names.filter { isPlaceFile(it, "wfp_$legacyId", ".fpw") }
            .firstNotNullOfOrNull { read(it, JSON_Weather::class.java)?.timezone?.takeIf { z -> z.isNotEmpty() } }
        val zone = weatherZone ?: names.filter { isPlaceFile(it, "mfp_$legacyId", ".fpm") }
            .firstNotNullOfOrNull { read(it, JSON_MarineData::class.java)?.timezoneID?.takeIf { z -> z.isNotEmpty() } }
        zone?.let { Entry(it) }
    }

    private fun isPlaceFile(name: String, prefix: String, ext: String): Boolean =
        name.startsWith(prefix) && name.endsWith(ext, true) && name.getOrNull(prefix.length)?.isDigit() != true

    private fun <T> read(fileName: String, type: Class<T>): T? = try {
        Gson().fromJson(File(context.filesDir, fileName).readText(), type)
    } catch (e: IOException) {
        null
    } catch (e: JsonSyntaxException) {
        null
    }
}
