/*
 * Keeps the state of a catch being edited: its builder with image entries, the chosen location
 * with its linked flag, and a count of image downloads still running. Replacing the builder
 * through updateCatchBuilder starts downloads for images that need them, and pendingCountFlow
 * drops as each one ends. saveCatch stamps the name, location, coordinates and image flags onto
 * the builder and passes it to the database controller. Local photo files are deleted on the
 * injected application scope rather than on viewModelScope.
 */
package unnamed

import android.content.Context
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.google.android.gms.maps.model.LatLng
import com.melvenix.fishingpoints.database.FishingDataManager
import com.melvenix.fishingpoints.database.models.FP_BaseLocation
import com.melvenix.fishingpoints.database.models.FP_Location
import com.melvenix.fishingpoints.database.models.FP_NewCatchBuilder
import com.melvenix.fishingpoints.database.models.FP_NewCatchImageBuilder
import com.melvenix.fishingpoints.database.models.FP_Trolling
import com.melvenix.fishingpoints.database.models.FP_Trotline
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.launch

// ViewModel holding the catch being built, its images and the selected location.
class CatchImageManager(
    private val fpDatabaseController: FishingDataManager,
    private val catchImageDownloader: ImageFileSaver,
    private val context: Context,
    private val applicationScope: CoroutineScope
) : ViewModel() {

    /**
     * Replaced as a whole by the setters, while the download and save steps change its image
     * entries in place.
     */
    var catchBuilder: FP_NewCatchBuilder = FP_NewCatchBuilder()
        private set

    /**
     * Read from the database controller on every access, not cached.
     */
    val locationIds: Array<String>
        get() = fpDatabaseController.getCatchNames()

    var selectedLocation: FP_BaseLocation? = null
        private set

    private val _pendingCountFlow = MutableStateFlow(0)
    /**
     * The number of downloads from the latest queue that have not finished yet; it stays 0 when no
     * download was started.
     */
    val pendingCountFlow: StateFlow<Int> = _pendingCountFlow.asStateFlow()

    var locationLinked: Boolean = false
        private set

    val hasSelectedLocation: Boolean
        get() = selectedLocation != null

    // Set the full catch builder.
    fun setCatchBuilder(builder: FP_NewCatchBuilder) {
        // Unlike updateCatchBuilder, this starts no downloads.
        catchBuilder = builder
    }

    // Update catch builder and start downloading pending images.
    fun updateCatchBuilder(builder: FP_NewCatchBuilder) {
        catchBuilder = builder
        queueImageUploads()
    }

    // Delete the local files of all pending images.
    fun downloadPendingImages() {
        val originalImages = catchBuilder.imageList()
        // filter builds a new list at call time, so the deletions act on the images that were
        // pending then, even if the builder changes afterwards.
        val pendingImages = originalImages.filter { it.isPending() && it.localUri() != null }

        if (pendingImages.isEmpty()) {
            return
        }

        applicationScope.launch {
            pendingImages.forEach { img ->
                img.localUri()?.let { CatchPhotoHelper.deletePhoto(context, it) }
            }
        }
    }

    // Delete the local file of a single pending image.
    fun uploadImage(image: FP_NewCatchImageBuilder) {
        // Images that are not pending, or that have no local uri, return without launching any
        // work.
        if (!image.isPending()) {
            return
        }

        val uri = image.localUri() ?: return
        applicationScope.launch {
            CatchPhotoHelper.deletePhoto(context, uri)
        }
    }

    // Reset the modified flag of every image.
    fun clearImageFlags() {
        catchBuilder.imageList().forEach { img ->
            img.setModified(false)
        }
    }

    // Finalize catch builder with location data and save to database.
    fun saveCatch(catchName: String, wasNameEmpty: Boolean, location: FP_BaseLocation, passedCoordinates: LatLng?) {
        catchBuilder.setName(catchName, wasNameEmpty)
        catchBuilder.setLocationId(location.locationId())
        catchBuilder.setLocationType(location.locationType())

        val resolvedLocation = resolveCoordinates(location, passedCoordinates)
        // A null result leaves any coordinates already on the builder in place.
        if (resolvedLocation != null) {
            catchBuilder.setCoordinates(resolvedLocation)
        }

        // Trolling catches also keep the trolling location's own coordinates
        if (catchBuilder.savedLocationType() == CatchRequestFactory.LocationType.TROLLING) {
            // Relies on a TROLLING location being an FP_Trolling, and stores that location's own
            // coordinates even when passedCoordinates replaced the main ones above.
            val trolling = location as FP_Trolling
            catchBuilder.setTrollingCoordinates(trolling.trollingCoordinates())
        }

        // Only the first image is flagged.
        catchBuilder.imageList().forEachIndexed { idx, img ->
            img.setFirst(idx == 0)
        }

        // Modified flags are reset just before the write, so the builder is stored with no image
        // marked modified.
        clearImageFlags()
        fpDatabaseController.addCatchBuilder(catchBuilder, true)
    }

    // Load location by ID from database
    fun selectLocation(locationId: String) {
        // An unknown id leaves the current selection unchanged instead of clearing it.
        fpDatabaseController.findAnyLocation(locationId)?.let { foundLocation ->
            selectedLocation = foundLocation
        }
    }

    // Associate a linked fishing location with this catch.
    fun setLinkedLocation(location: FP_BaseLocation) {
        locationLinked = true
        selectedLocation = location
    }

    fun setLocation(location: FP_BaseLocation, wasLinkedSet: Boolean) {
        // Takes the linked flag from the caller and covers both the linked and the unlinked setter
        // in one call.
        locationLinked = wasLinkedSet
        selectedLocation = location
    }

    // Associate an unlinked location.
    fun setUnlinkedLocation(location: FP_BaseLocation) {
        locationLinked = false
        selectedLocation = location
    }

    // Download the flagged images and count down the pending number as each one finishes.
    private fun queueImageUploads() {
        val allImages = catchBuilder.imageList()
        // Only images flagged needsDownload are fetched; the others keep their current uri.
        val newImages = allImages.filter { it.needsDownload() }

        if (newImages.isEmpty()) {
            return
        }

        // Set to the batch size before the coroutine starts. For example, 3 images give 3, then 2,
        // 1 and 0 as each download ends, whether it succeeded or failed.
        _pendingCountFlow.value = newImages.size

        // Downloads run one at a time in viewModelScope, so clearing the ViewModel cancels any
        // that have not finished.
        viewModelScope.launch {
            newImages.forEach { image ->
                val downloadedUri = catchImageDownloader.downloadImage(image.sourceUrl())
                if (downloadedUri != null) {
                    image.setLocalUri(downloadedUri)
                    image.refresh(context)
                } else {
                    // A failed download marks the image instead of throwing, so the loop goes on
                    // to the next one.
                    image.markDownloadFailed()
                }

                // A compare-and-set loop lowers the counter atomically and retries if another
                // writer changed the value in between.
                do {
                    val current = _pendingCountFlow.value
                    if (_pendingCountFlow.compareAndSet(current, current - 1)) {
                        break
                    }
                } while (true)
            }
        }
    }

    // Coordinates for the location's type; trolling prefers the passed coordinates
    private fun resolveCoordinates(location: FP_BaseLocation, passedCoordinates: LatLng?): LatLng? {
        // Each location type reads its coordinates from its own subclass, and an unlisted type
        // gives null. For TROLLING, non-null passedCoordinates take precedence over the stored
        // ones.
        return when (location.locationType()) {
            CatchRequestFactory.LocationType.LOCATION ->
                (location as FP_Location).locationCoordinates()
            CatchRequestFactory.LocationType.TROTLINE ->
                (location as FP_Trotline).trotlineCoordinates()
            CatchRequestFactory.LocationType.TROLLING ->
                passedCoordinates ?: (location as FP_Trolling).trollingCoordinates()
            else -> null
        }
    }
}
