/*
 * Runs a login flow as a dismissible fragment whose Compose content is a NavHost of sign-in
 * screens, and locks the activity to portrait while it is shown. LoginViewModel holds the form
 * state and emits navigation events. The fragment collects those events to move between screens,
 * open feedback or close. Error and alert dialogs come from the collected UI state. However the
 * flow ends, by success, cancellation or dismissal, one boolean is reported under
 * "login_request_key", and later attempts to report are ignored.
 */
package unnamed

import android.content.DialogInterface
import android.content.pm.ActivityInfo
import android.os.Bundle
import android.view.View
import androidx.compose.animation.AnimatedContentTransitionScope
import androidx.compose.animation.core.tween
import androidx.compose.foundation.background
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.State
import androidx.compose.runtime.collectAsState
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.platform.LocalLifecycleOwner
import androidx.compose.ui.res.stringResource
import androidx.core.os.BundleCompat
import androidx.core.os.bundleOf
import androidx.fragment.app.setFragmentResult
import androidx.fragment.app.viewModels
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.createSavedStateHandle
import androidx.lifecycle.viewmodel.initializer
import androidx.lifecycle.viewmodel.viewModelFactory
import androidx.lifecycle.repeatOnLifecycle
import androidx.navigation.NavType
import androidx.navigation.compose.NavHost
import androidx.navigation.compose.composable
import androidx.navigation.compose.rememberNavController
import androidx.navigation.navArgument
import com.google.firebase.auth.FirebaseAuth
import com.melvenix.fishingpoints.AppClass
import com.melvenix.fishingpoints.R
import com.melvenix.fishingpoints.login.LoginViewType
import com.melvenix.fishingpoints.other.feedback.ui.FeedbackFragment
import com.melvenix.fishingpoints.other.feedback.ui.FeedbackType

class LoginFragment : BaseComposeFragment() {

    companion object {
        /**
         * Puts the view type and source into the arguments bundle under the keys that
         * onViewCreated reads back; source may be null.
         */
        fun newInstance(type: LoginViewType, source: String?): LoginFragment {
            val args = Bundle().apply {
                putParcelable("login_view_type", type)
                putString("source", source)
            }

            return LoginFragment().apply { arguments = args }
        }

        /**
         * Reading value inside a composable subscribes that composable to the state, so each use
         * below recomposes when the view model publishes a new LoginViewState.
         */
        private val State<LoginViewState>.uiState get() = this.value
    }

    /**
     * Created lazily on first access through the factory below, so its dependencies are built only
     * once for the life of the view model.
     */
    private val viewModel: LoginViewModel by viewModels { loginViewModelFactory() }
    /**
     * Assigned in onCreate, so any read before onCreate throws because it is still uninitialized.
     */
    lateinit var authManager: AuthManager2
    /**
     * The orientation to restore on final removal; it survives recreation through
     * onSaveInstanceState.
     */
    private var previousOrientation = ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED
    /**
     * One-shot guard: once true, sendLoginResult does nothing, so only the first outcome reaches
     * the listener.
     */
    private var loginRequested = false

    override val shouldRetainState: Boolean = false

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        val app = requireContext().applicationContext as AppClass
        authManager = AuthManager2(app, FirebaseAuth.getInstance(), null, app.analyticsManager, LoggingRepository(), null)

        // After recreation the activity already reports the portrait lock set below, so reading it
        // again would lose the real original; the saved value is used instead.
        previousOrientation = if (savedInstanceState != null) {
            savedInstanceState.getInt("login_prev_orientation")
        } else {
            requireActivity().requestedOrientation
        }

