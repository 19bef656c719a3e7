/*
 * Requests a Google credential for an activity through Credential Manager. It first tries a Google
 * ID option that does not filter by authorized accounts, and falls back to the Sign in with Google
 * option when no credential matches. The manager and both options are created lazily on first use
 * and reused by later calls on the same instance. The start, success, timeout and coroutine
 * cancellation are logged as JSON events that carry the Play services version and lifecycle state.
 * Results are mapped to SignInResult values, and coroutine cancellation is rethrown to the caller.
 */
package unnamed

import android.app.Activity
import android.content.Context
import android.content.pm.PackageManager
import androidx.credentials.CredentialManager
import androidx.credentials.CredentialOption
import androidx.credentials.GetCredentialRequest
import androidx.credentials.exceptions.GetCredentialException
import androidx.credentials.exceptions.NoCredentialException
import androidx.lifecycle.LifecycleOwner
import com.google.android.libraries.identity.googleid.GetGoogleIdOption
import com.google.android.libraries.identity.googleid.GetSignInWithGoogleOption
import com.melvenix.fishingpoints.R
import java.util.Objects
import java.util.concurrent.CancellationException
import kotlinx.coroutines.TimeoutCancellationException
import kotlinx.coroutines.withTimeout
import org.json.JSONObject

class GoogleCredentialRequester(
    private val appContext: Context,
    private val eventLogger: AnalyticsManager,
    private val configProvider: LoggingRepository,
) {

    /**
     * Lazy, so nothing is created until getCredential first needs it; later calls reuse the same
     * instances.
     */
    private val credentialManagerLazy = lazy { buildCredentialManager() }
    private val googleIdOptionLazy = lazy { buildGoogleIdOption() }
    private val signInOptionsLazy = lazy { buildSignInOptions() }

    private fun buildCredentialManager(): CredentialManager = CredentialManager.create(appContext)

    /**
     * With filtering off, the picker can offer any Google account on the device, not only accounts
     * that signed in before.
     */
    private fun buildGoogleIdOption(): GetGoogleIdOption = GetGoogleIdOption.Builder()
        .setFilterByAuthorizedAccounts(false)
        .setServerClientId(appContext.getString(R.string.default_web_client_id))
        .build()

    private fun createCredentialRequest(option: CredentialOption): GetCredentialRequest = GetCredentialRequest.Builder()
        .addCredentialOption(option)
        .build()

    private fun buildSignInOptions(): GetSignInWithGoogleOption {
        val clientId = Objects.requireNonNull(appContext.getString(R.string.default_web_client_id))
        return GetSignInWithGoogleOption.Builder(clientId).build()
    }

    @Suppress("DEPRECATION")
    private fun getGmsVersion(): String? = try {
        // Reads the installed Play services version name; returns null when that package is not
        // installed.
        appContext.packageManager.getPackageInfo("com.google.android.gms", 0).versionName
    } catch (_: PackageManager.NameNotFoundException) {
        null
    }

    /**
     * Gives a name such as "RESUMED" only for activities that implement LifecycleOwner, otherwise
     * null.
     */
    private fun getLifecycleState(activity: Activity): String? = (activity as? LifecycleOwner)?.lifecycle?.currentState?.name

    private fun logEvent(message: String?, isActive: Boolean? = null, lifecycleState: String? = null, exception: Exception? = null) {
        // The message falls back to the exception's message, then to an empty string.
        val details = JSONObject().put("message", message ?: exception?.message ?: String.empty())
        if (isActive != null) details.put("isActive", isActive)
        if (lifecycleState != null) details.put("lifecycle", lifecycleState)
        if (exception != null) {
            details.put("exception", exception::class.java.simpleName)
        }
        val gmsVersion = getGmsVersion()
        // In org.json, putting a null value removes the key, so gms_version is left out when Play
        // services is missing.
        details.put("gms_version", gmsVersion)
        eventLogger.logEvent("google_sign_in_event", details)
    }

    suspend fun getCredential(activity: Activity): SignInResult {
        logEvent(message = "started", lifecycleState = getLifecycleState(activity))
        return try {
            // One 120000 ms (two minute) limit covers both the first request and the fallback
            // request.
            val credentialResponse = withTimeout(120000L) {
                try {
                    credentialManagerLazy.value.getCredential(
                        context = activity,
                        request = createCredentialRequest(googleIdOptionLazy.value)
                    )
                } catch (_: NoCredentialException) {
                    // No matching account credential: retry with the Sign in with Google option
                    credentialManagerLazy.value.getCredential(
                        context = activity,
                        request = createCredentialRequest(signInOptionsLazy.value)
                    )
                }
            }
            logEvent(message = "credential delivered", isActive = true, lifecycleState = getLifecycleState(activity))
            SignInResult.Success(credentialResponse.credential)
        } catch (timeout: TimeoutCancellationException) {
            logEvent(message = "getCredential timeout", isActive = true, lifecycleState = getLifecycleState(activity), exception = timeout)
            SignInResult.Failure(timeout)
        } catch (exception: GetCredentialException) {
            val message = exception.message
            // Cancellation is detected only by the text "cancelled" in the message, ignoring case;
            // no event is logged on this path.
            if (message?.contains("cancelled", ignoreCase = true) == true) {
                SignInResult.Cancelled
            } else {
                SignInResult.Failure(exception)
            }
        } catch (exception: CancellationException) {
            logEvent(message = "cancelled", isActive = false, lifecycleState = getLifecycleState(activity))
            // Rethrown so the caller's coroutine still sees the cancellation.
            throw exception
        } catch (exception: Exception) {
            // Any other exception becomes a Failure without logging.
            SignInResult.Failure(exception)
        }
    }

    companion object
}
