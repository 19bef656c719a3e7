/*
 * Builds the notification preference screen from XML and opens a custom time dialog for the
 * forecast time preference. While resumed, it listens to shared preference changes. A change to
 * the on switch, the lead time or the time key sends FPReceiver an explicit broadcast, and then
 * the host is told. The broadcast's action follows the switch's stored value, not which key
 * changed.
 */
package settings

import android.content.Intent
import android.content.SharedPreferences
import android.os.Bundle
import androidx.preference.Preference
import androidx.preference.PreferenceFragmentCompat
import com.melvenix.fishingpoints.R
import com.melvenix.fishingpoints.notifications.FPReceiver
import com.melvenix.fishingpoints.settings.ui.views.ForecastNotificationTimePreference
import com.melvenix.fishingpoints.ui_fragments.SettingsFragment
import prefdialogs.ForecastTimeDialogFragment

/**
 * The fish activity notification settings page. Every change of a setting is reported to the
 * host, which then tells its caller that the settings changed; switching the notifications, or
 * changing their lead time or time, has them planned again or cancelled.
 */
class NotificationsSettingsFragment : PreferenceFragmentCompat(), SharedPreferences.OnSharedPreferenceChangeListener {

    override fun onCreatePreferences(savedInstanceState: Bundle?, rootKey: String?) {
        setPreferencesFromResource(R.xml.pref_notifications, rootKey)
        (activity as? SettingsFragment.SettingsListener)?.setPageTitle(getString(R.string.settings_notifications))
    }

    @Suppress("DEPRECATION")
    override fun onDisplayPreferenceDialog(preference: Preference) {
        // Forecast time preferences get their own dialog; the early return keeps super from
        // handling the same preference too.
        if (preference is ForecastNotificationTimePreference) {
            val dialog = ForecastTimeDialogFragment.FACTORY.newInstance(preference)
            // The target fragment is set through the deprecated API, hence the suppression on the
            // method.
            dialog.setTargetFragment(this, 0)
            dialog.show(parentFragmentManager, "fntp")
            return
        }
        super.onDisplayPreferenceDialog(preference)
    }

    override fun onResume() {
        super.onResume()
        // This listener runs only between onResume and onPause, so changes made while the page is
        // hidden send no broadcast.
        preferenceManager.sharedPreferences?.registerOnSharedPreferenceChangeListener(this)
    }

    override fun onPause() {
        super.onPause()
        preferenceManager.sharedPreferences?.unregisterOnSharedPreferenceChangeListener(this)
    }

    override fun onSharedPreferenceChanged(sharedPreferences: SharedPreferences?, key: String?) {
        // Each of the three keys resends, based on the stored switch value. For example, changing
        // the time while the switch is off sends FP_CA, and changing it while on sends FP_CP. A
        // null sharedPreferences counts as off.
        if (key == "settings_f_notifications" || key == "settings_f_notifications_before" || key == "settings_f_notifications_time") {
            sendFishNotificationBroadcast(sharedPreferences?.getBoolean("settings_f_notifications", false) == true)
        }
        (activity as? SettingsFragment.SettingsListener)?.onSettingsChanged()
    }

    /** Asks FPReceiver to plan ("FP_CP") or cancel ("FP_CA") the notifications. */
    private fun sendFishNotificationBroadcast(isEnabled: Boolean) {
        // Without an attached activity there is no context to send from, so nothing is sent.
        val context = activity ?: return
        // The intent names the receiver class, so only FPReceiver receives it.
        val intent = Intent(context, FPReceiver::class.java)
        intent.action = if (isEnabled) "FP_CP" else "FP_CA"
        context.sendBroadcast(intent)
    }

    companion object {
        /**
         * The args become the fragment's arguments, so a recreated fragment gets them back.
         */
        fun newInstance(args: Bundle?): NotificationsSettingsFragment {
            val fragment = NotificationsSettingsFragment()
            fragment.arguments = args
            return fragment
        }
    }
}
