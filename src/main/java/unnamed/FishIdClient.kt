/*
 * Uploads images to the fish ID API in two stages and caches non-empty results in memory.
 * detectFish scales and JPEG-encodes the bitmap before upload and rescales the returned shapes;
 * predictSpecies uploads a cutout of one detection and ranks its predictions. Both run on
 * Dispatchers.Default and first check their own synchronized map under a content-digest key. Both
 * send responses through parse, where a 404 becomes an empty result.
 */
package unnamed

import android.graphics.Bitmap
import com.melvenix.fishingpoints.fishid.domain.FishIdDetectionUIModel
import com.haroldadmin.cnradapter.NetworkResponse
import java.util.Collections
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import okhttp3.MediaType.Companion.toMediaTypeOrNull
import okhttp3.MultipartBody
import okhttp3.RequestBody.Companion.toRequestBody

class FishIdClient(
    private val api: FishIdApi,
) : FishIdService {

    /**
     * Unbounded caches that last as long as this client; each single get or put is atomic.
     */
    private val detectionCache = Collections.synchronizedMap(LinkedHashMap<String, FishIdDetectionsResult>())
    private val predictionCache = Collections.synchronizedMap(LinkedHashMap<String, FishIdPredictionsResult>())

    override suspend fun detectFish(
        bitmap: Bitmap,
        imageId: String,
        latitude: Double,
        longitude: Double,
    ): FishIdDetectionsResult = withContext(Dispatchers.Default) {
        val scaled = ThumbnailRenderer.scale(bitmap, maxDimension = 768)
        val jpegBytes = ThumbnailRenderer.compress(scaled.bitmap, quality = 95)
        // Only the encoded bytes form the key, so imageId and location do not; a hit returns the
        // id stored by the earlier request.
        val cacheKey = ThumbnailRenderer.digest(jpegBytes)

        detectionCache[cacheKey]?.let { return@withContext it }

        val idBody = imageId.asTextBody()
        val latBody = latitude.toString().asTextBody()
        val lonBody = longitude.toString().asTextBody()
        val imagePart = jpegBytes.toImagePart("$imageId.jpg")
        // A 404 gives an empty result under the caller's imageId; other failures throw out of this
        // call.
        val dto = api.detect(idBody, latBody, lonBody, imagePart).parse()
            ?: return@withContext FishIdDetectionsResult(id = imageId, detections = emptyList())

        // Polygon and bbox stay null when absent; otherwise they are rescaled with the factors
        // from the resize step.
        val detections = dto.detections.map { (tag, attributes) ->
            FishIdDetectionUIModel(
                tag = tag,
                confidence = attributes.confidence,
                polygon = attributes.polygon?.let { ThumbnailRenderer.scaleCoordinates(it, scaled.scaleX, scaled.scaleY) },
                bbox = attributes.bbox?.let { ThumbnailRenderer.scaleCoordinates(it, scaled.scaleX, scaled.scaleY) },
            )
        }

        val result = FishIdDetectionsResult(
            id = dto.id ?: imageId,
            detections = detections,
        )
        // Empty results are not cached, so the same image queries the API again.
        if (result.detections.isNotEmpty()) {
            detectionCache[cacheKey] = result
        }
        result
    }

    override suspend fun predictSpecies(
        bitmap: Bitmap,
        detection: FishIdDetectionUIModel,
        imageId: String,
        source: String,
        version: String,
        latitude: Double,
        longitude: Double,
    ): FishIdPredictionsResult? = withContext(Dispatchers.Default) {
        val thumbnail = ThumbnailRenderer.cutout(bitmap, detection.polygon, detection.bbox, maxDimension = 512)
        if (thumbnail == null) {
            // Throws IllegalStateException before any cache lookup or request.
            error("Failed to build prediction cutout")
        }

        // Key combines the full image, model version, detection tag and the cutout itself
        val cacheKey = ThumbnailRenderer.digest(ThumbnailRenderer.compress(bitmap, quality = 90))
            .plus("|")
            .plus(version)
            .plus("|")
            .plus(detection.tag)
            .plus("|")
            .plus(ThumbnailRenderer.digest(thumbnail))

        // Source, imageId and location are not part of the key.
        predictionCache[cacheKey]?.let { return@withContext it }

        val idBody = imageId.asTextBody()
        val sourceBody = source.asTextBody()
        val modelBody = version.asTextBody()
        val latBody = latitude.toString().asTextBody()
        val lonBody = longitude.toString().asTextBody()
        val imagePart = thumbnail.toImagePart("$imageId.jpeg")
        val dto = api.predict(idBody, sourceBody, modelBody, latBody, lonBody, imagePart).parse()
            ?: return@withContext FishIdPredictionsResult(id = imageId, predictions = emptyList())

        val result = FishIdPredictionsResult(
            id = dto.id ?: imageId,
            predictions = dto.predictions.sortedByDescending { it.confidence ?: -1.0 },
        )
        if (result.predictions.isNotEmpty()) {
            predictionCache[cacheKey] = result
        }
        result
    }

    /**
     * Success yields the body, NetworkError rethrows its exception, and a 404 from either error
     * branch yields null.
     */
    private fun <SuccessBody : Any, ErrorBody : Any> NetworkResponse<SuccessBody, ErrorBody>.parse(): SuccessBody? =
        when (this) {
            is NetworkResponse.Success -> body
            is NetworkResponse.NetworkError -> throw error
            is NetworkResponse.ServerError -> {
                if (code == 404) {
                    null
                } else {
                    // Any other server status, such as 500, throws IllegalStateException.
                    error("Fish ID request failed with code $code")
                }
            }
            is NetworkResponse.UnknownError -> {
                if (code == 404) null else throw error
            }
        }

    /**
     * Sends the whole array, offset 0 to size, as a JPEG form part named image.
     */
    private fun ByteArray.toImagePart(filename: String): MultipartBody.Part =
        MultipartBody.Part.createFormData(
            "image",
            filename,
            toRequestBody("image/jpeg".toMediaTypeOrNull(), 0, size),
        )

    /**
     * Plain-text form field; latitude and longitude reach it through Double.toString.
     */
    private fun String.asTextBody() = toRequestBody("text/plain".toMediaTypeOrNull())

    private companion object
}
