/*
 * Base for settings screens. On attach it takes the host activity as its SettingsListener, sends
 * it the preference screen's title when the view is created, and drops it on detach. While
 * resumed, it listens to the preference manager's shared preferences and routes changes to
 * onSharedPreferenceChanged, which subclasses can override.
 */
package unnamed

import android.content.Context
import android.content.SharedPreferences
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.preference.PreferenceFragmentCompat
import com.melvenix.fishingpoints.ui_fragments.SettingsFragment

abstract class SettingsBaseFragment : PreferenceFragmentCompat(), SharedPreferences.OnSharedPreferenceChangeListener {
    var callbacks: SettingsFragment.SettingsListener? = null
        private set

    override fun onAttach(context: Context) {
        super.onAttach(context)
        // The host activity must implement SettingsListener, otherwise attaching throws
        // ClassCastException.
        callbacks = activity as SettingsFragment.SettingsListener
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        // The preference screen is already built by this point because PreferenceFragmentCompat
        // creates it in onCreate; a null title becomes the string "null" through String.valueOf.
        callbacks?.setPageTitle(java.lang.String.valueOf(preferenceScreen.title))
        return super.onCreateView(inflater, container, savedInstanceState)
    }

    override fun onDetach() {
        super.onDetach()
        // Clearing the reference means a detached fragment makes no calls into its former
        // activity.
        callbacks = null
    }

    override fun onPause() {
        super.onPause()
        // Unregistering here pairs with onResume, so changes are only delivered while the fragment
        // is resumed.
        preferenceManager.sharedPreferences?.unregisterOnSharedPreferenceChangeListener(this)
    }

    override fun onResume() {
        super.onResume()
        preferenceManager.sharedPreferences?.registerOnSharedPreferenceChangeListener(this)
    }

    /**
     * This is empty by default, so subclasses that don't care about changes need not override it.
     */
    override fun onSharedPreferenceChanged(sharedPreferences: SharedPreferences?, key: String?) {}
}
