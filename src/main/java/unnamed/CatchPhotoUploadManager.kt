/*
 * Uploads one catch photo in two stages: a POST to the backend asks for a presigned upload URL for
 * the photo's file name, and a PUT then sends the photo's bytes to that URL. upload() stores the
 * photo and calls requestPresignedUrl, whose success callback saves the response on the photo and
 * calls uploadPhotoFile. The requestInFlight flag and the current catchPhoto are shared across
 * these calls, and the backend Retrofit instance is rebuilt whenever the access token changes.
 * Each stage reports to the listener, and results from the IO coroutine are posted back on the
 * main dispatcher.
 */
package unnamed

import android.content.Context
import com.melvenix.fishingpoints.R
import android.webkit.MimeTypeMap
import com.google.gson.Gson
import com.melvenix.fishingpoints.database.s.utils.JSON_CatchPhotoPresignedUrlRequest
import com.melvenix.fishingpoints.database.s.utils.JSON_CatchPhotoPresignedUrlResponse
import java.io.FileNotFoundException
import java.net.SocketTimeoutException
import okhttp3.MediaType.Companion.toMediaTypeOrNull
import okhttp3.RequestBody
import okhttp3.ResponseBody
import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response
import retrofit2.Retrofit
import retrofit2.http.Body
import retrofit2.http.Header
import retrofit2.http.POST
import retrofit2.http.PUT
import retrofit2.http.Url

