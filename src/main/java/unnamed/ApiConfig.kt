package unnamed

import android.content.Context
import java.util.concurrent.TimeUnit
import okhttp3.Authenticator
import okhttp3.Cache
import okhttp3.OkHttpClient

/**
 * The app's HTTP client settings, handed to the loaders that call the app's servers. [ApiFactory]
 * builds the OkHttp client from it.
 */
class ApiConfig(context: Context) {
    val context: Context = context.applicationContext ?: context

    /** Clients for map tiles and layers: the common client with a disk cache and a timeout. */
    object HttpClientFactory {
        @JvmStatic
        fun create(
            context: Context,
            logging: LoggingRepository?,
            authenticator: Authenticator?,
            appListener: ClientInfo.AppListener?,
            timeoutSeconds: Long,
            cache: Cache?
        ): OkHttpClient {
            val builder = ApiFactory.createHttpClient(context, logging, authenticator, appListener).newBuilder()
                .connectTimeout(timeoutSeconds, TimeUnit.SECONDS)
                .readTimeout(timeoutSeconds, TimeUnit.SECONDS)
            if (cache != null) builder.cache(cache)
            return builder.build()
        }
    }
}
