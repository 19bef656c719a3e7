/*
 * Displays the current Firebase user and keeps the screen in step with the sign-in state. It does
 * this through an auth state listener added in onCreate and removed in onDestroy. showAccount
 * reads the user from FirebaseAuth each time, so it serves both the first display and later auth
 * changes. Sync and deletion open as dialog fragments tagged "fps" and "adf". The "adf" tag also
 * lets the auth listener and the fragment lifecycle callback decide when to close the screen after
 * a deletion.
 */
package com.melvenix.fishingpoints.account

import android.app.AlertDialog
import android.os.Bundle
import android.view.View
import android.widget.Button
import android.widget.TextView
import androidx.appcompat.widget.Toolbar
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import com.google.firebase.auth.FirebaseAuth
import com.melvenix.fishingpoints.R
import com.melvenix.fishingpoints.account.ui.DeleteAccountFragment
import com.melvenix.fishingpoints.account.ui.SyncFragment
import java.util.Locale
import unnamed.AuthManager2
import unnamed.ProviderNames

/**
 * "My account": the signed-in account (its name or e-mail and how it signed in), its data sync,
 * logging out and deleting the account. The screen closes once no account is signed in.
 */
class AccountActivity : BaseAccountActivity(), FirebaseAuth.AuthStateListener {

    /**
     * Read only when logout is confirmed. Nothing shown here assigns it, so it must be set before
     * that button is used.
     */
    lateinit var authManager: AuthManager2

    private var nameText: TextView? = null
    private var providerText: TextView? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_account)
        val toolbar: Toolbar = findViewById(R.id.toolbar)
        toolbar.title = getString(R.string.string_user_header_my_account)
        toolbar.setNavigationIcon(R.drawable.ic_arrow_left_white)
        toolbar.setNavigationOnClickListener { finish() }
        nameText = findViewById(R.id.tvAccountName)
        providerText = findViewById(R.id.tvAccountProvider)
        findViewById<Button>(R.id.bSync).setOnClickListener {
            SyncFragment.newInstance(true).show(supportFragmentManager, "fps")
        }
        findViewById<Button>(R.id.bLogout).setOnClickListener { showLogoutDialog() }
        findViewById<Button>(R.id.bDeleteAccount).setOnClickListener {
            DeleteAccountFragment.newInstance(true).show(supportFragmentManager, "adf")
        }
        // The deletion's dialog only dismisses itself: with the account gone, the screen closes with it.
        supportFragmentManager.registerFragmentLifecycleCallbacks(object : FragmentManager.FragmentLifecycleCallbacks() {
            // Runs for every fragment destroyed in this activity. Only the deletion dialog closing
            // with no signed-in user, or only an anonymous one, finishes the screen, so cancelling
            // a deletion keeps it open.
            override fun onFragmentDestroyed(fm: FragmentManager, f: Fragment) {
                val user = FirebaseAuth.getInstance().currentUser
                if (f is DeleteAccountFragment && (user == null || user.isAnonymous)) finish()
            }
        }, false)
        // Firebase also calls a newly added listener with the current state, so the account may be
        // drawn twice at start.
        FirebaseAuth.getInstance().addAuthStateListener(this)
        showAccount()
    }

    override fun onDestroy() {
        FirebaseAuth.getInstance().removeAuthStateListener(this)
        super.onDestroy()
    }

    override fun onAuthStateChanged(auth: FirebaseAuth) {
        val user = auth.currentUser
        // Logged out, or the account deleted: there is no account to show. While the deletion's
        // dialog is open (its success message), the screen closes when the dialog does.
        if (user == null || user.isAnonymous) {
            if (supportFragmentManager.findFragmentByTag("adf") == null) finish()
            return
        }
        showAccount()
    }

    private fun showAccount() {
        // An anonymous user counts as no user, so both the name and the provider fall back.
        val user = FirebaseAuth.getInstance().currentUser?.takeUnless { it.isAnonymous }
        // An empty display name falls back to the e-mail. For example, displayName "" with an
        // e-mail set shows the e-mail. With both missing, string_data_not_available is shown.
        val name = user?.displayName?.takeUnless { it.isEmpty() } ?: user?.email
        nameText?.text = name ?: getString(R.string.string_data_not_available)
        val provider = ProviderNames.providerToText(user, this)
        providerText?.text = provider
        // The provider line is hidden whenever providerToText returns null or empty text.
        providerText?.visibility = if (provider.isNullOrEmpty()) View.GONE else View.VISIBLE
    }

    private fun showLogoutDialog() {
        // Logout sits on the negative button and cancel on the positive one. Both labels are
        // upper-cased with Locale.ROOT, so the result does not depend on the device language. The
        // screen is not closed here: once logged out, the auth listener sees no user and finishes
        // it.
        val dialog = AlertDialog.Builder(this)
            .setTitle(getString(R.string.string_backup_fbs_logout) + "?")
            .setMessage(getString(R.string.string_account_logout_msg))
            .setNegativeButton(getString(R.string.string_backup_fbs_logout).uppercase(Locale.ROOT)) { d, _ ->
                authManager.logout()
                d.dismiss()
            }
            .setPositiveButton(getString(R.string.string_dialog_cancel).uppercase(Locale.ROOT)) { d, _ -> d.dismiss() }
            .show()
        // getButton returns the buttons only after show(), which is why the colours are set on the
        // returned dialog.
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).setTextColor(resources.getColor(R.color.primaryColor))
        dialog.getButton(AlertDialog.BUTTON_NEGATIVE).setTextColor(resources.getColor(R.color.primaryColor))
    }
}
