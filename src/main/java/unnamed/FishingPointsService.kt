package unnamed

import okhttp3.RequestBody
import okhttp3.ResponseBody
import retrofit2.Call
import retrofit2.http.Body
import retrofit2.http.PUT
import retrofit2.http.Url

/** Uploads a file to the presigned URL the backend gave for it (the URL replaces the base URL). */
interface FishingPointsService {
    @PUT
    fun uploadImage(@Url presignedUrl: String, @Body file: RequestBody): Call<ResponseBody>
}
