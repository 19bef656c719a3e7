/*
 * Shows the account section of the settings screen and keeps its account entry in step with
 * Firebase sign-in state. onCreatePreferences inflates the preference XML, wires click handlers
 * for backup, logout and account deletion, and registers the fragment as an auth listener. Each
 * auth change then reruns updateAccountPreference, which switches the account entry's summary and
 * click handler between opening AccountActivity and launching the login flow. The lateinit
 * managers must be assigned before onCreatePreferences runs, because it reads fpDatabaseController
 * at once. The listener is added in onAttach and removed in onDestroy.
 */
package unnamed

import android.app.AlertDialog
import android.content.Context
import android.content.DialogInterface
import android.content.Intent
import android.os.Bundle
import android.view.View
import androidx.preference.Preference
import androidx.preference.PreferenceCategory
import com.google.firebase.auth.FirebaseAuth
import com.melvenix.fishingpoints.R
import com.melvenix.fishingpoints.account.AccountActivity
import com.melvenix.fishingpoints.account.ui.DeleteAccountFragment
import com.melvenix.fishingpoints.account.ui.SyncFragment
import com.melvenix.fishingpoints.BackupRestore2Activity
import com.melvenix.fishingpoints.database.FishingDataManager
import com.melvenix.fishingpoints.login.LoginViewType
import com.melvenix.fishingpoints.custom.AccountDeletePreference
import com.melvenix.fishingpoints.custom.LogoutPreference
import java.util.Locale

class AccountSettingsFragment : BaseSettingsFragment(), FirebaseAuth.AuthStateListener {
    companion object Factory {
        /**
         * Builds the fragment with the given arguments. A bundle whose "navigation" string equals
         * "account_delete" makes the first creation open the delete-account dialog.
         */
        fun newInstance(bundle: Bundle?): AccountSettingsFragment {
            val fragment = AccountSettingsFragment()
            fragment.arguments = bundle
            return fragment
        }

    }

    /**
     * These are assigned from outside the fragment; reading any of them before assignment throws
     * UninitializedPropertyAccessException.
     */
    lateinit var prefsHelper: ProfileSyncManager
    /**
     * Its isMapActive result decides whether the backup entry acts as sync or opens the
     * backup/restore screen.
     */
    lateinit var fpDatabaseController: FishingDataManager
    private var accountCategory: PreferenceCategory? = null
    private var logoutPreference: LogoutPreference? = null
    private var accountDeletePreference: AccountDeletePreference? = null
    /**
     * Its isFirebaseLoggedIn result picks which summary and click handler the account entry gets.
     */
    lateinit var fpUserDataManager: TokenManager
    lateinit var authManager: AuthManager2
    private fun dismissDialog(dialog: DialogInterface, which: Int) {
        dialog.dismiss()
    }

    /**
     * FirebaseAuth calls this on sign-in and sign-out, so the account entry's summary and target
     * change without reopening the screen.
     */
    override public fun onAuthStateChanged(auth: FirebaseAuth) {
        updateAccountPreference()
    }

    /**
     * Runs when the login flow reports back. Only a true result goes on to AccountActivity; a
     * false result leaves the screen unchanged.
     */
    private fun onLoginResult(
        fragment: AccountSettingsFragment,
        preference: Preference,
        loggedIn: Boolean,
    ) {
        if (loggedIn) {
            fragment.startActivity(
                Intent(
                    preference.context,
                    AccountActivity::class.java
                )
            )
        }
    }

    override public fun onCreatePreferences(savedInstanceState: Bundle?, rootKey: String?) {
        setPreferencesFromResource(R.xml.settings2, rootKey)
        // The nullable cast turns a missing key into null instead of an exception.
        accountCategory = preferenceScreen.findPreference<Preference>("sub_account_cat") as PreferenceCategory?
        val preference: Preference? = preferenceScreen.findPreference("sub_backup")
        if (preference != null) {
            preference.setOnPreferenceClickListener(
                 { clicked -> onBackupClicked(this, clicked) }
            )
        }
        // With an active map the same entry is retitled as sync, which matches onBackupClicked
        // opening SyncFragment in that case.
        if (fpDatabaseController.isMapActive()) {
            val backupPreference: Preference? = preferenceScreen.findPreference("sub_backup")
            if (backupPreference != null) {
                backupPreference.setTitle(getString(R.string.string_sync_title))
            }
        }
        val logout = preferenceScreen.findPreference<Preference>("sub_logout") as LogoutPreference?
        logoutPreference = logout
        if (logout != null) {
            logout.setOnPreferenceClickListener(
                 { clicked -> onLogoutClicked(this, clicked) }
            )
        }
        val delete = preferenceScreen.findPreference<Preference>("sub_acc_delete") as AccountDeletePreference?
        accountDeletePreference = delete
        if (delete != null) {
            delete.setOnPreferenceClickListener(
                 { clicked -> onAccountDeleteClicked(this, clicked) }
            )
        }
        // Removing before adding leaves a single registration of this fragment, even though
        // onAttach has already added it, so one auth change causes one update.
        FirebaseAuth.getInstance().removeAuthStateListener(this)
        FirebaseAuth.getInstance().addAuthStateListener(this)
        // The deep link is acted on only at first creation, so the delete dialog is not opened a
        // second time when the fragment is recreated.
        if (savedInstanceState == null) {
            val arguments2: Bundle? = arguments
            if (arguments2 != null) {
                val string: String? = arguments2.getString("navigation")
                if (string != null && string == "account_delete") {
                    showAccountDeleteDialog()
                }
            }
        }
        // Fills in the account entry immediately instead of waiting for the first auth callback.
        updateAccountPreference()
    }

