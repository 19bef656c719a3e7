package settings

import android.content.Intent
import android.os.Bundle
import androidx.preference.Preference
import androidx.preference.PreferenceFragmentCompat
import com.melvenix.fishingpoints.R
import com.melvenix.fishingpoints.ui_fragments.SettingsFragment

/**
 * The first settings page: the account and backup entries, the settings sub-pages (opened by the
 * host through their fragment attribute), log out and account deletion.
 */
class SettingsRootFragment : PreferenceFragmentCompat() {

    override fun onCreatePreferences(savedInstanceState: Bundle?, rootKey: String?) {
        setPreferencesFromResource(R.xml.settings2, rootKey)
        (activity as? SettingsFragment.SettingsListener)?.setTitle2(getString(R.string.settings))
    }

    override fun onPreferenceTreeClick(preference: Preference): Boolean {
        when (preference.key) {
            "sub_account" -> {
                startActivity(Intent().setClassName(requireContext(), ACCOUNT_SCREEN))
                return true
            }
            "sub_backup" -> {
                // The host reads result 60 of request 16 as "data restored".
                requireActivity().startActivityForResult(Intent().setClassName(requireContext(), BACKUP_SCREEN), 16)
                return true
            }
        }
        return super.onPreferenceTreeClick(preference)
    }

    companion object {
        private const val ACCOUNT_SCREEN = "com.melvenix.fishingpoints.account.AccountActivity"
        // Opened by name: BackupRestore2Activity enters the build with its backup service later.
        private const val BACKUP_SCREEN = "com.melvenix.fishingpoints.BackupRestore2Activity"

        fun newInstance(args: Bundle?): SettingsRootFragment {
            val fragment = SettingsRootFragment()
            fragment.arguments = args
            return fragment
        }
    }
}
