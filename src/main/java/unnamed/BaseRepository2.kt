/*
 * Wraps one preferences DataStore, obtained from the context at construction, with suspend helpers
 * that remove, read and write single keys. Each helper catches failures, logs the key and returns
 * normally, so callers never see a store exception; a failed read yields the caller's default.
 */
package unnamed

import android.content.Context
import androidx.datastore.core.DataStore
import androidx.datastore.preferences.core.Preferences
import androidx.datastore.preferences.core.edit
import java.io.IOException
import kotlinx.coroutines.flow.first

abstract class BaseRepository2(context: Context) {
    private var scope: DataStore<Preferences>

    init {
        this.scope = getPreferencesDataStore(context)
    }

    /**
     * Removes the key in one edit transaction; removing an absent key leaves the store unchanged.
     */
    suspend fun runAction(key: Preferences.Key<*>) {
        try {
            this.scope.edit { mutablePreferences ->
                mutablePreferences.remove(key)
            }
        } catch (exception: Exception) {
            DebugLog.d(key.toString())
        }
    }

    // Falls back to the given default when the value is missing or the store cannot be read
    suspend fun <T> fetchAndApply(key: Preferences.Key<T>, default: T): T {
        return try {
            // first() takes the current snapshot and stops collecting, so this returns once rather
            // than following later changes.
            val preferences = this.scope.data.first()
            preferences.get(key) ?: default
        } catch (exception: IOException) {
            DebugLog.d(key.toString())
            default
        } catch (exception: Exception) {
            DebugLog.d(key.toString())
            default
        }
    }

    /**
     * Writes the value in its own edit; a failed write is only logged, so the value may not be
     * stored.
     */
    suspend fun <T> submitAction(key: Preferences.Key<T>, value: T) {
        try {
            this.scope.edit { mutablePreferences ->
                mutablePreferences.set(key, value)
            }
        } catch (exception: Exception) {
            DebugLog.d(key.toString())
        }
    }
}
