/*
 * Downloads one catch photo at a time and stores it either as a MediaStore image under
 * Pictures/Catch Photos or as a file in the app's external Pictures directory shared through a
 * FileProvider. startDownload hands the photo to downloadPhoto, which may skip the network when a
 * non-empty gallery copy exists; otherwise it refreshes the Retrofit client and enqueues a
 * streaming GET. A successful body goes to saveToStorage, which copies it inside the injected
 * scope and reports back on the main dispatcher. The downloading flag is the shared guard: it is
 * set just before the request is enqueued and cleared on every failure path or once storage ends,
 * and isIdle is its negation.
 */
package unnamed

import android.content.ContentValues
import android.content.Context
import android.net.Uri
import android.os.Environment
import android.provider.MediaStore
import android.webkit.MimeTypeMap
import androidx.core.content.FileProvider
import com.melvenix.fishingpoints.R
import util.AndroidVersion
import java.io.File
import java.io.IOException
import java.io.InputStream
import java.io.OutputStream
import java.net.SocketTimeoutException
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import okhttp3.ResponseBody
import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response
import retrofit2.Retrofit
import retrofit2.http.GET
import retrofit2.http.Path
import retrofit2.http.Streaming

class CatchPhotoDownloadManager(
    private val context: Context,
    private val prefs: LoggingRepository,
    private val appConfig: TokenAuthenticator,
    private val clientInfo: ClientInfo.AppListener,
    private val session: TokenManager,
    private val connectivity: NetworkMonitor,
    private var listener: Listener?,
    private val scope: CoroutineScope,
) {
    /**
     * Outcomes of a download; every callback receives the current photo from getPhoto rather than
     * a captured copy.
     */
    interface Listener {
        fun onStarted()
        fun onSaved(photo: CatchPhoto, wasAlreadyStoredLocally: Boolean)

        fun onDownloadPhotoError(
            photo: CatchPhoto?,
            isOffline: Boolean,
            code: Int,
            errorMessage: String? = null,
            isTimeout: Boolean = false
        )

        fun onRejected()//only one download is allowed
    }

    private var ready = false
    /**
     * Starts true from init; it only controls whether an existing gallery copy is looked up before
     * downloading, not where the bytes are written.
     */
    var saveToGallery = false
    private var photo: CatchPhoto? = null
    private lateinit var apiClient: Retrofit
    private var token: String? = null
    private var downloading = false
    /**
     * Last enqueued request, kept so cancel can stop it; it is not cleared after completion.
     */
    private var call: Call<ResponseBody>? = null

    /**
     * Builds the first Retrofit client here, so apiClient is initialized before any download runs.
     */
    init {
        ready = true
        saveToGallery = true
        refreshApiClient()
    }

    private val isConnected: Boolean
        get() = connectivity.isConnected()

    val isIdle: Boolean
        get() = !this.downloading

    /**
     * A second call while a request is in flight is ignored silently; startDownload is the entry
     * point that reports onRejected instead.
     */
    private fun downloadPhoto() {
        if (this.downloading) {
            return
        }

        val p = this.photo
        // Neither this branch nor the gallery shortcut sets downloading, so the manager stays idle
        // after them.
        if (p == null || !p.image.hasUrl()) {
            this.listener?.onDownloadPhotoError(p, false, 398, "missing url")
        } else {
            if (this.saveToGallery) {
                //if photo is already in gallery - no need to download
                val galleryPhotoUri = CatchPhotoHelper.findGalleryPhotoUri(
                    this.context, p.image.fileName
                )
                if (galleryPhotoUri != null) {
                    val value =
                        MediaSizeReader.sizeOf(galleryPhotoUri, this.context.contentResolver)
                    // A zero size is treated like a missing copy, so the photo is downloaded
                    // again.
                    if (value > 0L) {
                        //don't download again

                        if (AndroidVersion.usesExternalFilesDir()) {
                            val dir = this.context.getExternalFilesDir(
                                Environment.DIRECTORY_PICTURES
                            )
                            val file = File(dir, p.image.fileName)
                            p.image.setLocalFilePath(file.absolutePath)
                        } else {
                            val realPathFromURI = CatchPhotoHelper.getDataPath(
                                galleryPhotoUri, this.context.contentResolver
                            )
                            p.image.setLocalFilePath(realPathFromURI)
                        }

                        this.listener?.onSaved(p, true)
                        return
                    }
                }
            }

            // Rebuilds the client if the access token changed since the last request.
            this.refreshApiClient()

            val imageUrl = p.image.imagePath!!
            val api = this.apiClient.create(ImageApi::class.java)
            val imageCall = api.fetchImage(imageUrl)
            this.call = imageCall

            // onStarted fires before the flag is set, and both happen before enqueue, so isIdle is
            // already false when the callback can run.
            this.listener?.onStarted()
            this.downloading = true

            imageCall.enqueue(object : Callback<ResponseBody> {
                override fun onFailure(call: Call<ResponseBody>, t: Throwable) {
                    // Handle error case
                    this@CatchPhotoDownloadManager.downloading = false
                    // Connectivity is read at failure time, so isOffline reflects the network
                    // state when the error arrives, not when the request started.
                    val offlineError = !this@CatchPhotoDownloadManager.isConnected
                    val isTimeout = t is SocketTimeoutException
                    // A SocketTimeoutException gives code 397 with isTimeout true; any other
                    // throwable, such as one from cancel, gives 399.
                    val code = if (isTimeout) 397 else 399
                    this@CatchPhotoDownloadManager.listener
                        ?.onDownloadPhotoError(
                            this@CatchPhotoDownloadManager.getPhoto()!!, offlineError, code, t.message, isTimeout
                        )
                }

                override fun onResponse(
                    call: Call<ResponseBody>,
                    response: Response<ResponseBody>
                ) {
                    // This stays set while the body is stored, so isIdle stays false until
                    // saveToStorage has finished.
                    if (!response.isSuccessful() || response.body() == null) {
                        this@CatchPhotoDownloadManager.downloading = false
                    }
                    // A successful response with a null body has already cleared downloading
                    // above, so this branch only reports code and message.
                    if (response.isSuccessful()) {
                        val body = response.body()
                        if (body == null) {
                            this@CatchPhotoDownloadManager.listener?.onDownloadPhotoError(
                                this@CatchPhotoDownloadManager.getPhoto()!!, false, response.code(), "body error"
                            )
                            return
                        }
                        // Ownership of the stream passes to saveToStorage, which closes it on
                        // every path.
                        this@CatchPhotoDownloadManager.saveToStorage(body.byteStream())
                    } else {
                        val offlineError = !this@CatchPhotoDownloadManager.isConnected
                        this@CatchPhotoDownloadManager.listener?.onDownloadPhotoError(
                            this@CatchPhotoDownloadManager.getPhoto()!!,
                            offlineError,
                            response.code(),
                            response.errorBody()?.string()
                        )
                    }
                }
            })
        }
    }

    /**
     * Compares the current access token with the cached one; a first call builds the client
     * because apiClient is uninitialized, and later calls rebuild only when the token differs,
     * including when it becomes null.
     */
    fun refreshApiClient() {
        val authToken = this.session.getToken()

        val newToken = authToken?.accessToken
            if (newToken != this.token || !::apiClient.isInitialized) {
                this.token = newToken
                this.apiClient = createApiClient(
                    this.context, this.prefs, this.appConfig, this.clientInfo
                )
            }
    }


    /**
     * Retrofit reports a cancelled enqueued call through onFailure, which clears downloading and
     * reports code 399.
     */
    fun cancel() {
        if (this.call != null) {
            this.call!!.cancel()
        }
    }

    /**
     * The stored photo is replaced only when idle, so a rejected request never disturbs the
     * in-flight one.
     */
    fun startDownload(photo: CatchPhoto) {
        if (!this.isIdle) {
            this.listener?.onRejected()
        } else {
            this.photo = photo
            this.downloadPhoto()
        }
    }

    fun getPhoto(): CatchPhoto? {
        return this.photo
    }


    /**
     * Runs in the injected scope, whose dispatcher decides where the blocking copy happens;
     * listener calls switch to the main dispatcher.
     */
    private fun saveToStorage(body: InputStream) {
        scope.launch {
            val resolver = this@CatchPhotoDownloadManager.context.contentResolver

            val uri: Uri? = if (AndroidVersion.usesMediaStore()) {
                val contentValues = ContentValues()
                // Display name and title both use the photo's file name, and relative_path puts
                // the entry under Pictures/Catch Photos.
                contentValues.put("_display_name", getPhoto()!!.image.fileName)
                contentValues.put("title", getPhoto()!!.image.fileName)
                val s = File.separator
                contentValues.put(
                    "relative_path", Environment.DIRECTORY_PICTURES + s + "Catch Photos"
                )

                val filePath = Environment.DIRECTORY_PICTURES + s + "Catch Photos" + s + getPhoto()!!.image.fileName
                val extension = CatchPhotoHelper.getExtensionFromPath(filePath)
                val mimeType =
                    if (extension != null) MimeTypeMap.getSingleton().getMimeTypeFromExtension(extension)
                    else null
                // A file name such as "a.png" yields image/png if the helper finds the extension
                // and MimeTypeMap knows it; otherwise the entry is typed image/jpeg.
                contentValues.put("mime_type", mimeType ?: "image/jpeg")
                try {
                    resolver.insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, contentValues)
                } catch (e: IllegalStateException) {
                    // An insert failing with IllegalStateException leaves uri null, which ends in
                    // the store error below.
                    null
                }
            } else {
                val picturesDir = this@CatchPhotoDownloadManager.context.getExternalFilesDir(
                    Environment.DIRECTORY_PICTURES
                )
                if (picturesDir != null) {
                    // The directory is created before the FileProvider URI is built, so
                    // openOutputStream has somewhere to write.
                    picturesDir.mkdirs()
                    val file = File(picturesDir, getPhoto()!!.image.fileName)
                    FileProvider.getUriForFile(
                        this@CatchPhotoDownloadManager.context,
                        "com.melvenix.fishingpoints.provider",
                        file
                    )
                } else {
                    null
                }
            }

            // Becomes true only after the whole body is copied, flushed and the URI recorded on
            // the photo.
            var hasSaved = false

            if (uri != null) {
                var toStore: OutputStream? = null
                try {
                    toStore = resolver.openOutputStream(uri)
                    // A null stream leaves hasSaved false and falls through to the store error.
                    if (toStore != null) {
                        body.copyTo(toStore)
                        toStore.flush()

                        getPhoto()!!.image.setLocalUri(uri)
                        hasSaved = true
                    }
                } catch (unused: SecurityException) {
                } catch (unused: IOException) {
                } catch (unused: Exception) {
                } finally {
                    // Both streams are closed whatever happened; a close failure is only printed.
                    try {
                        toStore?.close()
                        body.close()
                    } catch (e: IOException) {
                        e.printStackTrace()
                    }
                }
            } else {
                // No URI was created, so the body is closed unread to release the response.
                try {
                    body.close()
                } catch (e: IOException) {
                    e.printStackTrace()
                }
            }

            if (hasSaved) {
                // Clearing downloading and notifying happen together on the main dispatcher, so
                // the listener sees isIdle true when onSaved runs.
                withContext(Dispatchers.Main) {
                    this@CatchPhotoDownloadManager.downloading = false
                    this@CatchPhotoDownloadManager.listener
                        ?.onSaved(getPhoto()!!, false)
                }

            } else {
                if (uri != null) {
                    try {
                        // Removes the partly written or empty entry so no broken image is left;
                        // delete failures are ignored.
                        resolver.delete(uri, null, null)
                    } catch (unused: Exception) {
                    }
                }

                withContext(Dispatchers.Main) {
                    this@CatchPhotoDownloadManager.downloading = false
                    // Storage failures always report code 398 with isOffline false, whatever
                    // caused them.
                    this@CatchPhotoDownloadManager.listener
                        ?.onDownloadPhotoError(getPhoto()!!, false, 398, "store error")

                }

            }
        }
    }

    companion object {
        fun createApiClient(
            context: Context,
            prefs: LoggingRepository,
            appConfig: TokenAuthenticator,
            clientInfo: ClientInfo.AppListener
        ): Retrofit {

            val apiFactory = ApiFactory

            // The photos are read from the app's backend, at the backend_server_url setting (empty:
            // the backend's own address).
            return apiFactory.create(
                context.getString(R.string.backend_server_url).ifEmpty { BaseSyncWorker.BACKEND_URL },
                apiFactory.createHttpClient(context.applicationContext, prefs, appConfig, clientInfo)
            )
        }
    }

    interface ImageApi {
        @Streaming
        @GET("{image_path}")
        fun fetchImage(@Path("image_path") imagePath: String): Call<ResponseBody>
    }
}
