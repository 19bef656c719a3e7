package unnamed

import android.content.Context
import android.content.SharedPreferences
import androidx.preference.PreferenceFragmentCompat
import com.melvenix.fishingpoints.ui_fragments.SettingsFragment
import dagger.hilt.android.internal.managers.FragmentComponentManager

/**
 * Base of the settings sub-pages: receives preference changes while resumed and reaches the host
 * activity's settings listener. As the Hilt base of UnitsSettingsFragment and AccountSettingsFragment, the fragment
 * component injects those pages once, when it first attaches.
 */
abstract class BaseSettingsFragment : PreferenceFragmentCompat(), SharedPreferences.OnSharedPreferenceChangeListener, ExtendedTracker {

    private val componentManager: FragmentComponentManager by lazy { FragmentComponentManager(this) }

    private var injected = false

    override fun generatedComponent(): Any = componentManager.generatedComponent()

    override fun onAttach(context: Context) {
        super.onAttach(context)
        if (!injected) {
            injected = true
            if (this is UnitsSettingsFragment) {
                (generatedComponent() as UnitsSettingsFragmentInjector).injectUnitsSettingsFragment(this)
            }
            if (this is AccountSettingsFragment) {
                (generatedComponent() as AccountSettingsFragmentInjector).injectAccountSettingsFragment(this)
            }
        }
    }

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
