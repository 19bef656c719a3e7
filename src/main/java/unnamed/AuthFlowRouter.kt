/*
 * Decides which sign-in screen to open and turns the screen's answer into a success or failure
 * result. A launch is never started directly: each route publishes a failure carrying an
 * IntentRequiredException, which holds the intent and a request code (105 picker, 106 email, 107
 * phone, 109 single provider). onActivityResult later receives those same codes and either
 * publishes the final response or restarts routing through startFlow. startEmailLinkFlow is the
 * public entry, and it falls back to startFlow when there is no email link.
 */
package unnamed

import android.app.Application
import android.content.Intent
import android.os.Bundle
import android.text.TextUtils
import com.firebase.ui.auth.IdpResponse
import com.firebase.ui.auth.data.model.FlowParameters
import com.firebase.ui.auth.data.model.IntentRequiredException
import com.firebase.ui.auth.data.model.User
import com.firebase.ui.auth.data.model.UserCancellationException
import com.firebase.ui.auth.ui.email.EmailActivity
import com.firebase.ui.auth.ui.email.EmailLinkCatcherActivity
import com.firebase.ui.auth.ui.idp.AuthMethodPickerActivity
import com.firebase.ui.auth.ui.idp.SingleSignInActivity
import com.firebase.ui.auth.ui.phone.PhoneActivity

class AuthFlowRouter(
    application: Application?
) : FlowViewModel(application) {

    /**
     * The constructor accepts null, but a null application throws IllegalArgumentException here,
     * so every intent below can be built with a non-null context.
     */
    private val application: Application = requireNotNull(application)

    private fun startFlow() {
        // The arguments must be FlowParameters or this cast throws ClassCastException; the other
        // methods rely on the same cast.
        val flowParameters = getArguments() as FlowParameters

        if (flowParameters.i()) {
            val intent = AuthMethodPickerActivity.h.a(application, flowParameters)
            setResult(FlowResult.failure(IntentRequiredException(intent, 105)))
        } else {
            val config = flowParameters.b()
            val providerId = config.b()
            // "password" and "emailLink" both open EmailActivity through j4 with code 106. Any
            // other id is passed on with a null email, so it reaches SingleSignInActivity with
            // code 109.
            when (providerId) {
                "password" -> {
                    val emailIntent = EmailActivity.j4(application, flowParameters)
                    setResult(FlowResult.failure(IntentRequiredException(emailIntent, 106)))
                }
                "emailLink" -> {
                    val emailIntent = EmailActivity.j4(application, flowParameters)
                    setResult(FlowResult.failure(IntentRequiredException(emailIntent, 106)))
                }
                "phone" -> {
                    val phoneIntent = PhoneActivity.l4(
                        application,
                        flowParameters,
                        config.a()
                    )
                    setResult(FlowResult.failure(IntentRequiredException(phoneIntent, 107)))
                }
                else -> {
                    startSignInWithProvider(providerId, null)
                }
            }
        }
    }

    fun startEmailLinkFlow() {
        // TextUtils.isEmpty is true for both null and "", so either value sends this to the normal
        // startFlow routing.
        if (!TextUtils.isEmpty((getArguments() as FlowParameters).emailLink)) {
            val emailLinkIntent = EmailLinkCatcherActivity.o4(
                application,
                getArguments() as FlowParameters
            )
            setResult(
                FlowResult.failure(
                    IntentRequiredException(emailLinkIntent, 106)
                )
            )
        } else {
            startFlow()
        }
    }

    private fun startSignInWithProvider(providerId: String?, email: String?) {
        var intent: IntentRequiredException? = null
        // Unlike startFlow, "password" here uses k4 with the email, and "emailLink" is not
        // matched, so it falls into the single-provider branch.
        when (providerId) {
            "password" -> {
                val emailIntent = EmailActivity.k4(
                    application,
                    getArguments() as FlowParameters,
                    email
                )
                intent = IntentRequiredException(emailIntent, 106)
            }
            "phone" -> {
                // for the phone provider the second argument carries the phone number
                val phoneArgs = Bundle()
                phoneArgs.putString(
                    "extra_phone_number",
                    email
                )
                val phoneIntent = PhoneActivity.l4(
                    application,
                    getArguments() as FlowParameters,
                    phoneArgs
                )
                intent = IntentRequiredException(phoneIntent, 107)
            }
            else -> {
                // For example, a provider id "google.com" and a null email build a User from those
                // two values and launch with request code 109.
                val singleSignInIntent = SingleSignInActivity.l4(
                    application,
                    getArguments() as FlowParameters,
                    User.b(providerId, email).a()
                )
                intent = IntentRequiredException(
                    singleSignInIntent,
                    109
                )
            }
        }

        setResult(FlowResult.failure(intent))
    }

    fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        // Only the four request codes used by this class are handled here; any other code restarts
        // routing.
        when (requestCode) {
            105,
            106,
            107,
            109 -> {
                // these result codes go back to choosing a provider
                if (resultCode == 113
                    || resultCode == 114
                ) {
                    startFlow()
                    return
                }
                val response = IdpResponse.g(data)
                // When no response can be read from the returned intent, it is reported as a user
                // cancellation.
                if (response == null) {
                    setResult(FlowResult.failure(UserCancellationException()))
                    return
                }
                if (response.s()) {
                    setResult(FlowResult.success(response))
                } else if (response.j().a() == 5) {
                    handleErrorResponse(response)
                } else {
                    setResult(FlowResult.failure(response.j()))
                }
            }
            else -> startFlow()
        }
    }
}
