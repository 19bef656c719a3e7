package unnamed

import androidx.fragment.app.DialogFragment
import androidx.fragment.app.FragmentActivity
import com.melvenix.fishingpoints.login.LoginViewType

/** Opens the login dialog, and other dialogs of the login flow, from an activity. */
object LoginLauncher {

    /** Shows [dialog] in the activity unless a fragment with [tag] is there already. */
    fun show(activity: FragmentActivity, dialog: DialogFragment, tag: String) {
        val manager = activity.supportFragmentManager
        if (manager.findFragmentByTag(tag) != null || manager.isStateSaved) return
        dialog.show(manager, tag)
    }

    /** Opens the login for [type]; the result is not awaited. */
    fun launch(activity: FragmentActivity, type: LoginViewType, source: String?) {
        show(activity, LoginFragment.newInstance(type, source), "LoginFragment")
    }

    /** Opens the login for [type] and reports whether the user signed in (a dismissal reads false). */
    fun showLogin(activity: FragmentActivity, type: LoginViewType, source: String?, onResult: (Boolean) -> Unit) {
        activity.supportFragmentManager.setFragmentResultListener("login_request_key", activity) { _, bundle ->
            onResult(bundle.getBoolean("login_result_key"))
        }
        launch(activity, type, source)
    }
}
