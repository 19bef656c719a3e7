package unnamed

import android.content.Context
import androidx.preference.PreferenceManager

/**
 * The POI types the user switched on or off in the overlays sheet (off until switched on); the
 * types once switched are the ones the user can see, listed even where the server has none.
 */
class PoiTypePreferences(context: Context) {
    private val prefs = PreferenceManager.getDefaultSharedPreferences(context.applicationContext)

    private fun key(type: Poi.PoiType): String = "poi_type_" + type.getCode()

    fun getVisibleTypes(): List<Poi.PoiType> =
        Poi.PoiType.values().filter { Poi.PoiType.isKnownType(it) && prefs.contains(key(it)) }

    fun isTypeOn(type: Poi.PoiType): Boolean = prefs.getBoolean(key(type), false)

    /** Each known type's on/off state is reported as a user property (MapClusterController). */
    fun shouldReportType(type: Poi.PoiType): Boolean = Poi.PoiType.isKnownType(type)

    fun setTypeOn(type: Poi.PoiType, on: Boolean) {
        prefs.edit().putBoolean(key(type), on).apply()
    }

    /** The types switched on: their POIs show on the map. */
    fun getTypesOn(): List<Poi.PoiType> = getVisibleTypes().filter { isTypeOn(it) }

    /** The air pressure overlay of the POI section is on. */
    fun isAirPressureOn(): Boolean = prefs.getBoolean("poi_air_pressure", false)
}
