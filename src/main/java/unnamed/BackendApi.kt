/*
 * Declares Retrofit calls to the backend's user endpoints. Each call sends the Firebase ID token
 * in the X-Firebase-Token header, with a JSON body. The calls come back unexecuted, and the caller
 * runs them.
 */
package unnamed

import com.melvenix.fishingpoints.utils.u.json.JSON_FP_Backend_FCMToken
import com.melvenix.fishingpoints.utils.u.json.JSON_FP_Backend_UpdateUser
import com.melvenix.fishingpoints.utils.u.json.JSON_FP_Backend_UpdateUserResponse
import okhttp3.ResponseBody
import retrofit2.Call
import retrofit2.http.Body
import retrofit2.http.Header
import retrofit2.http.POST

/** The backend's user endpoints that TokenManager calls with the Firebase ID token. */
interface BackendApi {

    /**
     * The path is relative and is resolved against the Retrofit instance's base URL.
     */
    @POST("user/update")
    fun updateUser(
        @Header("X-Firebase-Token") idToken: String,
        @Body user: JSON_FP_Backend_UpdateUser
    ): Call<JSON_FP_Backend_UpdateUserResponse>

    @POST("user/fcm-token")
    fun updateFcmToken(
        @Header("X-Firebase-Token") idToken: String,
        @Body token: JSON_FP_Backend_FCMToken
    ): Call<ResponseBody>
}
