package unnamed

import com.melvenix.fishingpoints.utils.u.json.JSON_FP_Backend_Analytics
import com.melvenix.fishingpoints.utils.u.json.JSON_FP_Backend_DeleteRequest
import com.melvenix.fishingpoints.utils.u.json.JSON_FP_Backend_Device2
import com.melvenix.fishingpoints.utils.u.json.JSON_FP_Backend_User
import okhttp3.ResponseBody
import retrofit2.Call
import retrofit2.http.Body
import retrofit2.http.GET
import retrofit2.http.HTTP
import retrofit2.http.PATCH
import retrofit2.http.POST
import retrofit2.http.PUT
import retrofit2.http.Path

/**
 * Retrofit API declaration for the backend service endpoints.
 */
internal interface BackendService {

    /**
     * Retrieves the current user.
     *
     * @return Call wrapper for API response
     */
    @GET("/v1/user")
    fun getUser():  Call<ResponseBody>

    /**
     * Updates the user.
     *
     * @param userId ID of the user to update
     * @param user User data payload
     * @return Call wrapper for API response
     */
    @PUT("/v1/user/{userId}")
    fun updateUser(@Path("userId") userId: String, @Body user:  JSON_FP_Backend_User): Call<ResponseBody>

    /**
     * Deletes the user.
     *
     * @param userId ID of the user to delete
     * @param request Delete request payload
     * @return Call wrapper for API response
     */
    @HTTP(method = "DELETE", path = "/v1/user/{userId}", hasBody = true)
    fun deleteUser(@Path("userId") userId: String, @Body request:  JSON_FP_Backend_DeleteRequest): Call<ResponseBody>

    /**
     * Updates the device information.
     *
     * @param deviceId Device identifier
     * @param device Device data payload
     * @return Call wrapper for API response
     */
    @PATCH("/v1/devices/{deviceId}")
    fun updateDevice(@Path("deviceId") deviceId: String, @Body device:  JSON_FP_Backend_Device2): Call<ResponseBody>

    /**
     * Requests a presigned URL for the user.
     *
     * @param userId ID of the user
     * @param body Request body
     * @return Call wrapper for API response
     */
    @POST("/v1/user/{userId}/presigned-url")
    fun getPresignedUrl(@Path("userId") userId: String, @Body body: Map<String, String>): Call<ResponseBody>

    /**
     * Takes only the user ID path segment and sends no body. Like every method here, it returns a
     * Call that has not run yet; the caller chooses whether to run it with execute, enqueue or
     * awaitResponse.
     */
    @PATCH("/v1/user/{userId}/ping")
    fun pingUser(@Path("userId") userId: String): Call<ResponseBody>

    /**
     * Posts analytics data for the user.
     *
     * @param userId ID of the user
     * @param analytics Analytics payload
     * @return Call wrapper for API response
     */
    @PUT("/v1/user/{userId}/analytics")
    fun postAnalytics(@Path("userId") userId: String, @Body analytics: JSON_FP_Backend_Analytics): Call<ResponseBody>

}
