package unnamed

import android.content.Context
import com.melvenix.fishingpoints.AppClass
import settings.AppSettings

/**
 * The map type chosen in the map settings sheet: 1 normal, 4 hybrid, 20 night, 40 nautical. It is
 * kept in the settings the map screens read ("settings_map_type"); the nautical charts are premium.
 */
class MapTypeController(context: Context) {
    private val context: Context = context.applicationContext
    private val settings = AppSettings(this.context)

    fun getMapType(): Int = settings.getMapTypeId()

    fun setMapType(type: Int) = settings.setMapTypeId(type)

    fun isNauticalSelected(): Boolean = getMapType() == 40

    fun isNightSelected(): Boolean = getMapType() == 20

    /** The nautical charts stay locked for a user without premium. */
    fun isNauticalLocked(): Boolean = !(context as AppClass).isPremium()

    /** The type's name, as analytics reports it. */
    fun getMapTypeName(type: Int): String = when (type) {
        2 -> "satellite"
        3 -> "terrain"
        4 -> "hybrid"
        20 -> "night"
        40 -> "nautical"
        else -> "normal"
    }
}
