/*
 * Drives a login screen by keeping the email, loading flag, alert and error in one StateFlow the
 * UI observes, and by sending one-shot navigation routes through a buffered channel exposed as
 * events. A caller hands an AuthMethod to startLogin, which launches signInRequest in
 * viewModelScope. signInRequest picks the matching AuthRepository or credential call and passes
 * its AuthOutcome to handleResult. That either runs a per-provider success handler or turns the
 * error into an alert or an ErrorInfo. Success handlers log the sign-in and then emit a Close
 * route, directly or through finish. The isSigningIn flag, loginJob and both attempt counters are
 * fields shared by these paths.
 */
package unnamed

import android.content.Context
import android.os.Bundle
import androidx.lifecycle.SavedStateHandle
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import analytics.AnalyticsEvent
import com.google.firebase.auth.AuthResult
import com.google.firebase.auth.FirebaseUser
import com.melvenix.fishingpoints.R
import com.melvenix.fishingpoints.login.LoginViewType
import kotlinx.coroutines.CancellationException
import kotlinx.coroutines.Job
import kotlinx.coroutines.TimeoutCancellationException
import kotlinx.coroutines.channels.Channel
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.flow.receiveAsFlow
import kotlinx.coroutines.flow.update
import kotlinx.coroutines.launch
import org.json.JSONObject
import java.util.HashMap

