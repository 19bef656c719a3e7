package unnamed

import android.content.Context
import androidx.preference.PreferenceManager

/** The water data types the user switched on or off in the overlays sheet (off until switched on). */
class WaterTypePreferences(context: Context) {
    private val prefs = PreferenceManager.getDefaultSharedPreferences(context.applicationContext)

    fun getVisibleTypes(): List<WaterStationOverlays.OverlayKind> =
        WaterStationOverlays.OverlayKind.values().filter { it.getStorageKey()?.let(prefs::contains) == true }

    fun isTypeOn(type: WaterStationOverlays.OverlayKind): Boolean =
        type.getStorageKey()?.let { prefs.getBoolean(it, false) } ?: false

    fun setTypeOn(type: WaterStationOverlays.OverlayKind, on: Boolean) {
        type.getStorageKey()?.let { prefs.edit().putBoolean(it, on).apply() }
    }
}
