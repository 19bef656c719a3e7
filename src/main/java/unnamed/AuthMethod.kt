/*
 * Represents each sign-in or account action as one variant of a sealed class, carrying the inputs
 * that action needs plus a provider label, so a `when` over it can cover every case.
 */
package unnamed

import android.app.Activity
import com.facebook.AccessToken

sealed class AuthMethod(val providerName: String) {
    data class Google(val activity: Activity) : AuthMethod("Google")
    data class Facebook(val token: AccessToken) : AuthMethod("Facebook")
    data class Apple(val activity: Activity) : AuthMethod("Apple")
    data class EmailSignIn(val password: String) : AuthMethod("Email and Password")
    /**
     * Five variants share this label, so providerName alone cannot tell the email actions apart.
     */
    data object Email : AuthMethod("Email and Password")
    data class EmailSignUp(val password: String, val name: String, val lastName: String?) :
        AuthMethod("Email and Password")

    data object EmailCheck : AuthMethod("Email and Password")
    data object ResetPassword : AuthMethod("Email and Password")
    /**
     * The label for Error comes from the caller, not a fixed name.
     */
    data class Error(val exception: Exception, val provider: String) : AuthMethod(provider)
}
