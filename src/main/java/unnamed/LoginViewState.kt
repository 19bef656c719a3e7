/*
 * Immutable login screen state; defaults give a non-loading form of the default view type with no
 * provider, error or alert.
 */
package unnamed

import com.melvenix.fishingpoints.login.LoginViewType

data class LoginViewState(
    val loginViewType: LoginViewType = LoginViewType.Default,
    val email: String = String.empty(),
    val password: String = String.empty(),
    val isLoading: Boolean = false,
    val loadingProvider: String? = null,
    val error: ErrorInfo? = null,
    val alert: AlertInfo? = null,
)
