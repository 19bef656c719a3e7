package unnamed

import android.content.SharedPreferences

/**
 * Shared-preference listeners that run a block when one of the given keys changes. Callers keep
 * the listener in a field: SharedPreferences holds registered listeners only weakly.
 */
object PreferenceListeners {

    @JvmStatic
    fun forKeys(keys: Array<String>, onChange: () -> Unit): SharedPreferences.OnSharedPreferenceChangeListener {
        val watched = keys.toSet()
        return SharedPreferences.OnSharedPreferenceChangeListener { _, key ->
            if (key != null && key in watched) onChange()
        }
    }

    @JvmStatic
    fun create(keys: Array<String>, onChange: () -> Unit): SharedPreferences.OnSharedPreferenceChangeListener =
        forKeys(keys, onChange)

    @JvmStatic
    fun create(key: String, onChange: () -> Unit): SharedPreferences.OnSharedPreferenceChangeListener =
        forKeys(arrayOf(key), onChange)
}
