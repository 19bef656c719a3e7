/*
 * Drives the settings, account and loading activities under Robolectric for a signed-in user.
 * signIn sets up the Facebook init provider, marks the terms accepted and signs in with a password
 * before each test. The tests that delete the account start and clear a local backend server,
 * whose hasAccount shows what it knows. settingsRoot builds the settings activity from an intent
 * and returns it with the preference fragment the tests click. idle advances the main looper 100
 * ms, and waitFor repeats it with short sleeps because auth and the backend answer off the main
 * thread.
 */
package com.melvenix.fishingpoints.account

import android.app.AlertDialog
import android.content.Intent
import android.net.Uri
import android.os.Looper
import android.widget.Button
import android.widget.TextView
import androidx.appcompat.widget.SwitchCompat
import androidx.fragment.app.DialogFragment
import androidx.preference.PreferenceFragmentCompat
import androidx.test.core.app.ApplicationProvider
import com.facebook.internal.FacebookInitProvider
import com.google.firebase.auth.FirebaseAuth
import com.melvenix.fishingpoints.AppClass
import com.melvenix.fishingpoints.LoadingActivity
import com.melvenix.fishingpoints.R
import com.melvenix.fishingpoints.SettingsActivity2
import com.melvenix.fishingpoints.stubs.backendserver.LocalBackendServer
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import unnamed.AccountSettingsFragment
import unnamed.AppSettingsStore
import java.time.Duration

/**
 * The account as a signed-in user reaches it from the settings: "My account" opens the account
 * screen, "Log out" asks and signs out, and "Delete account" (also from its deep link) asks for the
 * two confirmations, deletes the account on the backend and signs out.
 */
@RunWith(RobolectricTestRunner::class)
class AccountScreenTest {

    /**
     * A getter, so each use fetches the application context, cast to AppClass.
     */
    private val app get() = ApplicationProvider.getApplicationContext<AppClass>()

