package unnamed

import android.content.Context
import java.io.IOException

abstract class BaseRepository2(context: Context) {
    private var scope: PreferenceStore2

    init {
        // The store is obtained once per repository instance.
        this.scope = PreferencesDataStore.getDataStore3(context)
    }

    /**
     * Failures are logged with only the key and swallowed, so callers cannot tell whether the
     * removal happened.
     */
    suspend fun runAction(key: Preferences.Key<*>) {
        try {
            StoreEdit.edit(this.scope) { mutablePreferences ->
                mutablePreferences.remove(key)
            }
        } catch (exception: Exception) {
            DebugLog.d(key.toString())
        }
    }

    // Falls back to the given default when the value is missing or the store cannot be read
    suspend fun <T> fetchAndApply(key: Preferences.Key<T>, default: T): T {
        return try {
            // Takes a single snapshot of the store's data rather than observing later changes.
            val preferences = FlowConverter.readFirst(this.scope.data)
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
     * Like runAction, any failure is logged and swallowed instead of reaching the caller.
     */
    suspend fun <T> submitAction(key: Preferences.Key<T>, value: T) {
        try {
            StoreEdit.edit(this.scope) { mutablePreferences ->
                mutablePreferences.set(key, value)
            }
        } catch (exception: Exception) {
            DebugLog.d(key.toString())
        }
    }
}
