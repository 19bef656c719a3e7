package units

import android.content.Context
import androidx.preference.PreferenceManager
import java.util.Locale

/** Depths in the length unit of the settings ("settings_length": 0 m, 1 ft). Inputs are meters. */
class DepthFormatter(private val context: Context) {
    fun formatDepth(meters: Float): String {
        val unit = PreferenceManager.getDefaultSharedPreferences(context.applicationContext)
            .getString("settings_length", "0")?.toIntOrNull() ?: 0
        return if (unit == 1) String.format(Locale.getDefault(), "%.1f ft", meters * 3.28084f)
        else String.format(Locale.getDefault(), "%.1f m", meters)
    }
}