    /**
     * Runs the main-looper tasks due within the next 100 ms, including delayed ones.
     */
    private fun idle() = shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100))

    /**
     * Unlike a plain deadline loop, check throws an IllegalStateException as soon as ten seconds
     * pass, so a stuck condition fails the test right away.
     */
    private fun waitFor(condition: () -> Boolean) {
        val end = System.currentTimeMillis() + 10_000
        while (!condition()) {
            check(System.currentTimeMillis() < end) { "timed out" }
            idle()
            Thread.sleep(10)
        }
    }

    @Before
    fun signIn() {
        // The Facebook SDK's provider sets it up at start on a device (the logout reaches the SDK).
        Robolectric.setupContentProvider(FacebookInitProvider::class.java, "com.melvenix.fishingpoints.FacebookInitProvider")
        AppSettingsStore(app).setTermsAccepted()
        // Every test starts signed in; the tests then read currentUser's uid or expect it to
        // become null.
        FirebaseAuth.getInstance().signInLocalUser("password", "angler@example.com", null)
    }

    /**
     * The plain settings intent is the default; the deep-link test passes the intent
     * LoadingActivity started instead.
     */
    private fun settingsRoot(intent: Intent = Intent(app, SettingsActivity2::class.java)): Pair<SettingsActivity2, PreferenceFragmentCompat> {
        val activity = Robolectric.buildActivity(SettingsActivity2::class.java, intent).setup().get()
        idle()
        // The cast fails if the fragment in settings_container is not a preference fragment.
        return activity to activity.supportFragmentManager.findFragmentById(R.id.settings_container) as PreferenceFragmentCompat
    }

    @Test
    fun myAccountShowsTheAccountAndClosesOnceItIsDeleted() {
        val backend = LocalBackendServer.startDefault()
        // Clearing the backend means hasAccount reflects only the account this test signs in.
        backend.clear()
        val (activity, root) = settingsRoot()
        // Clicking "sub_account" starts the account activity, which is read back through
        // nextStartedActivity.
        root.findPreference<androidx.preference.Preference>("sub_account")!!.performClick()
        val started = shadowOf(activity).nextStartedActivity
        assertEquals(AccountActivity::class.java.name, started.component!!.className)

        val account = Robolectric.buildActivity(AccountActivity::class.java, started).setup().get()
        idle()
        assertEquals("angler@example.com", account.findViewById<TextView>(R.id.tvAccountName).text.toString())

        // Deleted, and its success message closed with OK: the user is back on the settings, signed out.
        account.findViewById<Button>(R.id.bDeleteAccount).performClick()
        idle()
        // Here the "adf" dialog sits in the account activity's fragment manager; from the deep
        // link it is in the root fragment's child manager.
        val view = (account.supportFragmentManager.findFragmentByTag("adf") as DialogFragment).requireView()
        view.findViewById<SwitchCompat>(R.id.sSavedData).isChecked = true
        view.findViewById<SwitchCompat>(R.id.sForever).isChecked = true
        // The account must be known to the backend before delete is pressed, as in the deep-link
        // test.
        waitFor { backend.hasAccount(FirebaseAuth.getInstance().currentUser!!.uid) }
        view.findViewById<Button>(R.id.bDeleteMyAccount).performClick()
        // Waits for two things: the user is signed out and the success dialog is the latest one
        // shown.
        waitFor { FirebaseAuth.getInstance().currentUser == null && ShadowDialog.getLatestDialog() is AlertDialog }
        (ShadowDialog.getLatestDialog() as AlertDialog).getButton(AlertDialog.BUTTON_POSITIVE).performClick()
        idle()
        // Pressing OK on the success dialog finishes the account screen.
        assertTrue(account.isFinishing)
    }

    @Test
    fun logOutAsksThenSignsTheUserOut() {
        val (_, root) = settingsRoot()
        root.findPreference<androidx.preference.Preference>("sub_logout")!!.performClick()
        // The click shows the confirmation dialog before it returns; the user is still signed in
        // until a button is pressed.
        val dialog = ShadowDialog.getLatestDialog() as AlertDialog
        assertTrue(dialog.isShowing)
        assertFalse(FirebaseAuth.getInstance().currentUser == null)

        // In this dialog the negative button is the one that signs out, as the assertions after it
        // show.
        dialog.getButton(AlertDialog.BUTTON_NEGATIVE).performClick()
        idle()
        assertNull(FirebaseAuth.getInstance().currentUser)
        // Once signed out, the account entry's summary changes to the log-in prompt.
        assertEquals(app.getString(R.string.string_user_header_log_in), root.findPreference<androidx.preference.Preference>("sub_account")!!.summary)
    }

    @Test
    fun deleteAccountFromItsDeepLinkDeletesTheAccountAndSignsOut() {
        val backend = LocalBackendServer.startDefault()
        backend.clear()
        // The uid is read first, because currentUser becomes null once the account is deleted.
        val uid = FirebaseAuth.getInstance().currentUser!!.uid

        val link = Intent(app, LoadingActivity::class.java).setData(Uri.parse("https://fishingpoints.example/user/account/delete"))
        val loading = Robolectric.buildActivity(LoadingActivity::class.java, link).setup().get()
        var next: Intent? = null
        // next is assigned inside the condition; the loop ends once LoadingActivity has started an
        // activity.
        waitFor { next = shadowOf(loading).nextStartedActivity; next != null }
        assertEquals("account_delete", next!!.getStringExtra("navigation"))

        val (activity, root) = settingsRoot(next!!)
        // With the account_delete navigation, the root fragment is the account settings fragment,
        // and it already shows the delete dialog without a click.
        assertTrue(root is AccountSettingsFragment)
        val delete = root.childFragmentManager.findFragmentByTag("adf") as DialogFragment
        val view = delete.requireView()
        val button = view.findViewById<Button>(R.id.bDeleteMyAccount)
        // Both confirmations are needed before the account can be deleted.
        assertFalse(button.isEnabled)
        view.findViewById<SwitchCompat>(R.id.sSavedData).isChecked = true
        assertFalse(button.isEnabled)
        view.findViewById<SwitchCompat>(R.id.sForever).isChecked = true
        assertTrue(button.isEnabled)

        // Signed in, the app gets its backend token: the backend knows the account from then on.
        waitFor { backend.hasAccount(uid) }
        button.performClick()
        // Both must hold: the backend no longer has the uid, and auth has signed the user out.
        waitFor { !backend.hasAccount(uid) && FirebaseAuth.getInstance().currentUser == null }
        val done = ShadowDialog.getLatestDialog() as AlertDialog
        assertEquals(app.getString(R.string.string_account_deleted_success), done.findViewById<TextView>(android.R.id.message).text.toString())
        // Unlike the path through "My account", the settings activity stays open under the success
        // dialog.
        assertFalse(activity.isFinishing)
    }
}
