/*
 * Builds the navigation preference screen from its XML resource and sets the host's page title.
 * Two kinds of click skip the default handling: the nautical charts entry opens a separate
 * activity, and distance preferences open a custom dialog. Preference changes reach the host only
 * between onResume and onPause, because the listener is registered for that span alone.
 */
package settings

import android.content.Intent
import android.content.SharedPreferences
import android.os.Bundle
import androidx.preference.Preference
import androidx.preference.PreferenceFragmentCompat
import com.melvenix.fishingpoints.R
import com.melvenix.fishingpoints.settings.ui.views.DistanceDialogPreference
import com.melvenix.fishingpoints.ui_fragments.SettingsFragment
import prefdialogs.DistanceDialogFragment

/**
 * The map and navigation settings page. Every change of a setting is reported to the host, which
 * then tells its caller that the settings changed.
 */
class NavigationSettingsFragment : PreferenceFragmentCompat(), SharedPreferences.OnSharedPreferenceChangeListener {

    override fun onCreatePreferences(savedInstanceState: Bundle?, rootKey: String?) {
        // The screen is inflated first; the title call after it does nothing when the activity is
        // not a SettingsListener.
        setPreferencesFromResource(R.xml.pref_navigation, rootKey)
        (activity as? SettingsFragment.SettingsListener)?.setPageTitle(getString(R.string.settings_map))
    }

    override fun onPreferenceTreeClick(preference: Preference): Boolean {
        // Returning true marks the click as handled, so super never sees this key.
        if (preference.key == "settings_nautical_charts") {
            // Opened by name: ChartManagerActivity enters the build with the charts it lists.
            startActivity(Intent().setClassName(requireContext(), "com.melvenix.fishingpoints.ChartManagerActivity"))
            return true
        }
        return super.onPreferenceTreeClick(preference)
    }

    @Suppress("DEPRECATION")
    override fun onDisplayPreferenceDialog(preference: Preference) {
        // Distance preferences get their own dialog; the early return keeps super from handling
        // the same preference as well.
        if (preference is DistanceDialogPreference) {
            val dialog = DistanceDialogFragment.FACTORY.newInstance(preference)
            // Links the dialog to this fragment through the deprecated target-fragment API, which
            // is why the method suppresses the warning.
            dialog.setTargetFragment(this, 0)
            dialog.show(parentFragmentManager, "mtdp")
            return
        }
        super.onDisplayPreferenceDialog(preference)
    }

    override fun onResume() {
        super.onResume()
        // This pairs with the unregister in onPause, so changes made while the page is hidden are
        // not reported and no listener is left behind.
        preferenceManager.sharedPreferences?.registerOnSharedPreferenceChangeListener(this)
    }

    override fun onPause() {
        super.onPause()
        preferenceManager.sharedPreferences?.unregisterOnSharedPreferenceChangeListener(this)
    }

    /**
     * The key is ignored: any change, to any setting, leads to one onSettingsChanged call on the
     * host.
     */
    override fun onSharedPreferenceChanged(sharedPreferences: SharedPreferences?, key: String?) {
        (activity as? SettingsFragment.SettingsListener)?.onSettingsChanged()
    }

    companion object {
        /**
         * The args become the fragment's arguments, so the system can rebuild the fragment with
         * them through the no-argument constructor.
         */
        fun newInstance(args: Bundle?): NavigationSettingsFragment {
            val fragment = NavigationSettingsFragment()
            fragment.arguments = args
            return fragment
        }
    }
}
