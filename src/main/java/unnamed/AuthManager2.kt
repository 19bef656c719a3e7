package unnamed

import android.app.Activity
import android.content.Context
import androidx.activity.compose.rememberLauncherForActivityResult
import androidx.compose.runtime.Composable
import androidx.compose.runtime.DisposableEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.remember
import androidx.compose.ui.platform.LocalInspectionMode
import androidx.fragment.app.FragmentActivity
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.compose.LocalLifecycleOwner
import com.facebook.AccessToken
import com.facebook.CallbackManager
import com.facebook.FacebookCallback
import com.facebook.FacebookException
import com.facebook.login.LoginManager
import com.facebook.login.LoginResult
import com.google.firebase.auth.FirebaseAuth

/**
 * Coordinates social login flows (Google, Facebook, Apple) and email auth
 * on top of [FirebaseAuth] and the Facebook SDK.
 *
 * The manager is initialised with its dependencies so that the UI layer only
 * needs to provide an [AuthListener] to receive completion callbacks. Network
 * connectivity is checked before a flow is launched.
 */
class AuthManager2(
    private val context: Context,
    private val auth: FirebaseAuth?,
    private val analytics: ProfileSyncManager?,
    private val eventLogger: AnalyticsManager?,
    private val preferences: LoggingRepository?,
    private val cache: UserRepository2?
) {


    /**
     * Created once per manager on first use. The same instance backs the login contract and the
     * registered callback, so both must use this one.
     */
    private val facebookManager by lazy { CallbackManager.Factory.create() }

    /** Callback contract that UI clients implement to react to authentication results. */
    interface AuthListener {
        fun launchGoogle(context: Activity?)
        fun launchApple(context: Activity?)
        fun onFacebookSuccess(token: AccessToken)
        fun launchEmail()
        fun onError(e: Exception, providerName: String)
        fun onCancelled(providerName: String)
    }

    /**
     * Signs out of Facebook before Firebase, then logs and clears the cache. Each null dependency
     * is skipped.
     */
    fun logout() {
        LoginManager.getInstance().logOut()
        auth?.signOut()
        eventLogger?.logEvent("logout")
        analytics?.pushEvent(AnalyticsEvent3.EVENT_LOGOUT, null)
        cache?.clear()
    }

    /**
     * True in both STARTED and RESUMED.
     */
    private fun isStarted(lifecycleOwner: LifecycleOwner): Boolean =
        lifecycleOwner.lifecycle.currentState.isAtLeast(Lifecycle.State.STARTED)

    /**
     * Provides an [AuthActions] instance ready for consumption by Compose UI.
     *
     * The method wires the Facebook SDK callbacks, observes lifecycle and network
     * state, and remembers the click handlers. While [LocalInspectionMode] is set, the
     * returned actions do nothing.
     */
    @Composable
    fun rememberAuthActions(listener: AuthListener): AuthActions {
        val isOffline = LocalInspectionMode.current

        // In a preview (inspection mode), no launcher or Facebook callback is set up, and every
        // action is a no-op.
        if (isOffline) {
            return remember {
                AuthActions(
                    launchGoogle = {},
                    launchFacebook = {},
                    launchApple = {},
                    launchEmail = {}
                )
            }
        }

        val facebookContract =
            LoginManager.getInstance().createLogInActivityResultContract(
                facebookManager
            )

        // Results are left empty here because they reach the callback registered on
        // facebookManager instead.
        val facebookLauncher =
            rememberLauncherForActivityResult(
                contract = facebookContract,
                onResult = {}
            )

        val lifecycleOwner = LocalLifecycleOwner.current

        // Keyed on the owner, so a new owner unregisters the old callback and registers a new one.
        DisposableEffect(lifecycleOwner) {
            val callback = object : FacebookCallback<LoginResult> {
                override fun onSuccess(result: LoginResult) {
                    // A result that arrives below STARTED is dropped, and the listener is not
                    // told.
                    if (isStarted(lifecycleOwner)) {
                        listener.onFacebookSuccess(result.accessToken)
                    }
                }

                override fun onCancel() {
                    if (isStarted(lifecycleOwner)) {
                        listener.onCancelled("Facebook")
                    }
                }

                override fun onError(error: FacebookException) {
                    if (isStarted(lifecycleOwner)) {
                        listener.onError(error, "Facebook")
                    }
                }
            }

            LoginManager.getInstance().registerCallback(facebookManager, callback)

            onDispose { LoginManager.getInstance().unregisterCallback(facebookManager) }
        }

        // Capture current connectivity state to drive the click handlers
        val connectionState by connectivityState()

        // Keyed only on lifecycleOwner, so listener and context stay as first captured for that
        // owner. connectionState is read through its delegate each time a handler runs, not when
        // the handler is created.
        val actions = remember(lifecycleOwner) {
            AuthActions(
                launchGoogle = {
                    if (connectionState is ConnectionState.Offline) {
                        listener.onError(IllegalStateException("No internet connection"), "Google")
                    } else {
                        // When not started, Google reports a cancellation, while Facebook and
                        // Apple do nothing.
                        if (!isStarted(lifecycleOwner)) {
                            listener.onCancelled("Google")
                        } else {
                            // The owner is preferred as the activity, with context as the
                            // fallback. Neither being a FragmentActivity is reported as an error.
                            val activity = lifecycleOwner as? FragmentActivity ?: context as? FragmentActivity

                            if (activity != null) {
                                listener.launchGoogle(activity)
                            } else {
                                listener.onError(
                                    IllegalStateException("Invalid Activity Context for Google Auth"),
                                    "Google"
                                )
                            }
                        }
                    }
                },
                launchFacebook = {
                    if (connectionState is ConnectionState.Offline) {
                        listener.onError(IllegalStateException("No internet connection"), "Facebook")
                    } else {
                        if (isStarted(lifecycleOwner)) {
                            // These permissions are requested on every launch.
                            facebookLauncher.launch(listOf("email", "public_profile"))
                        }
                    }
                },
                launchApple = {
                    if (connectionState is ConnectionState.Offline) {
                        listener.onError(IllegalStateException("No internet connection"), "Apple")
                    } else {
                        if (isStarted(lifecycleOwner)) {
                            val activity = lifecycleOwner as? FragmentActivity ?: context as? FragmentActivity

                            if (activity != null) {
                                listener.launchApple(activity)
                            } else {
                                listener.onError(
                                    IllegalStateException("Invalid Activity Context for Apple Auth"),
                                    "Apple"
                                )
                            }
                        }
                    }
                },
                launchEmail = { listener.launchEmail() }
            )
        }
        return actions
    }

    /**
     * Immutable holder that exposes high level authentication actions to the UI.
     */
    data class AuthActions(
        val launchGoogle: () -> Unit,
        val launchFacebook: () -> Unit,
        val launchApple: () -> Unit,
        val launchEmail: () -> Unit
    )
}
