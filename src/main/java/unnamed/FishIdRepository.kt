package unnamed

import android.graphics.Bitmap
import com.melvenix.fishingpoints.fishid.domain.FishIdDetectionUIModel

/**
 * Fish identification as the fish ID screen asks for it: the fish in a photo, then the species of
 * the one the user chose, through the server's client. A server that knows no species answers an
 * empty list.
 */
class FishIdRepository(private val service: FishIdService) {

    suspend fun detect(bitmap: Bitmap, predictionId: String, latitude: Double, longitude: Double): FishIdDetectionsResult =
        service.detectFish(bitmap, predictionId, latitude, longitude)

    /**
     * The species of [detection]: the cut-out is sent under [requestId] as coming from the detection
     * [predictionId], with names in [language].
     */
    suspend fun identify(
        bitmap: Bitmap,
        detection: FishIdDetectionUIModel,
        requestId: String,
        predictionId: String,
        language: String,
        latitude: Double,
        longitude: Double,
    ): FishIdPredictionsResult =
        service.predictSpecies(bitmap, detection, requestId, predictionId, language, latitude, longitude)
            ?: FishIdPredictionsResult(predictionId, emptyList())
}
