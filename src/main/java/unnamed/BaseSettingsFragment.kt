package unnamed

import android.content.SharedPreferences
import androidx.preference.PreferenceFragmentCompat
import com.melvenix.fishingpoints.ui_fragments.SettingsFragment

/**
 * Base of the settings sub-pages: receives preference changes while resumed and reaches the host
 * activity's settings listener.
 */
abstract class BaseSettingsFragment : PreferenceFragmentCompat(), SharedPreferences.OnSharedPreferenceChangeListener {

    /** The host activity as a settings listener, or null when it is not one or not attached. */
    fun getSettingsListener(): SettingsFragment.SettingsListener? = activity as? SettingsFragment.SettingsListener

    override fun onResume() {
        super.onResume()
        preferenceManager.sharedPreferences?.registerOnSharedPreferenceChangeListener(this)
    }

    override fun onPause() {
        super.onPause()
        preferenceManager.sharedPreferences?.unregisterOnSharedPreferenceChangeListener(this)
    }

    /** Does nothing here; pages override it to react to changes. */
    override fun onSharedPreferenceChanged(sharedPreferences: SharedPreferences?, key: String?) {}
}
