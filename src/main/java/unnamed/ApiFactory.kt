package unnamed

import android.content.Context
import java.io.File
import java.util.concurrent.TimeUnit
import okhttp3.Authenticator
import okhttp3.Cache
import okhttp3.Interceptor
import okhttp3.OkHttpClient
import retrofit2.CallAdapter
import retrofit2.Retrofit
import retrofit2.converter.gson.GsonConverterFactory

/** Builds the OkHttp clients and Retrofit instances the app talks to its servers with. */
object ApiFactory {
    private const val TIMEOUT_SECONDS = 30L

    @JvmField
    val holder = ApiClientFactoryHolder()

    /** The plain client for [config]: no sign-in, no cache. */
    fun createClient(config: ApiConfig): OkHttpClient = createHttpClient(config.context, null, null, null)

    /**
     * A client that logs each exchange to [logging], answers 401s through [authenticator] (the
     * app's TokenAuthenticator) and passes requests through [appListener]; each may be null.
     */
    fun createHttpClient(
        context: Context,
        logging: LoggingRepository?,
        authenticator: Authenticator?,
        appListener: ClientInfo.AppListener?
    ): OkHttpClient {
        val builder = OkHttpClient.Builder()
            .connectTimeout(TIMEOUT_SECONDS, TimeUnit.SECONDS)
            .readTimeout(TIMEOUT_SECONDS, TimeUnit.SECONDS)
        if (appListener != null) builder.addInterceptor(appListener)
        if (authenticator != null) builder.authenticator(authenticator)
        if (logging != null) {
            builder.addInterceptor(Interceptor { chain ->
                val request = chain.request()
                val response = chain.proceed(request)
                logging.log("HTTP", "${request.method} ${request.url} -> ${response.code}")
                response
            })
        }
        return builder.build()
    }

    /**
     * Retrofit on [baseUrl] with [client]. [callAdapterFactory] is added when given; [gson] adds
     * the Gson converter that the JSON_* response classes are read with.
     */
    fun createRetrofit(
        baseUrl: String,
        client: OkHttpClient,
        callAdapterFactory: CallAdapter.Factory? = null,
        gson: Boolean = true
    ): Retrofit {
        // Callbacks run on the main thread, as Retrofit does on Android (the JVM of the tests is not
        // taken for Android).
        val builder = Retrofit.Builder().baseUrl(baseUrl).client(client)
            .callbackExecutor { command -> android.os.Handler(android.os.Looper.getMainLooper()).post(command) }
        if (callAdapterFactory != null) builder.addCallAdapterFactory(callAdapterFactory)
        if (gson) builder.addConverterFactory(GsonConverterFactory.create())
        return builder.build()
    }

    fun create(baseUrl: String, client: OkHttpClient): Retrofit = createRetrofit(baseUrl, client)

    /** The HTTP disk cache, and Retrofit for code that holds only the config. */
    class ApiClientFactoryHolder {
        fun createCache(directory: File, maxSizeBytes: Long): Cache = Cache(directory, maxSizeBytes)

        companion object {
            fun createClient(baseUrl: String, client: OkHttpClient): Retrofit = createRetrofit(baseUrl, client)

            fun clientSettings(config: ApiConfig): OkHttpClient = createClient(config)
        }
    }
}
