/*
 * Handles HTTP 401 responses for OkHttp by fetching a new access token and retrying the request
 * with a Bearer header. authenticate blocks the calling network thread with runBlocking. The
 * refreshing flag lets only one caller run requestToken, while concurrent callers poll until the
 * flag clears and then reuse the stored token. Every exit releases authLock and calls
 * finishRefresh, and a null return tells OkHttp to stop retrying.
 */
package unnamed

import com.melvenix.fishingpoints.utils.u.json.JSON_FP_Token
import java.io.IOException
import java.util.concurrent.atomic.AtomicBoolean
import kotlinx.coroutines.delay
import kotlinx.coroutines.runBlocking
import okhttp3.Authenticator
import okhttp3.Request
import okhttp3.Response
import okhttp3.Route
import org.greenrobot.eventbus.EventBus

class TokenAuthenticator(
    private val tokenProvider: ValueSupplier,
    val tokenStorage: FpJwtManager,
    val authLock: AuthLock,
    private val sessionSource: LoggingRepository,
) : Authenticator {
    /**
     * Resolved on first use rather than at construction. The supplied value must be a
     * TokenManager, or the cast throws ClassCastException.
     */
    private val userDataLazy = lazy { tokenProvider.get() as TokenManager }
    private val userData: TokenManager
        get() = userDataLazy.value
    private var lastRequest: Request? = null
    private var refreshing: AtomicBoolean = AtomicBoolean(false)
    private fun priorResponseOf(response: Response): Response? {
        return response.priorResponse
    }

    private fun countPriorResponses(response: Response): Int {
        return generateSequence(response) { current -> priorResponseOf(current) }.count()
    }

    private fun withAuthHeader(builder: Request.Builder, s: String): Request {
        return builder.header("Authorization", "Bearer $s").build()
    }

    /**
     * Executes the token call synchronously. A missing call, a non-2xx response or an IOException
     * each yields null.
     */
    private suspend fun requestToken(): JSON_FP_Token? {
        val call: retrofit2.Call<*>? = userData.buildTokenCall(true)
        if (call == null) return null
        return try {
            val response: retrofit2.Response<*> = call.execute()
            if (response.isSuccessful) response.body() as JSON_FP_Token? else null
        } catch (ioException: IOException) {
            null
        }
    }

    // Waits up to 5 seconds for a refresh running elsewhere, then reads the stored token.
    private suspend fun pollForToken(): String? {
        var u1 = 0
        val t1 = 5000
        // Checks every 100 ms. Because the 5000 ms limit is tested inclusively, that is at most 51
        // waits, about 5.1 s. On timeout the stored token is read anyway.
        while (refreshing.get() && u1 <= t1) {
            delay(100L)
            u1 += 100
        }
        val token: JSON_FP_Token? = tokenStorage.currentToken()
        return token?.getAccessToken()
    }

    override fun authenticate(route: Route?, response: Response): Request? {
        return runBlocking<Request?> {
            lastRequest = null
            countPriorResponses(response)
            // If compareAndSet succeeds, this caller owns the refresh. If it fails, another
            // refresh is running, so this caller waits and reuses that refresh's token.
            if (!refreshing.compareAndSet(false, true)) {
                val s: String? = pollForToken()
                authLock.release()
                tokenStorage.finishRefresh()
                if (s != null) {
                    return@runBlocking withAuthHeader(response.request.newBuilder(), s)
                }
                authLock.release()
                tokenStorage.finishRefresh()
                return@runBlocking null
            }
            refreshing.set(true)
            val token: JSON_FP_Token? = requestToken()
            val s: String? = token?.getAccessToken()
            if (s != null) {
                // The token is saved before refreshing is cleared, so callers waiting in
                // pollForToken read the new token once the flag drops.
                tokenStorage.saveToken(token)
                userData.onTokenRefreshed()
                EventBus.getDefault().post(TokenRefreshedEvent())
                val request = withAuthHeader(response.request.newBuilder(), s)
                refreshing.set(false)
                authLock.release()
                tokenStorage.finishRefresh()
                return@runBlocking request
            }
            refreshing.set(false)
            authLock.release()
            tokenStorage.finishRefresh()
            null
        }
    }
}
