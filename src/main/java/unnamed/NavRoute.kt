/*
 * Defines the navigation destinations: route holds the pattern a destination is registered under,
 * with an {email} placeholder where it takes an argument, and path holds the concrete string to
 * navigate to.
 */
package unnamed

import android.net.Uri

sealed class NavRoute(val route: String) {

    abstract val path: String

    /**
     * loggedIn is not part of path, so every Close navigates to the same "Close" string.
     */
    data class Close(val loggedIn: Boolean): NavRoute("Close") {
        override val path: String = route
    }
    data class EmailPasswordInput(val email: String): NavRoute("EmailPasswordInput/{email}") {
        override val path: String = "EmailPasswordInput/${Uri.encode(email)}"

        companion object
    }

    data class EmailSignUpName(val email: String): NavRoute("EmailSignUpName/{email}") {
        override val path: String = "EmailSignUpName/${Uri.encode(email)}"

        companion object
    }
    data class EmailSignUpPassword(val email: String): NavRoute("EmailSignUpPassword/{email}") {
        override val path: String = "EmailSignUpPassword/${Uri.encode(email)}"

        companion object
    }

    data object EmailInput: NavRoute("EmailInput") {
        override val path: String = route
    }
    data object Initial: NavRoute("Initial") {
        override val path: String = route
    }
    data object ResetPassword: NavRoute("ResetPassword") {
        override val path: String = route
    }
    data object Back: NavRoute("Back") {
        override val path: String = route
    }
    data object Support: NavRoute("Support") {
        override val path: String = route
    }

}
