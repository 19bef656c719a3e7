/*
 * Keeps a pull pair and a push pair of Long values (location and serial) for one scope, writing
 * each pair to two places: a Preferences DataStore file under "fps/" named after the scope, and a
 * SharedPreferences file named by the scope. The two pull getters read only the DataStore and
 * block the calling thread. The save methods are suspend functions that finish the DataStore edit
 * first, then switch to the main dispatcher for the SharedPreferences write. Clearing removes both
 * keys of a pair from both stores.
 */
package unnamed

import android.content.Context
import android.content.SharedPreferences
import androidx.datastore.core.DataStore
import androidx.datastore.core.handlers.ReplaceFileCorruptionHandler
import androidx.datastore.preferences.core.Preferences
import androidx.datastore.preferences.core.edit
import androidx.datastore.preferences.core.emptyPreferences
import androidx.datastore.preferences.core.longPreferencesKey
import androidx.datastore.preferences.preferencesDataStore
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.flow.firstOrNull
import kotlinx.coroutines.launch
import kotlinx.coroutines.runBlocking
import kotlinx.coroutines.withContext

class SyncTimestampStore(
    val context: Context,
    private val scopeName: String,
    private val scope: CoroutineScope,
) {
    private val dataStoreFolder = "fps"

    /**
     * Reads and edits run in the given scope. A corrupt file is replaced with empty preferences,
     * so the getters then return null instead of failing.
     */
    private val Context.dataStore: DataStore<Preferences> by preferencesDataStore(
        name = "fps/$scopeName",
        corruptionHandler = ReplaceFileCorruptionHandler(
            produceNewData = { emptyPreferences() }
        ),
        scope = scope,
    )

    // Only the SharedPreferences keys carry this prefix; the DataStore keys do not.
    private val keyPrefix: String
        get() = "${scopeName}_"

    private val pullLocationKey = longPreferencesKey("fp_syc_pull_loc")
    private val pullLocationSerialKey = longPreferencesKey("fp_syc_pull_ser")
    private val pushLocationKey = longPreferencesKey("fp_syc_push_loc")
    private val pushLocationSerialKey = longPreferencesKey("fp_syc_push_ser")

    /**
     * This file is named by scopeName alone, which is why its keys carry keyPrefix.
     */
    private var sp: SharedPreferences? = context.getSharedPreferences(scopeName, Context.MODE_PRIVATE)

    /**
     * Blocks until the DataStore emits its first snapshot. It returns null when no pull state has
     * been saved or after clearPullState.
     */
    fun getPullLocation(): Long? {
        return runBlocking {
            context.dataStore.data.firstOrNull()?.get(pullLocationKey)
        }
    }

    /**
     * Same blocking read as getPullLocation, but for the serial saved alongside it.
     */
    fun getPullSerial(): Long? {
        return runBlocking {
            context.dataStore.data.firstOrNull()?.get(pullLocationSerialKey)
        }
    }

    fun clearPullState() {
        // The DataStore removal blocks until it has finished, so a read right after this call
        // returns null.
        runBlocking {
            context.dataStore.edit {
                it.remove(pullLocationKey)
                it.remove(pullLocationSerialKey)
            }
        }

        sp!!.edit().apply {
            remove(keyPrefix + pullLocationKey.name)
            remove(keyPrefix + pullLocationSerialKey.name)
            apply()
        }
    }

    fun clearPushState() {
        // This edit runs in a fresh IO scope and is not awaited, so a read right after the call
        // may still see the old push values.
        CoroutineScope(Dispatchers.IO).launch {
            context.dataStore.edit {
                it.remove(pushLocationKey)
                it.remove(pushLocationSerialKey)
            }
        }

        sp!!.edit().apply {
            remove(keyPrefix + pushLocationKey.name)
            remove(keyPrefix + pushLocationSerialKey.name)
            apply()
        }
    }

    suspend fun savePullState(
        pullLocation: Long,
        pullSerial: Long,
    ) {
        context.dataStore.edit {
            it[pullLocationKey] = pullLocation
            it[pullLocationSerialKey] = pullSerial
        }

        // Runs only after the DataStore edit has completed. apply() updates the in-memory values
        // at once and writes to disk in the background.
        withContext(Dispatchers.Main) {
            sp!!.edit().apply {
                putLong(keyPrefix + pullLocationKey.name, pullLocation)
                putLong(keyPrefix + pullLocationSerialKey.name, pullSerial)
                apply()
            }
        }
    }

    /**
     * Same two-step write as savePullState, using the push keys.
     */
    suspend fun savePushState(
        pushLocation: Long,
        pushSerial: Long,
    ) {
        context.dataStore.edit {
            it[pushLocationKey] = pushLocation
            it[pushLocationSerialKey] = pushSerial
        }

        withContext(Dispatchers.Main) {
            sp!!.edit().apply {
                putLong(keyPrefix + pushLocationKey.name, pushLocation)
                putLong(keyPrefix + pushLocationSerialKey.name, pushSerial)
                apply()
            }
        }
    }
}
