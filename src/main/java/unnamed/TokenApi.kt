package unnamed

import android.content.Context
import com.melvenix.fishingpoints.utils.u.json.JSON_FP_Token
import com.melvenix.fishingpoints.utils.u.json.JSON_FP_Token_Request
import okhttp3.OkHttpClient
import retrofit2.Call
import retrofit2.Retrofit
import retrofit2.converter.gson.GsonConverterFactory
import retrofit2.http.Body
import retrofit2.http.GET
import retrofit2.http.Header
import retrofit2.http.POST
import java.util.concurrent.TimeUnit

/**
 * The backend's token endpoint: a Firebase ID token is exchanged for the backend JWT. When the
 * backend does not answer, the call fails and the caller's failure path runs.
 */
object TokenApi {

    interface Service {
        /** The ID token (and the store's anonymous user id) in the body. */
        @POST("token")
        fun requestToken(@Body request: JSON_FP_Token_Request): Call<JSON_FP_Token>

        /** The older form: the ID token in a header. */
        @GET("token")
        fun requestTokenLegacy(@Header("X-Firebase-Token") idToken: String): Call<JSON_FP_Token>
    }

    /**
     * Retrofit on [baseUrl] (its "v2/" paths when [forceV2]). Each request is logged to
     * [serverConfig], and carries the stored backend token, when there is one, as the Bearer
     * header.
     */
    @JvmStatic
    fun create(
        context: Context,
        serverConfig: LoggingRepository,
        tokenStore: FpJwtManager,
        forceV2: Boolean,
        baseUrl: String
    ): Retrofit {
        val client = OkHttpClient.Builder()
            .connectTimeout(30, TimeUnit.SECONDS)
            .readTimeout(30, TimeUnit.SECONDS)
            .addInterceptor { chain ->
                val builder = chain.request().newBuilder()
                tokenStore.currentJwt()?.let { builder.header("Authorization", "Bearer $it") }
                val request = builder.build()
                serverConfig.log("TokenApi", request.url.toString())
                chain.proceed(request)
            }
            .build()
        return Retrofit.Builder()
            .baseUrl(if (forceV2) baseUrl.trimEnd('/') + "/v2/" else baseUrl)
            .client(client)
            .addConverterFactory(GsonConverterFactory.create())
            .build()
    }
}
