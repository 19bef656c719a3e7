package unnamed

import android.graphics.Bitmap
import com.melvenix.fishingpoints.fishid.domain.FishIdDetectionUIModel
import com.melvenix.fishingpoints.fishid.dto.FishIdSpeciesResultDTO

/**
 * The fish identification server's two steps: find the fish in a photo (their outlines), then name
 * the species of one of them. FishIdClient does both over the server's API.
 */
interface FishIdService {

    suspend fun detectFish(
        bitmap: Bitmap,
        imageId: String,
        latitude: Double,
        longitude: Double,
    ): FishIdDetectionsResult

    /** Null when the server knows no answer for the photo. */
    suspend fun predictSpecies(
        bitmap: Bitmap,
        detection: FishIdDetectionUIModel,
        imageId: String,
        source: String,
        version: String,
        latitude: Double,
        longitude: Double,
    ): FishIdPredictionsResult?
}

/** The fish found in a photo, their outlines in the photo's own pixels; id names the detection. */
data class FishIdDetectionsResult(
    val id: String,
    val detections: List<FishIdDetectionUIModel>,
) {
    /** The id the species predictions of these fish are asked under. */
    val predictionId: String get() = id
}

/** The species the server names for one fish, most likely first; id names the prediction. */
data class FishIdPredictionsResult(
    val id: String,
    val predictions: List<FishIdSpeciesResultDTO>,
) {
    val predictionId: String get() = id
}
