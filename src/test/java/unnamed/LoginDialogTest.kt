package unnamed

import android.os.Looper
import androidx.appcompat.app.AppCompatActivity
import androidx.fragment.app.Fragment
import androidx.lifecycle.ViewModelProvider
import com.facebook.internal.FacebookInitProvider
import com.melvenix.fishingpoints.R
import com.melvenix.fishingpoints.login.LoginViewType
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

/**
 * The login that the species list (and the other screens) asks for: the dialog shows once for its
 * type, a dialog closed without signing in reports false, and a sign-in or password reset the
 * server refuses shows its error.
 */
@RunWith(RobolectricTestRunner::class)
class LoginDialogTest {

    private fun idleUntil(condition: () -> Boolean) {
        val end = System.currentTimeMillis() + 10_000
        while (!condition()) {
            check(System.currentTimeMillis() < end) { "timed out" }
            shadowOf(Looper.getMainLooper()).idle()
            Thread.sleep(10)
        }
    }

    private fun hostFragment(): Pair<AppCompatActivity, Fragment> {
        // On a device the Facebook SDK's provider (manifest) sets it up at start; Robolectric
        // starts no provider by itself.
        Robolectric.setupContentProvider(FacebookInitProvider::class.java, "com.melvenix.fishingpoints.FacebookInitProvider")
        val activity = Robolectric.buildActivity(AppCompatActivity::class.java).setup().get()
        val host = Fragment(android.R.layout.simple_list_item_1)
        activity.supportFragmentManager.beginTransaction().add(android.R.id.content, host).commitNow()
        return activity to host
    }

    @Test
    fun speciesLoginShowsOnceAndAClosedDialogReportsNoSignIn() {
        val (activity, host) = hostFragment()
        val results = ArrayList<Boolean>()

        showLoginForResult(host, LoginViewType.Species, "species list") { results.add(it) }
        shadowOf(Looper.getMainLooper()).idle()
        // A second tap while the dialog is up opens no second one.
        showLoginForResult(host, LoginViewType.Species, "species list") { results.add(it) }
        shadowOf(Looper.getMainLooper()).idle()

        val logins = activity.supportFragmentManager.fragments.filter { it.tag == "LoginFragment" }
        assertEquals(1, logins.size)
        val login = logins.single() as LoginFragment
        assertTrue(login.dialog!!.isShowing)
        val viewModel = ViewModelProvider(login)[LoginViewModel::class.java]
        assertEquals(LoginViewType.Species, viewModel.uiState.value.loginViewType)

        login.dismiss()
        idleUntil { results.isNotEmpty() }
        assertEquals(listOf(false), results)
    }

    /** The login dialog opened from a host fragment, with its view model. */
    private fun openEmailLogin(): Pair<LoginFragment, LoginViewModel> {
        val (activity, host) = hostFragment()
        showLoginForResult(host, LoginViewType.Default, "test")
        shadowOf(Looper.getMainLooper()).idle()
        val login = activity.supportFragmentManager.findFragmentByTag("LoginFragment") as LoginFragment
        return login to ViewModelProvider(login)[LoginViewModel::class.java]
    }

    @Test
    fun aRefusedEmailSignInShowsItsError() {
        val (login, viewModel) = openEmailLogin()

        viewModel.onEmailChanged("angler@example.com")
        viewModel.startLogin(AuthMethod.EmailSignIn("Secret12"))
        idleUntil { viewModel.uiState.value.error != null }

        assertEquals(ErrorInfo.Resource(R.string.string_auth_error_operation_not_allowed), viewModel.uiState.value.error)
        assertFalse(viewModel.uiState.value.isLoading)
        assertTrue(login.dialog!!.isShowing)
    }

    @Test
    fun aRefusedPasswordResetShowsItsErrorNotSent() {
        val (login, viewModel) = openEmailLogin()

        viewModel.onEmailChanged("angler@example.com")
        viewModel.startLogin(AuthMethod.ResetPassword)
        idleUntil { !viewModel.uiState.value.isLoading && (viewModel.uiState.value.error != null || viewModel.uiState.value.alert != null) }

        assertEquals(null, viewModel.uiState.value.alert)
        assertEquals(ErrorInfo.Resource(R.string.string_auth_error_user_not_found), viewModel.uiState.value.error)
    }
}
