/*
 * Shows the login dialog at most once per tag and returns its boolean outcome through the parent
 * fragment manager's fragment result API. The listener is registered before the dialog is shown
 * and is tied to the view lifecycle, so it is dropped when that view is destroyed.
 */
package unnamed

import androidx.fragment.app.Fragment
import com.melvenix.fishingpoints.login.LoginViewType

fun showLoginForResult(
    fragment: Fragment,
    type: LoginViewType,
    friendKey: String,
    onLoginResult: (Boolean) -> Unit = ::ignoreResult
) {
    fragment.parentFragmentManager.setFragmentResultListener(
        "login_request_key",
        fragment.viewLifecycleOwner
    ) { _, bundle ->
        onLoginResult(bundle.getBoolean("login_result_key"))
    }
    showDialogOnce(fragment, LoginFragment.newInstance(type, friendKey), "LoginFragment")
}

/** The same, called on the fragment that opens the login. */
@JvmName("showLoginForResultFrom")
fun Fragment.showLoginForResult(
    type: LoginViewType,
    friendKey: String,
    onLoginResult: (Boolean) -> Unit = ::ignoreResult
) = showLoginForResult(this, type, friendKey, onLoginResult)

fun showDialogOnce(
    fragment: Fragment,
    dialog: SafeDialogFragment,
    tag: String
) {
    // If a fragment with this tag already exists, nothing is shown and the passed dialog is left
    // unused, but the listener above is still registered.
    val existing = fragment.parentFragmentManager.fragments.firstOrNull { it.tag == tag }
    if (existing != null) return
    dialog.show(fragment.parentFragmentManager, tag)
}

private fun ignoreResult(success: Boolean) = Unit