        requireActivity().requestedOrientation = ActivityInfo.SCREEN_ORIENTATION_PORTRAIT
    }

    override fun onDestroy() {
        // Restores only when the fragment is really leaving. During a configuration change the
        // activity is recreated, so the lock stays and the saved value carries over.
        if (isRemoving && activity?.isChangingConfigurations != true) {
            activity?.requestedOrientation = previousOrientation
        }
        super.onDestroy()
    }

    override fun onDismiss(dialog: DialogInterface) {
        super.onDismiss(dialog)

        // Reports a cancelled login. If finishLogin already reported, the guard drops this call.
        sendLoginResult(result = false)
    }

    override fun onSaveInstanceState(outState: Bundle) {
        super.onSaveInstanceState(outState)

        outState.putInt("login_prev_orientation", previousOrientation)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // A missing or unreadable type falls back to LoginViewType.Default, and the source is
        // passed on as is, null included.
        arguments?.let {
            val type = BundleCompat.getParcelable(it, "login_view_type", LoginViewType::class.java)
                ?: LoginViewType.Default
            viewModel.setLoginView(type, source = it.getString("source"))
        }

        // Logged only on first creation, so restoring after rotation or process death does not
        // count a second screen view.
        if (savedInstanceState == null) {
            viewModel.logScreenView()
        }
    }

    @Composable
    override fun ComposeContent() {
        ComposeButtons.Container {
            val lifecycle = LocalLifecycleOwner.current.lifecycle
            val router = rememberNavController()
            // Runs once while this content is in composition. repeatOnLifecycle collects events
            // only while the lifecycle is at least STARTED, cancels the collection below that
            // state and starts it again on return.
            LaunchedEffect(Unit) {
                lifecycle.repeatOnLifecycle(Lifecycle.State.STARTED) {
                    viewModel.events.collect { event ->
                        when {
                            // The branches are checked in order. Close, Back and Support are
                            // handled specially, and any other event navigates only when its route
                            // differs from the current destination's route. If the flow is already
                            // on that screen, nothing is pushed, so a repeated event does not
                            // stack a duplicate.
                            event is NavRoute.Close -> this@LoginFragment.finishLogin(event.loggedIn)
                            event == NavRoute.Back -> router.popBackStack()
                            event == NavRoute.Support -> this@LoginFragment.openFeedback()
                            router.currentDestination?.route != event.route -> router.navigate(route = event.path)
                        }
                    }
                }
            }

            // Every screen below reads this one State, so a single view model update recomposes
            // the dialogs and the visible screen together.
            val uiStateState = viewModel.uiState.collectAsState()

            // Both buttons clear the pending error, so the dialog leaves on the next recomposition
            // instead of showing again.
            uiStateState.uiState.error?.let { error ->
                MessageDialog(
                    title = stringResource(R.string.string_common_error),
                    message = error.text(),
                    primaryText = stringResource(R.string.string_anchor_exceeded_dismiss),
                    onPrimary = { viewModel.clearPendingError() },
                    onDismissRequest = { viewModel.clearPendingError() },
                )
            }

            uiStateState.uiState.alert?.let { alert ->
                val title: String
                val text: String
                val positive: String?
                val negative: String
                // The when covers every alert kind so each val is assigned exactly once. Only
                // EmailCheckHelp and TooManyAttempts set a positive label; the rest show a single
                // dismiss button. With a positive button, the primary action calls onResume;
                // without one, it calls onNavigationRequested, the same call a dismissal makes.
                when (alert) {
                    is AlertInfo.AccountExists -> {
                        title = stringResource(R.string.string_auth_signup_password_alert_account_exists_title)
                        text = stringResource(R.string.string_auth_error_email_login_with_other_provider_message, alert.provider)
                        positive = null
                        negative = stringResource(R.string.string_anchor_exceeded_dismiss)
                    }
                    AlertInfo.EmailCheckHelp -> {
                        title = stringResource(R.string.string_auth_email_check_help_alert_title)
                        text = stringResource(R.string.string_auth_email_check_help_alert_message)
                        positive = stringResource(R.string.string_contact_support_modal_button)
                        negative = stringResource(R.string.string_common_dismiss)
                    }
                    AlertInfo.InvalidCredentials -> {
                        title = stringResource(R.string.string_auth_error_invalid_mail_or_password_title)
                        text = stringResource(R.string.string_auth_error_invalid_mail_or_password_description)
                        positive = null
                        negative = stringResource(R.string.string_common_dismiss)
                    }
                    AlertInfo.TooManyAttempts -> {
                        title = stringResource(R.string.string_auth_error_invalid_mail_or_password_title)
                        text = stringResource(R.string.string_auth_error_invalid_mail_or_password_description_consecutive_attempts)
                        positive = stringResource(R.string.string_contact_support_modal_button)
                        negative = stringResource(R.string.string_common_dismiss)
                    }
                    is AlertInfo.PasswordResetSent -> {
                        title = stringResource(R.string.string_auth_password_reset_success_alert_title)
                        text = stringResource(R.string.string_auth_password_reset_success_alert_message, alert.email)
                        positive = null
                        negative = stringResource(R.string.string_common_dismiss)
                    }
                }

                // The positive button, when there is one, is the primary one; dismissing is the
                // negative answer.
                MessageDialog(
                    title = title,
                    message = text,
                    secondaryText = if (positive != null) negative else null,
                    primaryText = positive ?: negative,
                    onPrimary = if (positive != null) viewModel::onResume else viewModel::onNavigationRequested,
                    onDismissRequest = { viewModel.onNavigationRequested() },
                )
            }

            // Navigation controller
            NavHost(
                navController = router,
                startDestination = NavRoute.Initial.route,
                modifier = Modifier.background(Color.White),
                enterTransition = {
                    slideIntoContainer(AnimatedContentTransitionScope.SlideDirection.Start, animationSpec = tween(300))
                },
                exitTransition = {
                    slideOutOfContainer(AnimatedContentTransitionScope.SlideDirection.Start, animationSpec = tween(300))
                },
                popEnterTransition = {
                    slideIntoContainer(AnimatedContentTransitionScope.SlideDirection.End, animationSpec = tween(300))
                },
                popExitTransition = {
                    slideOutOfContainer(AnimatedContentTransitionScope.SlideDirection.End, animationSpec = tween(300))
                }
            ) {
                // Initial screen content
                composable(NavRoute.Initial.route) {
                    // onStarted clears the email and password in the view model, so values typed
                    // in an earlier pass do not carry into a new attempt. Selecting a provider
                    // marks loading, and the auth result is passed to startLogin.
                    LoginScreen(
                        viewType = uiStateState.uiState.loginViewType,
                        authManager = authManager,
                        email = uiStateState.uiState.loadingProvider,
                        onClose = viewModel::cancelLogin,
                        onStarted = {
                            viewModel.onEmailChanged(String.emptyString())
                            viewModel.setPassword(String.emptyString())
                        },
                        onProviderSelected = viewModel::setLoading,
                        onAuthResult = viewModel::startLogin,
                        onCancelled = viewModel::authRequestCanceled
                    )
                }

                // Email login
                composable(NavRoute.EmailInput.route) {
                    // Submitting starts an EmailCheck with the email held in view model state, not
                    // the callback's argument. The next screen is then chosen by the event the
                    // view model emits.
                    InputEmailScreen(
                        email = uiStateState.uiState.email,
                        isLoading = uiStateState.uiState.isLoading,
                        onEmailChanged = viewModel::onEmailChanged,
                        onBackClicked = {
                            viewModel.authRequestCanceled()
                            router.popBackStack()
                        },
                        onEmailSubmitted = { _ -> viewModel.startLogin(AuthMethod.EmailCheck) }
                    )
                }
                // No navArgument is declared, so {email} is taken as a string. A missing value
                // becomes an empty string through orEmpty. The password callback starts an email
                // sign-in directly, and the IME action opens the reset-password route.
                composable(route = "EmailPasswordInput/{email}") { backStackEntry ->
                    val email: String = backStackEntry.arguments?.getString("email").orEmpty()
                    InputPasswordScreen(
                        email = email,
                        isLoading = uiStateState.uiState.isLoading,
                        onBackClick = {
                            viewModel.authRequestCanceled()
                            router.popBackStack()
                        },
                        onPasswordChanged = { viewModel.startLogin(AuthMethod.EmailSignIn(it)) },
                        onImeAction = {
                            router.navigate(route = NavRoute.ResetPassword.path)
                        }
                    )
                }
                // Uses the email from view model state, not a route argument, and the reset
                // request also reads that state.
                composable(NavRoute.ResetPassword.route) {
                    EmailSignInContent(
                        emailValue = uiStateState.uiState.email,
                        progress = uiStateState.uiState.isLoading,
                        onButtonClicked = {
                            viewModel.authRequestCanceled()
                            router.popBackStack()
                        },
                        onEmailSubmitted = { _ -> viewModel.startLogin(AuthMethod.ResetPassword) }
                    )
                }

                // Email registration
                composable(
                    route = "EmailSignUpPassword/{email}",
                    arguments = listOf(navArgument("email") { type = NavType.StringType })
                ) { backStackEntry ->
                    val email: String = backStackEntry.arguments?.getString("email").orEmpty()
                    // The password goes into view model state before navigating, because the name
                    // screen reads it back from uiState.password rather than from the route; only
                    // the email travels in the path.
                    CreatePasswordScreen(
                        email = email,
                        isLoading = uiStateState.uiState.isLoading,
                        onBackClick = {
                            viewModel.authRequestCanceled()
                            router.popBackStack()
                        },
                        onSubmit = { password ->
                            viewModel.setPassword(password)
                            router.navigate(NavRoute.EmailSignUpName(email = email).path)
                        }
                    )
                }
                // The account details screen gets no email from its route. On submit, the stored
                // password is combined with the entered names. An empty last name is sent as null,
                // and a non-empty one is sent unchanged.
                composable(
                    route = "EmailSignUpName/{email}",
                    arguments = listOf(navArgument("email") { type = NavType.StringType })
                ) {
                    InputAccountDetailsContent(
                        progress = uiStateState.uiState.isLoading,
                        onButtonClicked = {
                            viewModel.authRequestCanceled()
                            router.popBackStack()
                        },
                        onAccountDetailsSubmitted = { firstName, lastName ->
                            viewModel.startLogin(
                                AuthMethod.EmailSignUp(
                                    password = uiStateState.uiState.password,
                                    name = firstName,
                                    lastName = lastName.takeIf(String::isNotEmpty)
                                )
                            )
                        }
                    )
                }
            }
        }
    }

    /**
     * The result is sent before dismissing. If dismissal then reaches onDismiss, its false is
     * dropped by the guard, so a successful login is not reported as cancelled.
     */
    private fun finishLogin(loggedIn: Boolean) {
        sendLoginResult(loggedIn)
        this@LoginFragment.dismiss()
    }

    /**
     * Sends the result only when no result has been sent yet, then sets the flag. If the flag were
     * set before sending, the result would be lost whenever setFragmentResult failed.
     */
    private fun sendLoginResult(result: Boolean) {
        if (!loginRequested) {
            setFragmentResult("login_request_key", bundleOf("login_result_key" to result))
            loginRequested = true
        }
    }

    /** Makes the view model with the sign-in providers on the app's Firebase Auth. */
    private fun loginViewModelFactory(): ViewModelProvider.Factory = viewModelFactory {
        // Runs only when the view model is first created, not on every fragment recreation. One
        // ErrorMapper and one LoggingRepository are shared by every signer, so all providers map
        // errors and log the same way. The same CredentialAuthenticator backs the Google, Facebook
        // and FirebaseAuthRepository paths.
        initializer {
            val app = requireContext().applicationContext as AppClass
            val auth = FirebaseAuth.getInstance()
            val logging = LoggingRepository()
            val errorMapper = ErrorMapper()
            val credentialAuth = CredentialAuthenticator(auth, errorMapper)
            val authRepository = AuthRepository(
                auth,
                GoogleCredentialSigner(credentialAuth, errorMapper),
                FacebookCredentialSigner(credentialAuth, errorMapper, logging),
                EmailPasswordSigner(auth, errorMapper),
                FirebaseAuthRepository(auth, credentialAuth, errorMapper, null, logging),
                AppleSignInProvider(auth, errorMapper, logging),
                errorMapper,
                logging
            )
            // The analytics manager fills two constructor slots, and the saved state handle lets
            // the view model keep its form state across process death.
            LoginViewModel(
                createSavedStateHandle(), app, authRepository, ConnectivityChecker(app), app.analyticsManager,
                app.analyticsManager, AppSettingsStore(app), logging,
                GoogleCredentialRequester(app, app.analyticsManager, logging)
            )
        }
    }

    /**
     * Shows the feedback screen as a problem report tagged "authentication", on the hosting
     * activity rather than inside this fragment, so it does not depend on the login flow staying
     * open.
     */
    private fun openFeedback() {
        LoginLauncher.show(
            requireActivity(),
            FeedbackFragment.newInstance(FeedbackType.ProblemReport, "authentication"),
            "FeedbackFragment"
        )
    }

}
