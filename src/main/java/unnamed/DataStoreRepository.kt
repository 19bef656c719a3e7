/*
 * Stores, for each data category, an integer and the time it was written, in a Preferences
 * DataStore file. writeTimestamp sets both keys together, readCategory reads the integer back, and
 * clearCategory removes both. A read error or a corrupted file yields empty preferences, so reads
 * then return null.
 */
package unnamed

import android.content.Context
import androidx.datastore.core.CorruptionException
import androidx.datastore.core.DataStore
import androidx.datastore.core.handlers.ReplaceFileCorruptionHandler
import androidx.datastore.preferences.core.Preferences
import androidx.datastore.preferences.core.edit
import androidx.datastore.preferences.core.emptyPreferences
import androidx.datastore.preferences.core.longPreferencesKey
import androidx.datastore.preferences.core.stringPreferencesKey
import androidx.datastore.preferences.preferencesDataStore
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.flow.catch
import kotlinx.coroutines.flow.first

class DataStoreRepository(
    private val context: Context,
    private val name: String,
    private val scope: CoroutineScope
) {
    private val prefix = "udt"
    
    /**
     * The file name is "udt/" followed by name, so repositories built with different names keep
     * separate stores, and the given scope runs the store's I/O.
     */
    private val Context.dataStore: DataStore<Preferences> by preferencesDataStore(
        name = "$prefix/$name",
        corruptionHandler = ReplaceFileCorruptionHandler(Companion::handleCorruption),
        scope = scope
    )
    
    enum class DataCategory(val key: String) {
        USER("DATA_USER"),
        DEVICE("DATA_DEVICE"),
        ANALYTICS("DATA_ANALYTICS")
    }

    /**
     * Returns null when the key is missing or its string is not an integer, and reads only the
     * first snapshot the store emits.
     */
    suspend fun readCategory(category: DataCategory): Int? {
        // Any read error falls back to empty preferences
        return context.dataStore.data
            .catch {
                emit(emptyPreferences())
            }.first()?.get(stringPreferencesKey(category.key))?.toIntOrNull()
    }

    /** Forgets what was last stored for the category, so that the next sync uploads again. */
    suspend fun clearCategory(category: DataCategory) {
        context.dataStore.edit { ids ->
            ids.remove(stringPreferencesKey(category.key))
            ids.remove(longPreferencesKey("${category.key}_time"))
        }
    }

    suspend fun writeTimestamp(timestamp: Int, category: DataCategory) {
        context.dataStore.edit { ids ->
            ids[stringPreferencesKey(category.key)] = timestamp.toString()
            // The paired key is the category key plus "_time", for example DATA_USER_time, and it
            // holds epoch milliseconds at the moment of the write.
            ids[longPreferencesKey("${category.key}_time")] = System.currentTimeMillis()
        }
    }
    
    companion object {
        private fun handleCorruption(exception: CorruptionException): Preferences {
            return emptyPreferences()
        }
    }
}
