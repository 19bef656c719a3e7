/*
 * Gives any Context the same preferences DataStore, which the preferencesDataStore delegate
 * creates lazily once per process.
 */
package unnamed

import android.content.Context
import androidx.datastore.core.DataStore
import androidx.datastore.preferences.core.Preferences
import androidx.datastore.preferences.preferencesDataStore

private val Context.dataStore by preferencesDataStore("com_melvenix_fishingpoints_preferences")

fun getPreferencesDataStore(context: Context): DataStore<Preferences> {
    return context.dataStore
}
