/*
 * Keeps the signed-in user's profile in a state flow, backed by a local repository and a backend
 * API, and handles account updates, deletion and avatar uploads. getUser holds a mutex so that
 * concurrent callers share one in-flight fetch. Unless a refresh is forced, it returns the flow's
 * value when that value was fetched within 30 seconds. fetchUser writes a successful result to the
 * flow, the repository and the session state, and records the fetch time. clear resets that state,
 * so the next getUser fetches again.
 */
package unnamed

import com.google.gson.Gson
import com.melvenix.fishingpoints.account.model.PresignedImageUrlDTO
import com.melvenix.fishingpoints.account.model.UserDTO
import com.melvenix.fishingpoints.utils.u.json.JSON_FP_Backend_DeleteRequest
import com.melvenix.fishingpoints.utils.u.json.JSON_FP_Backend_User
import kotlinx.coroutines.CancellationException
import kotlinx.coroutines.CoroutineDispatcher
import kotlinx.coroutines.Deferred
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.async
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.launch
import kotlinx.coroutines.sync.Mutex
import kotlinx.coroutines.sync.withLock
import okhttp3.MediaType.Companion.toMediaTypeOrNull
import okhttp3.RequestBody.Companion.toRequestBody
import okhttp3.ResponseBody
import retrofit2.Response
import retrofit2.awaitResponse

