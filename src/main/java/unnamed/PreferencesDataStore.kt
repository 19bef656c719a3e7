package unnamed

import android.content.Context

/**
 * Declared once at top level so every caller shares one delegate for this file name.
 */
private val Context.dataStore by PropertyFactory.create("com_melvenix_fishingpoints_preferences")

fun getDataStore3(context: Context): PreferenceStore2 {
    return context.dataStore
}
