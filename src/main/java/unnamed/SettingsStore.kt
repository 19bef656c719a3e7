/*
 * Wraps a Preferences DataStore, named by the file name given to the constructor, with reads,
 * writes and removals of values by name. Reads take the first snapshot of the data flow and answer
 * null when the key is absent or the read throws. Writes each run as their own edit transaction.
 * observeValue yields the string-set value under a name from every later snapshot, and remove
 * finds which key type a name is stored under.
 */
package unnamed

import android.content.Context
import androidx.datastore.core.DataStore
import androidx.datastore.core.handlers.ReplaceFileCorruptionHandler
import androidx.datastore.preferences.core.Preferences
import androidx.datastore.preferences.core.booleanPreferencesKey
import androidx.datastore.preferences.core.doublePreferencesKey
import androidx.datastore.preferences.core.edit
import androidx.datastore.preferences.core.emptyPreferences
import androidx.datastore.preferences.core.floatPreferencesKey
import androidx.datastore.preferences.core.intPreferencesKey
import androidx.datastore.preferences.core.longPreferencesKey
import androidx.datastore.preferences.core.stringPreferencesKey
import androidx.datastore.preferences.core.stringSetPreferencesKey
import androidx.datastore.preferences.preferencesDataStore
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.FlowCollector
import kotlinx.coroutines.flow.first

abstract class SettingsStore(context: Context, fileName: String) {
    // A corrupted file is replaced by empty preferences.
    private val Context._dataStore: DataStore<Preferences> by preferencesDataStore(
        name = fileName,
        corruptionHandler = ReplaceFileCorruptionHandler { emptyPreferences() },
    )

    /**
     * The delegate is resolved once, at construction, so every method here works on this one
     * DataStore instance.
     */
    private val dataStore: DataStore<Preferences> = context._dataStore

    /**
     * A failed read also yields null, so this answers false both for a missing value and for an
     * error.
     */
    suspend fun containsBoolean(name: String) = readBoolean(name) != null

    suspend fun containsFloat(name: String) = readFloat(name) != null

    suspend fun readBoolean(name: String): Boolean? = try {
        val key = booleanPreferencesKey(name)
        // first() suspends until the current snapshot is available and then stops collecting. A
        // name with no stored value indexes to null.
        dataStore.data.first()[key]
    } catch (e: Exception) {
        // Every exception is turned into null, so callers cannot tell a missing value from a
        // failed read.
        e.printStackTrace()
        null
    }

    suspend fun readFloat(name: String): Float? = try {
        val key = floatPreferencesKey(name)
        dataStore.data.first()[key]
    } catch (e: Exception) {
        e.printStackTrace()
        null
    }

    suspend fun readString(name: String): String? = try {
        val key = stringPreferencesKey(name)
        dataStore.data.first()[key]
    } catch (e: Exception) {
        e.printStackTrace()
        null
    }

    /**
     * Each new collection collects dataStore.data again. Snapshots without the key emit null, and
     * repeated equal values are passed on unfiltered.
     */
    fun observeValue(name: String): Flow<Set<String>?> {
        val key = stringSetPreferencesKey(name)
        return MappedFlow(dataStore.data, key)
    }

    /** readBoolean under the name its settings callers use. */
    suspend fun getBoolean(name: String): Boolean? = readBoolean(name)

    /** Stores the value (putBoolean) and answers it. */
    suspend fun setBoolean(name: String, value: Boolean): Boolean {
        putBoolean(name, value)
        return value
    }

    suspend fun putBoolean(name: String, value: Boolean) {
        val key = booleanPreferencesKey(name)
        // edit runs the lambda as one transaction and suspends until the change has been written.
        dataStore.edit {
            it[key] = value
        }
    }

    suspend fun putFloat(name: String, value: Float) {
        val key = floatPreferencesKey(name)
        dataStore.edit {
            it[key] = value
        }
    }

    suspend fun putString(name: String, value: String) {
        val key = stringPreferencesKey(name)
        dataStore.edit {
            it[key] = value
        }
    }

    suspend fun putStringSet(name: String, value: Set<String>) {
        val key = stringSetPreferencesKey(name)
        dataStore.edit {
            it[key] = value
        }
    }

    // Removes the first key of any supported type that is stored under this name.
    suspend fun remove(name: String) {
        // The order of this list decides what is removed when a name exists under several types.
        // For example, if a name holds both an Int and a String, one call removes only the Int,
        // and a second call removes the String.
        val keys = listOf(
            intPreferencesKey(name),
            doublePreferencesKey(name),
            floatPreferencesKey(name),
            longPreferencesKey(name),
            booleanPreferencesKey(name),
            stringPreferencesKey(name),
            stringSetPreferencesKey(name),
        )

        // Checking and removing inside a single edit keeps both steps in the same transaction. If
        // no key matches, the edit finishes with nothing changed.
        dataStore.edit { preferencesEditor ->
            keys.firstOrNull { preferencesEditor.contains(it) }?.let {
                preferencesEditor.remove(it)
            }
        }
    }

    /**
     * Turns a flow of Preferences into a flow of one key's value by wrapping each downstream
     * collector.
     */
    private class MappedFlow<T>(
        private val flow: Flow<Preferences>,
        private val key: Preferences.Key<T>,
    ) : Flow<T?> {
        override suspend fun collect(collector: FlowCollector<T?>) {
            flow.collect(MappedCollector(collector, key))
        }

        private class MappedCollector<T>(
            private val collector: FlowCollector<T?>,
            private val key: Preferences.Key<T>,
        ) : FlowCollector<Preferences> {
            override suspend fun emit(value: Preferences) {
                // Emits null for any snapshot that lacks the key.
                collector.emit(value[key])
            }
        }
    }

    companion object {
        const val VERSION = 0
    }
}