internal class UserAccountManager(
    private val auth: AuthManager,
    private val api: BackendService,
    private val uploader: FishingPointsService,
    private val repository: UserRepository,
    private val sessionState: SessionState,
    private val dispatcher: CoroutineDispatcher,
    private val config: AttributionTracker,
    private val scope: CoroutineScope
) : UserRepository2, CacheManager {

    private val mutex = Mutex()
    private val gson = Gson()
    /**
     * Reused by getUser only while it is still active; getUser reads and replaces it under the
     * mutex.
     */
    private var fetchJob: Deferred<UserDTO?>? = null
    /**
     * Monotonic elapsedRealtime of the last successful fetch; null forces getUser to fetch.
     */
    private var lastFetchTime: Long? = null

    /**
     * Returns null when signed out. On success it updates the flow, the repository and the session
     * flag. On failure it falls back to the repository's cached user, and throws only when there
     * is none.
     */
    private suspend fun fetchUser(): UserDTO? {
        if (!auth.isSignedIn) return null

        val response = try {
            api.getUser().awaitResponse()
        } catch (e: CancellationException) {
            throw e
        } catch (_: Throwable) {
            null
        }

        if (response?.isSuccessful == true) {
            val json = response.body()?.string()
            val dto = json?.let { gson.fromJson(it, UserDTO::class.java) }
            if (dto == null) {
                CoroutineErrors.log("Empty response body")
                return null
            }

            _userFlow.value = dto
            repository.updateUser(dto)
            // A null fpFnc is stored as false.
            sessionState.setFpFnc(dto.fpFnc == true)
            lastFetchTime = android.os.SystemClock.elapsedRealtime()
            return dto
        }

        // Reached when the call threw or the status was not successful; lastFetchTime stays
        // unchanged here.
        val cached = repository.getCurrentUser()
        if (cached != null) {
            _userFlow.value = cached
            return cached
        }

        // response is null when the call threw, which yields the generic message.
        val message = response?.errorBody()?.string() ?: "Something went wrong."
        throw IllegalStateException(message)
    }


    private suspend fun getPresignedImageUrl(fileName: String): PresignedImageUrlDTO? {
        val uid = auth.getCurrentUser()?.uid ?: run {
            CoroutineErrors.log("No authenticated user")
            return null
        }

        val response = executeRequest {
            api.getPresignedUrl(
                userId = uid,
                body = mapOf("file_name" to fileName)
            ).awaitResponse()
        }

        // A missing body passes null to Gson, which returns null and reaches the log below.
        val dto = gson.fromJson(response.body()?.string(), PresignedImageUrlDTO::class.java)
        if (dto == null) {
            CoroutineErrors.log("Empty presigned URL response body")
            return null
        }

        return dto
    }

    /**
     * Returns the response only on a successful status; otherwise it throws with the error body
     * text, so code after a call can assume success.
     */
    private suspend fun executeRequest(
        block: suspend () -> Response<ResponseBody>
    ): Response<ResponseBody> {
        val response = block()
        if (!response.isSuccessful) {
            val message = response.errorBody()?.string() ?: "Unknown error"
            throw IllegalStateException(message)
        }
        return response
    }

    /**
     * Returns null without a request when there is no valid user; after a successful delete it
     * reloads the repository and still returns null.
     */
    override suspend fun deleteAccount(): UserDTO? {
        val uid = auth.getValidUser()?.uid ?: run {
            CoroutineErrors.log("no uid")
            return null
        }

        executeRequest {
            api.deleteUser(
                userId = uid,
                request = JSON_FP_Backend_DeleteRequest(
                    af_id = null,
                    adj_id = config.adid,
                    rc_id = null
                )
            ).awaitResponse()
        }

        repository.getUser()
        return null
    }

    /**
     * The flow and the repository are updated only after the backend accepts the change; with no
     * current user it returns silently.
     */
    override suspend fun updateUser(user: UserDTO) {
        val uid = auth.getCurrentUser()?.uid ?: return

        executeRequest {
            api.updateUser(
                userId = uid,
                user = JSON_FP_Backend_User(
                    name = user.name,
                    surname = user.surname,
                    avatar_url = user.avatarUrlString
                )
            ).awaitResponse()
        }

        _userFlow.value = user
        repository.updateUser(user)
    }

    /**
     * Gets a presigned URL, uploads the bytes there with the upload's MIME type, then builds the
     * public URL from imagePath; for example, "avatars/a.jpg" gives the CDN base followed by
     * "/avatars/a.jpg".
     */
    override suspend fun uploadAvatar(upload: AvatarUpload): String? {
        val presignedUrlDTO = getPresignedImageUrl(upload.fileName()) ?: return null

        val presignedUrl = presignedUrlDTO.presignedUrl ?: run {
            CoroutineErrors.log("Presigned URL is missing from response")
            return null
        }

        val imagePath = presignedUrlDTO.imagePath ?: run {
            CoroutineErrors.log("Image path is missing from response")
            return null
        }

        val requestBody = upload.bytes().toRequestBody(upload.mimeType().toMediaTypeOrNull())
        executeRequest {
            uploader.uploadImage(
                presignedUrl = presignedUrl,
                file = requestBody
            ).awaitResponse()
        }

        return "https://cdn.api2.example/$imagePath"
    }

    override fun clear() {
        // Callers awaiting the cancelled fetch receive a CancellationException.
        fetchJob?.cancel()
        fetchJob = null
        lastFetchTime = null
        _userFlow.value = null
        sessionState.clear()
        // Launched on the scope because clear is not suspending.
        scope.launch { repository.getUser() }
    }

    private val _userFlow = MutableStateFlow<UserDTO?>(null)
    override fun userFlow() = _userFlow.asStateFlow()

    override fun isLoggedIn(): Boolean {
        return auth.isSignedIn
    }

    /**
     * Under the lock, it reuses an active fetch, returns a fresh cached user, or starts a new
     * fetch. The await happens outside the lock so other callers are not blocked. For example,
     * with a fetch at 10000 ms, a call at 35000 ms has age 25000 and returns the cache, while a
     * call at 45000 ms fetches again.
     */
    override suspend fun getUser(forceRefresh: Boolean): UserDTO? {
        val currentFetchJob = mutex.withLock {
            fetchJob?.takeIf { it.isActive }
                ?: run {
                    if (!forceRefresh) {
                        val cachedUser = _userFlow.value
                        val lastFetch = lastFetchTime
                        if (cachedUser != null && lastFetch != null) {
                            val age =
                                android.os.SystemClock.elapsedRealtime() - lastFetch

                            // A cached user younger than 30 seconds is returned without a new fetch
                            if (age < 30000L) {
                                return cachedUser
                            }
                        }
                    }

                    // Runs on the shared scope, so one caller's cancellation does not end the
                    // fetch for the others; an exception from fetchUser is rethrown by await to
                    // every waiter.
                    scope.async {
                        fetchUser()
                    }.also { fetchJob = it }
                }
        }

        return currentFetchJob.await()
    }

    fun getSettings() = config

    fun getStorage() = uploader

    fun getRepository() = repository

    fun getApi() = api

    companion object
}