class CatchPhotoUploadManager(
    private var context: Context,
    private var authProvider: LoggingRepository,
    private val prefs: TokenAuthenticator,
    private val config: ClientInfo.AppListener,
    private val tokenStore: TokenManager,
    private val networkMonitor: NetworkMonitor,
    private var listener: UploadListener?
) {

    /**
     * Backend Retrofit instance, built in init and rebuilt by refreshRetrofit when the access
     * token differs from lastToken.
     */
    private var retrofit: Retrofit? = null
    /**
     * Holds the presigned-URL request, which is the call cancelUploads cancels.
     */
    private var uploadCall: Call<JSON_CatchPhotoPresignedUrlResponse>? = null
    private var presignedCall: Call<*>? = null
    /**
     * Set just before the presigned request is enqueued and cleared in both callbacks, so
     * requestPresignedUrl and canUpload refuse a second request while one is pending.
     */
    private var requestInFlight = false
    /**
     * Read by uploadPhotoFile and canUpload to stop any further work once it is true.
     */
    private var uploadDone = false

    /**
     * Set by upload before the request starts; the callbacks dereference it with !!, so
     * requestPresignedUrl needs upload to have set it first.
     */
    var catchPhoto: CatchPhoto2? = null
        private set

    /**
     * Access token the current retrofit was built with; null both before the first build and when
     * no token is stored.
     */
    private var lastToken: String? = null
    private var initialized = false

    init {
        initialized = true
        // Builds retrofit at construction so that retrofit!! in requestPresignedUrl always has a
        // value.
        refreshRetrofit()
    }

    /**
     * errorCode is either an HTTP status or 397/399 for thrown failures; shouldAutoRetry mostly
     * carries !hasNetwork().
     */
    interface UploadListener {
        fun onUploadStarted()
        fun onPresignedUrlRequested()
        fun onPresignedUrlError(
            catchPhoto: CatchPhoto2,
            shouldAutoRetry: Boolean,
            errorCode: Int,
            message: String? = null,
            timeout: Boolean = false
        )

        fun onUploadPhotoError(
            catchPhoto: CatchPhoto2,
            shouldAutoRetry: Boolean,
            errorCode: Int,
            message: String? = null,
            timeout: Boolean = false
        )

        fun onPhotoUploaded(catchPhoto: CatchPhoto2)
        fun onUploadFinished(catchPhoto: CatchPhoto2)
        fun onUploadCancelled()
    }

    interface CatchPhotoApi {
        @POST("v1/catches/presigned-url")
        fun fetchPresignedUrl(
            @Body jsonRequest: RequestBody
        ): Call<JSON_CatchPhotoPresignedUrlResponse>

        @PUT
        suspend fun putToUrl(
            @Header("Content-Type") mime: String,
            @Url uploadUrl: String,
            @Body body: RequestBody
        ): Response<ResponseBody>
    }

    // --------------------------------------------------
    // File Upload
    // --------------------------------------------------

    private fun uploadPhotoFile() {
        if (uploadDone) return

        val photo = catchPhoto ?: return
        // Does nothing until onResponse has stored the presigned response on the photo.
        val details = photo.getPresignedUrlResponse() ?: return

        val url = details.getUploadUrl()!!

        val extension = CatchPhotoHelper.getFileExtension(context, photo.getPhotoUri())

        // Falls back to image/jpeg when the extension is null or unknown to MimeTypeMap; for
        // example "png" maps to "image/png".
        val contentType =
            extension?.let {
                MimeTypeMap.getSingleton().getMimeTypeFromExtension(it)
            } ?: "image/jpeg"

        // Builds a separate Retrofit on the default client rather than the createRetrofit client;
        // the base URL only satisfies the builder, because putToUrl's @Url overrides it.
        val upload = Retrofit.Builder()
            .baseUrl("https://catchlog.example")
            .build()
            .create(CatchPhotoApi::class.java)

        listener?.onUploadStarted()

        // Reading and the PUT run on the IO dispatcher, and every listener call is switched to
        // main.
        CoroutineLauncher.launch(
            CoroutineScopeKt.createScope(Dispatchers2.io())
        ) {

            // The finish callback is only sent when the photo could not be read
            var photoNotRead = true

            try {

                val inputStream =
                    context.applicationContext.contentResolver
                        .openInputStream(photo.getPhotoUri())

                // A null stream leaves photoNotRead true, so only onUploadFinished is sent.
                if (inputStream != null) {

                    photoNotRead = false

                    // Reads the whole file into memory; use closes the stream even if reading
                    // throws.
                    val bytes = inputStream.use { it.readBytes() }

                    val requestBody =
                        RequestBody.create(
                            contentType.toMediaTypeOrNull(),
                            bytes
                        )

                    val response =
                        upload.putToUrl(
                            contentType,
                            url,
                            requestBody
                        )

                    // Only 2xx statuses count as uploaded.
                    if (response.isSuccessful()) {

                        CoroutineLauncher.withContext(Dispatchers2.main()) {
                            listener?.onPhotoUploaded(photo)
                        }

                    } else {

                        // Checked on the IO thread before switching, then passed as
                        // shouldAutoRetry along with the HTTP status.
                        val noNetwork = !hasNetwork()
                        CoroutineLauncher.withContext(Dispatchers2.main()) {
                            listener?.onUploadPhotoError(
                                photo,
                                noNetwork,
                                response.code(),
                                null,
                                false
                            )
                        }
                    }
                }

            } catch (e: FileNotFoundException) {

                // A missing file is not reported as an error; it falls through to the
                // onUploadFinished call below.
                photoNotRead = true

            } catch (e: Throwable) {

                // Any other throwable from reading or sending lands here and is reported with the
                // network state at that moment.
                val noNetwork = !hasNetwork()
                val timeout = e is SocketTimeoutException
                CoroutineLauncher.withContext(Dispatchers2.main()) {
                    listener?.onUploadPhotoError(
                        photo,
                        noNetwork,
                        // 397 marks a timeout, 399 any other failure
                        if (timeout) {
                            397
                        } else {
                            399
                        },
                        e.message,
                        timeout
                    )
                }

            }

            if (photoNotRead) {
                CoroutineLauncher.withContext(Dispatchers2.main()) {
                    listener?.onUploadFinished(photo)
                }
            }

        }
    }

    /**
     * Cancels only the Retrofit calls; the coroutine that runs the PUT is not touched here.
     */
    fun cancelUploads() {
        uploadCall?.cancel()
        presignedCall?.cancel()
    }

    // --------------------------------------------------
    // Presigned URL Request
    // --------------------------------------------------

    fun requestPresignedUrl(
        fileName: String,
        extension: String?
    ) {
        // A request made while another is pending is dropped without any callback.
        if (requestInFlight) return
        // Picks up a changed access token before building the request.
        refreshRetrofit()

        val jsonRequest =
            JSON_CatchPhotoPresignedUrlRequest()

        jsonRequest.setFileName(fileName)

        // Adds the extension unless the name already ends with it: ("IMG_1", "jpg") gives
        // "IMG_1.jpg", while "IMG_1.jpg" stays as it is.
        if (extension != null && !fileName.endsWith(".$extension")) {
            jsonRequest.setFileName("$fileName.$extension")
        }

        val service =
            retrofit!!.create(CatchPhotoApi::class.java)

        val body =
            RequestBody.create(
                "application/json".toMediaTypeOrNull(),
                Gson().toJson(jsonRequest)
            )

        uploadCall =
            service.fetchPresignedUrl(body)

        requestInFlight = true

        listener?.onPresignedUrlRequested()

        uploadCall!!.enqueue(
            object :
                Callback<JSON_CatchPhotoPresignedUrlResponse> {

                // Retrofit delivers enqueue callbacks on Android's main thread by default, so the
                // listener calls here need no dispatcher switch.
                override fun onResponse(
                    call: Call<JSON_CatchPhotoPresignedUrlResponse>,
                    response:
                    Response<
                        JSON_CatchPhotoPresignedUrlResponse
                        >
                ) {
                    requestInFlight = false

                    if (response.isSuccessful()) {

                        val body =
                            response.body()

                        if (body != null) {

                            // Saves the response where uploadPhotoFile reads its upload URL, then
                            // starts the PUT.
                            catchPhoto!!.setPresignedUrlResponse(body)

                            uploadPhotoFile()

                        } else {

                            // A 2xx reply with no body is reported without auto-retry.
                            listener?.onPresignedUrlError(
                                catchPhoto!!,
                                false,
                                response.code(),
                                null,
                                false
                            )
                        }

                    } else {

                        listener?.onPresignedUrlError(
                            catchPhoto!!,
                            !hasNetwork(),
                            response.code(),
                            null,
                            false
                        )

                        // After reporting the error, a 401 lets tokenStore react to the rejected
                        // token.
                        if (response.code() == 401) {
                            tokenStore.onUnauthorized()
                        }
                    }
                }

                override fun onFailure(
                    call: Call<JSON_CatchPhotoPresignedUrlResponse>,
                    throwable: Throwable
                ) {
                    requestInFlight = false

                    // Uses the same 397/399 code mapping as the file upload.
                    val timeout =
                        throwable is SocketTimeoutException

                    listener?.onPresignedUrlError(
                        catchPhoto!!,
                        !hasNetwork(),
                        if (timeout) {
                            397
                        } else {
                            399
                        },
                        throwable.message,
                        timeout
                    )
                }
            }
        )
    }

    // --------------------------------------------------
    // Public API
    // --------------------------------------------------

    fun upload(catchPhoto: CatchPhoto2) {

        // Refuses the upload while a presigned request is pending or once uploadDone is set,
        // notifying the listener instead.
        if (!canUpload()) {
            listener?.onUploadCancelled()
            return
        }

        this.catchPhoto = catchPhoto

        // The same extension is used again in uploadPhotoFile to choose the content type.
        val extension =
            CatchPhotoHelper.getFileExtension(
                context,
                catchPhoto.getPhotoUri()
            )

        requestPresignedUrl(
            catchPhoto.getFileName(),
            extension
        )
    }

    fun canUpload(): Boolean{
        return !requestInFlight && !uploadDone
    }
    fun refreshRetrofit() {
        // No stored token gives a null value, which equals lastToken's initial null, so the
        // retrofit == null check is what forces the first build.
        val token = tokenStore.getToken()
        val value = token?.getAccessToken()

        // Example: lastToken "a" and a new token "b" trigger a rebuild, while the same "a" keeps
        // the existing instance.
        if (value != lastToken
            || retrofit == null
        ) {
            lastToken = value

            retrofit =
                createRetrofit(
                    context,
                    authProvider,
                    prefs,
                    config
                )
        }
    }

    private fun hasNetwork(): Boolean {
        return networkMonitor.isConnected()
    }

    companion object {

        fun createRetrofit(
            context: Context,
            loggingRepository: LoggingRepository,
            tokenAuthenticator: TokenAuthenticator,
            appListener: ClientInfo.AppListener
        ): Retrofit {

            // The app's backend, at the backend_server_url setting (empty: the backend's own address).
            return ApiFactory.createRetrofit(
                context.getString(R.string.backend_server_url).ifEmpty { BaseSyncWorker.BACKEND_URL },
                ApiFactory.createHttpClient(context.applicationContext, loggingRepository, tokenAuthenticator, appListener)
            )
        }
    }
}
