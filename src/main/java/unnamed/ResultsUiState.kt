/*
 * Immutable state for a photo results screen: the bitmap, detection overlays, optional locations,
 * selection, and progress or failure flags. By default processing is on and nothing is selected,
 * analysed or failed.
 */
package unnamed

import android.graphics.Bitmap
import com.google.android.gms.maps.model.LatLng
import com.melvenix.fishingpoints.fishid.domain.FishIdDetectionOverlay as Overlay2

data class ResultsUiState(
    val photo: Bitmap,
    val photoSource: String? = null,
    val detectionOverlays: List<Overlay2> = emptyList(),
    val location: LatLng? = null,
    val catchLocation: LatLng? = null,
    val isProcessing: Boolean = true,
    val isAnalysing: Boolean = false,
    val analysingResult: List<Overlay2>? = null,
    val selectedDetectionIndex: Int? = null,
    val revealPlayed: Boolean = false,
    val failedStep: FailedStep? = null,
)