    override fun onAttach(context: Context) {
        super.onAttach(context)
        // Paired with the removal in onDestroy. updateAccountPreference returns early for
        // callbacks that arrive while the fragment has no context.
        FirebaseAuth.getInstance().addAuthStateListener(this)
    }

    override fun onDestroy() {
        super.onDestroy()
        FirebaseAuth.getInstance().removeAuthStateListener(this)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
    }

    /**
     * Bound to the dialog's logout button. It logs out through authManager and then closes the
     * dialog.
     */
    private fun confirmLogout(
        fragment: AccountSettingsFragment,
        dialog: DialogInterface,
        which: Int,
    ) {
        fragment.authManager.logout()
        dialog.dismiss()
    }

    private fun onAccountDeleteClicked(
        fragment: AccountSettingsFragment,
        preference: Preference,
    ): Boolean {
        fragment.showAccountDeleteDialog()
        return true
    }

    private fun onLogoutClicked(
        fragment: AccountSettingsFragment,
        preference: Preference,
    ): Boolean {
        fragment.showLogoutDialog()
        return true
    }

    /**
     * Returns true so the click counts as handled. With an active map it shows SyncFragment as a
     * child dialog tagged "fps". Otherwise it opens BackupRestore2Activity for a result with
     * request code 16; activity!! throws if the fragment is not attached.
     */
    private fun onBackupClicked(
        fragment: AccountSettingsFragment,
        preference: Preference,
    ): Boolean {
        if (fragment.fpDatabaseController.isMapActive()) {
            SyncFragment().show(fragment.childFragmentManager, "fps")
        } else {
            fragment.startActivityForResult(
                Intent(
                    fragment.activity!!,
                    BackupRestore2Activity::class.java
                ),
                16
            )
        }
        return true
    }

    /**
     * The logout action sits on the negative button and cancel on the positive one. Both labels
     * are upper-cased with Locale.ROOT so the result does not depend on the device locale.
     */
    private fun showLogoutDialog() {
        val dialog: AlertDialog =
            AlertDialog.Builder(activity).setTitle(getString(R.string.string_backup_fbs_logout) + "?")
                .setMessage(
                    getString(R.string.string_account_logout_msg)
                )
                .setNegativeButton(
                    getString(R.string.string_backup_fbs_logout).uppercase(Locale.ROOT),
                    { dialogInterface, which -> confirmLogout(this, dialogInterface, which) }).setPositiveButton(
                    getString(
                        R.string.string_dialog_cancel
                    ).uppercase(Locale.ROOT), { dialogInterface, which -> dismissDialog(dialogInterface, which) }).show()
        // -1 and -2 are DialogInterface.BUTTON_POSITIVE and BUTTON_NEGATIVE. getButton returns the
        // buttons only after show() has run, which is why the recoloring comes after it.
        dialog.getButton(-1).setTextColor(resources.getColor(R.color.primaryColor))
        dialog.getButton(-2).setTextColor(resources.getColor(R.color.primaryColor))
    }

    private fun showAccountDeleteDialog() {
        DeleteAccountFragment().show(childFragmentManager, "adf")
    }

    /**
     * Returns early when detached, because getString and the preference screen need a context. The
     * click listener is replaced on each call, so the entry follows the latest sign-in state.
     */
    private fun updateAccountPreference() {
        if (context == null) return
        val sub: Preference? = preferenceScreen.findPreference("sub_account")
        if (sub != null) {
            val signedIn: Boolean = fpUserDataManager.isFirebaseLoggedIn()
            when (signedIn) {
                true -> {
                    sub.setSummary(getString(R.string.string_user_header_button_manage_account))
                    sub.setOnPreferenceClickListener(
                         { preference -> openAccountActivity(this, sub, preference) }
                    )
                }
                false -> {
                    sub.setSummary(getString(R.string.string_user_header_log_in))
                    sub.setOnPreferenceClickListener(
                         { preference -> openLoginThenAccount(this, sub, preference) }
                    )
                }
            }
        }
    }

    private fun openAccountActivity(
        fragment: AccountSettingsFragment,
        preference: Preference,
        clicked: Preference,
    ): Boolean {
        fragment.startActivity(
            Intent(
                preference.context,
                AccountActivity::class.java
            )
        )
        return true
    }

    /**
     * Opens the login UI with LoginViewType.Default and the "me" argument. The callback forwards
     * the outcome to onLoginResult, so the account screen opens only after a successful login.
     */
    private fun openLoginThenAccount(
        fragment: AccountSettingsFragment,
        preference: Preference,
        clicked: Preference,
    ): Boolean {
        LoginLauncher.showLogin(
            fragment.requireActivity(),
            LoginViewType.Default,
            "me",
            { succeeded ->
                 onLoginResult(fragment, preference, succeeded)

            })
        return true
    }
}
