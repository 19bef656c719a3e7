/*
 * AuthRepository sends sign-in, sign-up, email lookup and password reset through FirebaseAuth and
 * the injected sign-in providers, and each public method returns an AuthOutcome. The activity,
 * Facebook, Google and sign-up flows call their provider, read its providerId and pass both to
 * handleAuthOutcome. Email sign-in returns the provider's result directly and skips that step.
 * Exceptions from the direct Firebase calls are turned into outcomes by errorMapper.
 */
package unnamed

import android.app.Activity
import androidx.credentials.Credential
import com.facebook.AccessToken
import com.google.firebase.auth.AuthResult
import com.google.firebase.auth.FirebaseAuth
import com.google.firebase.auth.SignInMethodQueryResult
import com.google.firebase.auth.UserProfileChangeRequest
import kotlinx.coroutines.tasks.await
import kotlinx.coroutines.withTimeout

class AuthRepository(
    private val auth: FirebaseAuth,
    private val googleProvider: SignInProvider<Credential>,
    private val facebookProvider: SignInProvider<AccessToken>,
    private val emailProvider: SignInProvider<EmailCredentialRequest>,
    private val signUpProvider: SignInProvider<SignUpRequest>,
    private val activityProvider: SignInProvider<Activity>,
    private val errorMapper: ErrorMapper,
    private val config: LoggingRepository
) {
    suspend fun signInWithActivity(activity: Activity): AuthOutcome {
        val result = activityProvider.signIn(activity)
        val providerId = activityProvider.providerId()
        return handleAuthOutcome(result, providerId)
    }

    suspend fun checkEmailExists(email: String): AuthOutcome {
        return try {
            // The Firebase lookup is capped at 30 seconds. A timeout throws like any other failure
            // and reaches the outer catch.
            val response: SignInMethodQueryResult = withTimeout(30000L) {
                auth.fetchSignInMethodsForEmail(email).await()
            }

            try {
                val providers = response.signInMethods.orEmpty()
                when {
                    // No sign-in methods means the email is unregistered, so the result is
                    // Success(false). A list of ["password"] gives Success(true), while a list
                    // holding only other methods falls to the error branch.
                    providers.isEmpty() -> AuthOutcome.Success(false)
                    providers.contains("password") || providers.contains("emailLink") -> {
                        AuthOutcome.Success(true)
                    }
                    else -> {
                        // The email exists only under other providers, and errorMapper turns that
                        // list into the error's message.
                        val providerNames = errorMapper.providerMessage(providers)
                        AuthOutcome.Error(
                            ErrorInfo.Factory.fromMessage(providerNames),
                            errorType = AuthErrorCode.EMAIL_EXISTS_OTHER_PROVIDER
                        )
                    }
                }
            } catch (e: Exception) {
                errorMapper.map(e)
            }
        } catch (e: Exception) {
            errorMapper.map(e)
        }
    }

    suspend fun sendPasswordReset(email: String): AuthOutcome {
        return try {
            withTimeout(30000L) {
                auth.sendPasswordResetEmail(email).await()
                AuthOutcome.Success(Unit)
            }
        } catch (e: Exception) {
            errorMapper.map(e)
        }
    }

    suspend fun signInWithEmail(email: String, password: String): AuthOutcome {
        return emailProvider.signIn(EmailCredentialRequest(email, password))
    }

    suspend fun signInWithFacebook(token: AccessToken): AuthOutcome {
        val result = facebookProvider.signIn(token)
        val providerId = facebookProvider.providerId()
        return handleAuthOutcome(result, providerId)
    }

    suspend fun signInWithGoogle(credential: Credential): AuthOutcome {
        val result = googleProvider.signIn(credential)
        val providerId = googleProvider.providerId()
        return handleAuthOutcome(result, providerId)
    }

    suspend fun signUpWithEmail(
        email: String,
        password: String,
        displayName: String,
        lastName: String?
    ): AuthOutcome {
        // A null lastName is sent to the provider as an empty string.
        val request = SignUpRequest(email, password, displayName, lastName.orEmpty())
        val result = signUpProvider.signIn(request)
        val providerId = signUpProvider.providerId()
        return handleAuthOutcome(result, providerId)
    }

    /**
     * The result is returned unchanged; the profile update only adds a side effect.
     */
    suspend fun handleAuthOutcome(result: AuthOutcome, providerId: String?): AuthOutcome {
        updateDisplayName(result, providerId)
        return result
    }

    suspend fun updateDisplayName(result: AuthOutcome, providerId: String?) {
        if (result is AuthOutcome.Success) {
            val user = auth.currentUser?.displayName
            // An existing non-empty display name is never overwritten.
            if (!user.isNullOrEmpty()) return

            try {
                // The display name becomes the provider id string itself.
                val request = UserProfileChangeRequest.Builder()
                    .setDisplayName(providerId)
                    .build()
                withTimeout(30000L) {
                    // This assumes Success data is an AuthResult. A failed cast is swallowed by
                    // the catch below, so the sign-in still counts as a success.
                    val authResult = result.data as AuthResult
                    // If the result has no user, the update is skipped.
                    val task = authResult.user?.updateProfile(request) ?: return@withTimeout null
                    task.await()
                }
            } catch (_: Exception) {
                // Keep auth flow running even if profile update fails.
            }
        }
    }
}