class LoginViewModel(
    private val savedStateHandle: SavedStateHandle,
    private val context: Context,
    val authRepository: AuthRepository,
    private val connectionChecker: ConnectivityChecker,
    private val analyticsManager: AnalyticsManager,
    private val lcmManager: AnalyticsManager,
    private val settingsHandler: AppSettingsStore,
    private val loggingRepository: LoggingRepository,
    private val googleCredentialRequester: GoogleCredentialRequester
) : ViewModel() {
    /**
     * Put under "version" in the JSON and Bundle analytics payloads built here, but not in the
     * Firebase parameter maps.
     */
    private val version = "feb26"

    /**
     * Set by setLoginView and added to payloads only when non-null; logScreenView's Firebase map
     * stores it under the PROVIDER key.
     */
    private var source: String? = null
    /**
     * Holds the coroutine started by startLogin, so authRequestCanceled can cancel it.
     */
    private var loginJob: Job? = null
    /**
     * The buffer lets routes be sent before a collector is attached; receiveAsFlow hands each
     * route to one collector only.
     */
    private val _eventChannel = Channel<NavRoute>(Channel.BUFFERED)
    val events: Flow<NavRoute> = _eventChannel.receiveAsFlow()

    /**
     * Reads the same key that onEmailChanged writes, so the typed email survives process
     * recreation. The keys must stay in sync. The password is not kept in the saved state.
     */
    private val _state = MutableStateFlow(
        LoginViewState(
            email = savedStateHandle.get<String>("login_email") ?: "",
            password = savedStateHandle.get<String>("login_password") ?: ""
        )
    )
    val uiState: StateFlow<LoginViewState> = _state.asStateFlow()

    private var isSigningIn = false
    /**
     * Counts AuthMethod.Email requests; nothing in this class resets it.
     */
    private var failedAttempts = 0
    /**
     * Counts INVALID_CREDENTIALS outcomes from handleResult and is never reset, so the
     * too-many-attempts alert stays once it is reached.
     */
    private var invalidCredentialCount = 0
    /**
     * Guards finish so it emits only once.
     */
    private var isFinished = false

    /**
     * Registers the view in settings and bumps a counter, then reports the same type and source
     * three ways: a JSON screen event, a Bundle event and a Firebase event.
     */
    fun logScreenView() {
        val state = _state.value

        settingsHandler.registerLoginView()
        analyticsManager.logCount("login_view_count")

        val properties = JSONObject().apply {
            put("type", state.loginViewType.trackingName)
            put("version", version)
            source?.let { put("source", it) }
        }
        analyticsManager.logScreenEvent("Sign In", properties)
        val event = Bundle().apply {
            putString("type", state.loginViewType.trackingName)
            putString("version", version)
            source?.let { putString("source", it) }
        }
        analyticsManager.logBundle("Sign In View", event)
        val firebaseParams = HashMap<String, String>().apply {
            put(PropertyKeys.TYPE.key, state.loginViewType.trackingName)
            source?.let { put(PropertyKeys.PROVIDER.key, it) }
        }
        lcmManager.logFirebaseEvent(AnalyticsEvent.EVENT_SIGN_IN_VIEW, firebaseParams)
    }

    /**
     * The provider name comes from the signed-in user; the Firebase map adds it only when
     * non-null, because the map holds non-null strings.
     */
    private fun logSignInEvent(user: FirebaseUser) {
        val providerName = ProviderNames.fromUser(user)
        val state = _state.value

        val analyticsProperties = JSONObject().apply {
            put("platform", "android")
            put("provider", providerName)
            put("version", version)
            put("type", state.loginViewType.trackingName)
            source?.let { put("source", it) }
        }
        analyticsManager.logEvent("sign in", analyticsProperties)

        val firebaseParams = HashMap<String, String>().apply {
            put(PropertyKeys.TYPE.key, state.loginViewType.trackingName)
            if(providerName != null) put(PropertyKeys.PROVIDER.key, providerName)
        }
        lcmManager.logFirebaseEvent(AnalyticsEvent.EVENT_SIGN_IN, firebaseParams)
    }

    /**
     * The provider id is resolved through ProviderNames, falling back to "unknown" when it is
     * null. errorCode goes under "error" and errorMessage under "code"; handleResult passes the
     * error type's name as errorCode and the repository's raw code as errorMessage.
     */
    private fun logSignInError(providerId: String?, errorCode: String?, errorMessage: String? = null) {
        val state = _state.value
        val properties = JSONObject().apply {
            put("platform", "android")
            put("provider", providerId?.let { ProviderNames.fromSignInProvider(it) } ?: "unknown")
            put("error", errorCode)
            put("code", errorMessage)
            put("version", version)
            put("type", state.loginViewType.trackingName)
            source?.let { put("source", it) }
        }
        analyticsManager.logEvent("sign in error", properties)

        properties.toString()
    }

    private fun showTooManyAttemptsAlert() = _state.update { it.copy(alert = AlertInfo.TooManyAttempts) }
    /**
     * Clears only the alert; the error field is cleared separately through clearPendingError.
     */
    private fun clearEvent() = _state.update { it.copy(alert = null) }
    fun clearPendingError() = _state.update { it.copy(error = null) }
    private fun clearLoading() {
        _state.update { it.copy(isLoading = false, loadingProvider = null) }
    }

    /**
     * Source is stored before any logging, so it should be set before logScreenView or sign-in to
     * appear in those events.
     */
    fun setLoginView(loginViewType: LoginViewType, source: String?) {
        this.source = source
        _state.update {
            it.copy(loginViewType = loginViewType)
        }
    }

    fun setLoading(provider: String) {
        _state.update {
            it.copy(isLoading = true, loadingProvider = provider)
        }
    }

    fun setError(error: ErrorInfo) {
        _state.update {
            it.copy(error = error)
        }
    }

    fun startLogin(request: AuthMethod) {
        // A request arriving while one is in flight is dropped rather than queued. The flag is
        // cleared in signInRequest's finally block and in authRequestCanceled.
        if (isSigningIn) return
        isSigningIn = true

        // Loading is shown with the provider name before the coroutine starts, so the UI can mark
        // which button is busy straight away.
        _state.update {
            it.copy(isLoading = true, loadingProvider = request.providerName)
        }

        request.toString()

        // The job is kept so authRequestCanceled can stop the running request.
        loginJob = viewModelScope.launch {
            signInRequest(request)
        }
    }

    /**
     * Dispatches on the request type and runs at most one repository call per request. The finally
     * block clears isSigningIn and loading on every exit, including cancellation, so a later
     * startLogin is not blocked.
     */
    private suspend fun signInRequest(request: AuthMethod) {
        try {
            when (request) {
                is AuthMethod.EmailCheck -> {
                    // The email comes from the current state, not from the request, so it must be
                    // entered through onEmailChanged first.
                    handleResult(
                        result = authRepository.checkEmailExists(_state.value.email),
                        request = request
                    ) { emailExists: Boolean -> handleEmailCheckResult(emailExists) }
                }
                is AuthMethod.EmailSignIn -> {
                    handleResult(
                        result = authRepository.signInWithEmail(_state.value.email, request.password),
                        request = request
                    ) { result: AuthResult -> handleSignInSuccessEmail(result) }
                }
                is AuthMethod.EmailSignUp -> {
                    handleResult(
                        result = authRepository.signUpWithEmail(
                            _state.value.email, request.password, request.name, request.lastName
                        ), request = request
                    ) { result: AuthResult -> handleSignInSuccessToken(result) }
                }
                is AuthMethod.ResetPassword -> {
                    val email = _state.value.email
                    // The alert is set only when the reset is sent; a refused one shows its error.
                    handleResult(
                        result = authRepository.sendPasswordReset(email),
                        request = request
                    ) { _: Unit -> _state.update { it.copy(alert = AlertInfo.PasswordResetSent(email)) } }
                }
                is AuthMethod.Google -> {
                    // A credential is fetched first. A Failure is reported as an AuthMethod.Error
                    // tagged "Google". Cancelled does nothing here, and the finally block still
                    // clears loading.
                    when (val r = googleCredentialRequester.getCredential(request.activity)) {
                        is SignInResult.Success -> handleResult(
                            result = authRepository.signInWithGoogle(r.credential), request = request
                        ) { result: AuthResult -> handleSignInSuccessGoogle(result) }
                        is SignInResult.Failure -> checkConnectionAndReport(AuthMethod.Error(r.error, "Google"))
                        SignInResult.Cancelled -> { /* no-op */ }
                    }
                }
                is AuthMethod.Facebook -> {
                    handleResult(
                        result = authRepository.signInWithFacebook(request.token), request = request
                    ) { result: AuthResult -> handleSignInSuccessFacebook(result) }
                }
                is AuthMethod.Apple -> {
                    // This branch passes the activity to signInWithActivity instead of a token or
                    // credential.
                    handleResult(
                        result = authRepository.signInWithActivity(request.activity), request) { result: AuthResult ->
                        handleSignInSuccessCredential(result)
                    }
                }
                is AuthMethod.Error -> {
                    checkConnectionAndReport(request)
                }
                is AuthMethod.Email -> {
                    // Each Email request counts as one attempt and always navigates to EmailInput.
                    // For example, on the fifth request failedAttempts becomes 5 and
                    // EmailCheckHelp is set, which onResume later turns into a Support route.
                    isSigningIn = false
                    _state.update { it.copy(isLoading = false, loadingProvider = null) }
                    failedAttempts++
                    if (failedAttempts >= 5) {
                        isSigningIn = false
                        _state.update { it.copy(alert = AlertInfo.EmailCheckHelp) }
                    }
                    _eventChannel.send(NavRoute.EmailInput)
                }
            }
        } catch (e: TimeoutCancellationException) {
            // TimeoutCancellationException is a subclass of CancellationException, so it has to be
            // caught first or the next clause would rethrow it.
            handleTimeout(request)
        } catch (e: CancellationException) {
            // Other cancellations are rethrown so that cancelling loginJob still stops the
            // coroutine.
            throw e
        } catch (e: Exception) {
            // The exception message stands in for the error code in the logged event, and the user
            // sees a fixed text.
            logSignInError(request.providerName, e.localizedMessage)
            setError(ErrorInfo.fromText("Unknown error"))
        } finally {
            isSigningIn = false
            _state.update { it.copy(isLoading = false, loadingProvider = null) }
        }
    }

    /**
     * The cast is unchecked, so the lambda's parameter type must match what the repository call
     * puts in Success.data; a mismatch shows up as a ClassCastException inside the lambda, which
     * signInRequest's generic catch reports as "Unknown error".
     */
    @Suppress("UNCHECKED_CAST")
    private fun <T> handleResult(
        result: AuthOutcome,
        request: AuthMethod,
        onSuccess: (T) -> Unit
    ) {
        when (result) {
            is AuthOutcome.Success -> onSuccess(result.data as T)
            is AuthOutcome.Error -> {
                logSignInError(request.providerName, result.errorType?.name ?: "UNKNOWN_ERROR", result.errorCode)

                // An account that exists under another provider shows its message as an alert and
                // returns early, so it is not counted toward invalidCredentialCount.
                if (result.errorType == AuthErrorCode.EMAIL_EXISTS_OTHER_PROVIDER) {
                    _state.update { it.copy(alert = AlertInfo.AccountExists(result.message.asString(context))) }
                    return
                }

                // The check runs before the increment. Two INVALID_CREDENTIALS outcomes move the
                // count from 0 to 1 to 2, each showing InvalidCredentials; from the third on,
                // TooManyAttempts is shown. Once the count reaches 2, any later error except the
                // account-exists case shows TooManyAttempts in place of its own error.
                if (invalidCredentialCount >= 2) {
                    showTooManyAttemptsAlert()
                } else if (result.errorType == AuthErrorCode.INVALID_CREDENTIALS) {
                    _state.update { it.copy(alert = AlertInfo.InvalidCredentials) }
                } else {
                    setError(result.toErrorText())
                }

                if (result.errorType == AuthErrorCode.INVALID_CREDENTIALS) invalidCredentialCount++
            }
            // A canceled outcome goes through the same path as a user cancel, cancelling the
            // running job and clearing loading.
            AuthOutcome.Canceled -> authRequestCanceled()
        }
    }

    /**
     * Google, Apple and Facebook successes go through finish, so a later finish or cancelLogin
     * emits nothing more.
     */
    private fun handleSignInSuccessGoogle(result: AuthResult) {
        result.user?.let { logSignInEvent(it) }
        viewModelScope.launch { finish(true) }
    }

    /**
     * Email sign-in and sign-up send Close(true) straight to the channel without setting
     * isFinished, so a later finish can still emit.
     */
    private fun handleSignInSuccessEmail(result: AuthResult) {
        result.user?.let { logSignInEvent(it) }
        viewModelScope.launch { _eventChannel.send(NavRoute.Close(true)) }
    }

    private fun handleSignInSuccessCredential(result: AuthResult) {
        result.user?.let { logSignInEvent(it) }
        viewModelScope.launch { finish(true) }
    }

    private fun handleSignInSuccessToken(result: AuthResult) {
        result.user?.let { logSignInEvent(it) }
        viewModelScope.launch { _eventChannel.send(NavRoute.Close(true)) }
    }

    private fun handleSignInSuccessFacebook(result: AuthResult) {
        result.user?.let { logSignInEvent(it) }
        viewModelScope.launch { finish(true) }
    }

    // Opens sign-in for a known address and sign-up for a new one.
    private fun handleEmailCheckResult(emailExists: Boolean) {
        // The email is read when the result arrives, so the route carries whatever the state holds
        // at that moment.
        val email = _state.value.email
        if (emailExists) {
            viewModelScope.launch { _eventChannel.send(NavRoute.EmailPasswordInput(email)) }
        } else {
            viewModelScope.launch { _eventChannel.send(NavRoute.EmailSignUpPassword(email)) }
        }
    }

    /**
     * Called by the UI and by a Canceled outcome. Cancelling loginJob lets signInRequest's finally
     * block run, and the flag and loading are also cleared here at once.
     */
    fun authRequestCanceled() {
        loginJob?.cancel()
        isSigningIn = false
        clearLoading()
    }

    fun cancelLogin() {
        finish(false)
    }

    // Sends the finish event only once.
    fun finish(success: Boolean) {
        // isFinished is never reset, so finish() emits at most one Finish event per view model,
        // and cancelLogin() after a success does nothing.
        if (!isFinished) {
            isFinished = true
            viewModelScope.launch {
                _eventChannel.send(NavRoute.Close(success))
            }
        }
    }

    /**
     * A timeout is logged with the code "TIMEOUT" and shown as the generic error text.
     */
    private fun handleTimeout(request: AuthMethod) {
        logSignInError(request.providerName, "TIMEOUT", null)
        setError(ErrorInfo.fromResource(R.string.string_common_something_went_wrong))
    }

    /**
     * Known error types map to their own strings. Other types fall back to matching the raw error
     * code, and a null or unmatched code gives the generic text.
     */
    private fun AuthOutcome.Error.toErrorText(): ErrorInfo {
        return when (errorType) {
            AuthErrorCode.USER_DISABLED -> ErrorInfo.fromResource(R.string.string_auth_error_user_disabled)
            AuthErrorCode.USER_NOT_FOUND -> ErrorInfo.fromResource(R.string.string_auth_error_user_not_found)
            AuthErrorCode.INVALID_CREDENTIALS -> ErrorInfo.fromResource(R.string.string_auth_error_invalid_mail_or_password_description)
            AuthErrorCode.EMAIL_ALREADY_IN_USE -> ErrorInfo.fromResource(R.string.string_auth_error_email_already_in_use_no_email_data)
            AuthErrorCode.OPERATION_NOT_ALLOWED -> ErrorInfo.fromResource(R.string.string_auth_error_operation_not_allowed)
            AuthErrorCode.WEAK_PASSWORD -> ErrorInfo.fromResource(R.string.string_auth_error_weak_password)
            AuthErrorCode.PROVIDER_ALREADY_LINKED -> ErrorInfo.fromResource(R.string.string_auth_error_provider_already_linked)
            AuthErrorCode.NO_INTERNET -> ErrorInfo.fromResource(R.string.string_network_no_internet_error)
            AuthErrorCode.TIMEOUT -> ErrorInfo.fromResource(R.string.string_common_something_went_wrong)
            else -> when (errorCode) {
                "ERROR_USER_DISABLED" -> ErrorInfo.fromResource(R.string.string_auth_error_user_disabled)
                "ERROR_USER_NOT_FOUND" -> ErrorInfo.fromResource(R.string.string_auth_error_user_not_found)
                null -> ErrorInfo.fromResource(R.string.string_common_something_went_wrong)
                else -> ErrorInfo.fromResource(R.string.string_common_something_went_wrong)
            }
        }
    }

    /**
     * Connectivity is checked when the error is reported. Without a connection the log records
     * NO_INTERNET whatever the exception was; otherwise it records the exception message.
     */
    private fun checkConnectionAndReport(request: AuthMethod.Error) {
        val isConnected = connectionChecker.isConnected()

        if (!isConnected) {
            logSignInError(request.providerName, AuthErrorCode.NO_INTERNET.toString(), null)
            setError(ErrorInfo.fromResource(R.string.string_network_no_internet_error))
        } else {
            logSignInError(request.providerName, request.exception.localizedMessage, null)
            setError(ErrorInfo.fromResource(R.string.string_common_something_went_wrong))
        }
    }

    fun onResume() {
        // The alert is read before clearEvent wipes it. Only the two alerts that offer support lead on
        // to it.
        val alert = _state.value.alert
        clearEvent()
        // TooManyAttempts is matched by type and EmailCheckHelp by equality; any other alert is
        // only cleared.
        if (alert !is AlertInfo.TooManyAttempts && alert != AlertInfo.EmailCheckHelp) return
        viewModelScope.launch {
            _eventChannel.send(NavRoute.Support)
        }
    }

    /**
     * Clears any alert. A sent password reset or an existing account leads Back, and any other
     * alert is only dismissed.
     */
    fun onNavigationRequested() {
        val alert = _state.value.alert
        clearEvent()
        when (alert) {
            is AlertInfo.PasswordResetSent -> viewModelScope.launch {
                _eventChannel.send(NavRoute.Back)
            }
            is AlertInfo.AccountExists -> viewModelScope.launch {
                _eventChannel.send(NavRoute.Back)
            }
            else -> Unit
        }
    }

    fun onEmailChanged(email: String) {
        // Written under the same key the initial state reads, so the email is restored after
        // process recreation.
        savedStateHandle["login_email"] = email
        _state.update { it.copy(email = email) }
    }

    fun setPassword(password: String) {
        // Only the in-memory state holds the password; the saved-state entry is removed on each
        // change.
        savedStateHandle.remove<String>("login_password")
        _state.update { it.copy(password = password) }
    }
}
