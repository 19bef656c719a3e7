package unnamed

import com.haroldadmin.cnradapter.NetworkResponse
import kotlinx.serialization.json.JsonElement
import com.melvenix.fishingpoints.fishid.dto.FishIdDetectionsResultsDTO
import com.melvenix.fishingpoints.fishid.dto.FishIdPredictionReportDTO
import com.melvenix.fishingpoints.fishid.dto.FishIdSpeciesPredictionsResponseDTO
import okhttp3.MultipartBody
import okhttp3.RequestBody
import retrofit2.http.Body
import retrofit2.http.Multipart
import retrofit2.http.POST
import retrofit2.http.Part

/**
 * The fish identification server (its base URL is the fishid_server_url setting): the fish in a
 * photo, and the species of one fish cut out of it. Each request is a form with the photo's id, the
 * place it was taken and the JPEG image.
 */
interface FishIdApi {
    @Multipart
    @POST("v1/fishid/detect")
    suspend fun detect(
        @Part("id") id: RequestBody,
        @Part("lat") latitude: RequestBody,
        @Part("lon") longitude: RequestBody,
        @Part image: MultipartBody.Part,
    ): NetworkResponse<FishIdDetectionsResultsDTO, JsonElement>

    @Multipart
    @POST("v1/fishid/predict")
    suspend fun predict(
        @Part("id") id: RequestBody,
        @Part("source") source: RequestBody,
        @Part("model") model: RequestBody,
        @Part("lat") latitude: RequestBody,
        @Part("lon") longitude: RequestBody,
        @Part image: MultipartBody.Part,
    ): NetworkResponse<FishIdSpeciesPredictionsResponseDTO, JsonElement>
}

/** The same server's reports of wrong predictions. Error bodies are read as plain JSON. */
interface FishIdApiService {
    @POST("v1/fishid/reports")
    suspend fun submitReport(@Body report: FishIdPredictionReportDTO): NetworkResponse<Unit, JsonElement>
}
