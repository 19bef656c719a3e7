package unnamed

import android.content.Context
import com.melvenix.fishingpoints.R
import okhttp3.Interceptor
import retrofit2.Retrofit

/**
 * Base of the loaders that call the map's servers (POIs, map layers): Retrofit on the server's
 * base URL (the map_server_url setting; empty: the server's own address), whose requests carry
 * the account's backend token.
 */
open class RequestLoader(context: Context, private val config: ApiConfig, private val tokenStore: TokenManager) {
    protected val context: Context = context.applicationContext ?: context
    private var retrofit: Retrofit? = null

    /** The server's base URL. */
    protected open fun baseUrl(): String = context.getString(R.string.map_server_url).ifEmpty { DEFAULT_URL }

    fun retrofit(): Retrofit? {
        if (retrofit == null) {
            val client = ApiFactory.createClient(config).newBuilder()
                .addInterceptor(Interceptor { chain ->
                    val jwt = tokenStore.getToken()?.getJwt()
                    val request = chain.request().newBuilder()
                    if (jwt != null) request.header("Authorization", "Bearer $jwt")
                    chain.proceed(request.build())
                })
                .build()
            retrofit = ApiFactory.createRetrofit(baseUrl(), client)
        }
        return retrofit
    }

    /** A new request starts: a fresh Retrofit picks up a changed base URL. */
    fun resetState() {
        retrofit = null
    }

    fun isOnline(): Boolean = ConnectivityChecker(context).isConnected()

    companion object {
        const val DEFAULT_URL = "https://maps.fishingpoints.example/"
    }
}
