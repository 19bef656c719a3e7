/*
 * Backs a dialog that exports a chosen set of saved locations, keeping its filename, selected ids,
 * share type and processing flag in one StateFlow. updateSelection and setFileName fill that
 * state, and setShareType also stores the chosen type in settings. shareSelection reads the state,
 * loads the locations on a background dispatcher and logs an analytics event. It then either
 * shares a single location directly or writes a KMZ or GPX export and shares the resulting files,
 * resetting isProcessing when a branch finishes. Because shareSelection takes its ids from the
 * state, updateSelection must have finished first.
 */
package unnamed

import android.app.Activity
import android.content.Context
import android.widget.Toast
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.melvenix.fishingpoints.R
import com.melvenix.fishingpoints.database.FishingDataManager
import com.melvenix.fishingpoints.database.models.FP_BaseLocation
import com.melvenix.fishingpoints.database.models.FP_Location
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.flow.update
import kotlinx.coroutines.flow.updateAndGet
import kotlinx.coroutines.launch
import util.AndroidVersion
import org.json.JSONObject
import java.io.File
import java.util.Objects

class ShareViewModel(
    private val databaseController: FishingDataManager,
    private val settingsHandler: AppSettingsStore,
    private val analyticsManager: AnalyticsManager
) : ViewModel() {

    /**
     * The timestamp filename is only a starting value, and init then replaces the share type with
     * the one stored in settings.
     */
    private val uiState = MutableStateFlow(ShareLocationsDialogUiState(filename = createDefaultFileName()))
    val uiStateFlow = uiState.asStateFlow()

    init {
        uiState.updateAndGet {
            it.copy(shareType = settingsHandler.shareLocationType)
        }
    }

    private fun createDefaultFileName() : String {
        return RelativeDateFormatter.formatNowStamp("")
    }

    fun updateSelection(locationIds: List<String>) {
        viewModelScope.launch {
            val shareType = uiState.value.shareType
            var canShareCoordinates = false
            // Only a single selection gives its own name as the filename, so two ids get a
            // timestamp; an id that resolves to null also gets a timestamp and leaves
            // canShareCoordinates false.
            val filename = if (locationIds.size == 1) {
                val selectedLocation = databaseController.findAnyLocation(locationIds[0])
                canShareCoordinates = selectedLocation?.isTypeLocation() ?: false
                selectedLocation?.name ?: createDefaultFileName()
            } else {
                createDefaultFileName()
            }
            // Coordinates can only be shared for a single plain location
            val sanitizedShareType = if (!canShareCoordinates && shareType == ShareContract.ShareType.COORDINATES_ONLY)
                // A multi-selection or a non-plain location falls back to KMZ, while LINK passes
                // through unchanged even for several ids.
                ShareContract.ShareType.KMZ
            else shareType
            uiState.update {
                it.copy(
                    filename = filename,
                    locationIdsToShare = locationIds,
                    shareType = sanitizedShareType,
                    canShareCoordinates = canShareCoordinates
                )
            }
        }
    }

    fun setShareType(newShareType: ShareContract.ShareType) {
        // The type is written to settings before the state changes, so a later instance reads it
        // back in init.
        settingsHandler.shareLocationType = newShareType
        uiState.updateAndGet {
            it.copy(shareType = newShareType)
        }
    }

    /**
     * Runs in the caller's coroutine and sets isProcessing first, so the dialog can show progress
     * while locations are loaded and exported.
     */
    suspend fun shareSelection(activity: Activity?) {
        uiState.update {
            it.copy(isProcessing = true, )
        }

        val locationsToExport = mutableListOf<FP_BaseLocation>()
        val lcids = uiState.value.locationIdsToShare
        CoroutineLauncher.withContext(Dispatchers2.background()) {
            // Ids that no longer resolve are skipped without notice, so the exported count can be
            // lower than the selection size.
            for (lcid in lcids) {
                val location = databaseController.findAnyLocation(lcid)
                location?.let { locationsToExport.add(it) }
            }
        }

        // Slashes become dashes so the name cannot add a path segment, e.g. "Lake 1/2" becomes
        // "Lake 1-2".
        var shareFilename = uiState.value.filename.replace("/", "-")

        // Only an empty string or a single space falls back to the timestamp; other
        // whitespace-only names are kept.
        if (shareFilename == "" || shareFilename == " ")
            shareFilename = createDefaultFileName()

        val shareType = uiState.value.shareType
        // Only the file formats get an extension, e.g. "Pond" with GPX becomes "Pond.gpx" and
        // "Pond.kmz" stays as it is; the text itself goes only into the analytics event.
        val shareTypeText = when (shareType) {
            ShareContract.ShareType.KMZ -> {
                if (!shareFilename.endsWith(".kmz")) {
                    shareFilename = "$shareFilename.kmz"
                }
                "kmz"
            }

            ShareContract.ShareType.GPX -> {
                if (!shareFilename.endsWith(".gpx")) {
                    shareFilename = "$shareFilename.gpx"
                }
                "gpx"
            }

            ShareContract.ShareType.COORDINATES_ONLY -> "coord + link"
            ShareContract.ShareType.LINK -> ""
        }

        val eventObject = JSONObject()
        // The event records the number of found locations and the type text, which is empty for
        // LINK.
        EventLogger.putValue(eventObject, "count", locationsToExport.size)
            .let {
                EventLogger.putValue(it, "file type", shareTypeText)
            }.let { eventObject ->
                analyticsManager.logEvent("share", eventObject)
            }

        val tempFile = shareFilename

        CoroutineLauncher.withContext(Dispatchers2.main()) {
            // Direct sharing needs exactly one location of location type; otherwise even
            // COORDINATES_ONLY or LINK fall through to the file export.
            if (uiState.value.shareType == ShareContract.ShareType.COORDINATES_ONLY && locationsToExport.size == 1 && locationsToExport[0].isTypeLocation()) {
                val sh = ShareHelper(activity)
                sh.shareLocation(locationsToExport[0] as FP_Location)
                uiState.update {
                    it.copy(isProcessing = false, )
                }
            } else if (uiState.value.shareType == ShareContract.ShareType.LINK && locationsToExport.size == 1 && locationsToExport[0].isTypeLocation()) {
                val sh = ShareHelper(activity)
                sh.shareLocationVia(locationsToExport[0] as FP_Location)
                uiState.update {
                    it.copy(isProcessing = false, )
                }
            } else {
                val storagePaths = ExternalStorage()
                // If external media is not ready, a toast is shown, processing is cleared and
                // nothing is exported.
                if (!storagePaths.refreshMediaState()) {
                    activity?.let { Toast.makeText(it, R.string.string_try_again_later, Toast.LENGTH_SHORT).show() }
                    uiState.update {
                        it.copy(isProcessing = false, )
                    }
                    return@withContext
                }
                val f = File(storagePaths.getKmzDirPath())
                if (!f.exists()) {
                    // mkdir creates only the last directory, so a missing parent leaves it absent.
                    f.mkdir()
                }

                // Every type other than KMZ exports as GPX, including a LINK that reached this
                // branch.
                val exportFormat = if (uiState.value.shareType == ShareContract.ShareType.KMZ)
                    GpxKmzExporter.ExportFormat.KMZ
                else
                    GpxKmzExporter.ExportFormat.GPX

                val exportCoordinator = GpxKmzExporter(Objects.requireNonNull<Context?>(activity!!.applicationContext))

                // On scoped-storage versions the export goes to the directory from ChartMigrator
                // instead of the external storage path.
                val directoryPath: String? = if (AndroidVersion.usesScopedStorage())
                    ChartMigrator.getKmzDir(activity)!!.path
                else
                    storagePaths.getKmzDirPath()

                CoroutineLauncher.withContext(Dispatchers2.background()) {
                    // The list is copied so the export gets its own list object, and the callback
                    // gets the written paths or null; on null nothing is shared, but processing is
                    // still cleared.
                    exportCoordinator.buildExport(locationsToExport.toList(), exportFormat, tempFile, directoryPath!!) {
                        // Share the exported files back on the main thread
                        CoroutineLauncher.withContext(Dispatchers2.main()) {
                            if (activity != null) {
                                if (it != null) {
                                    val sh = ShareHelper(activity)
                                    sh.setDirectory(directoryPath)
                                    sh.setPaths(it.toTypedArray<String>())
                                    sh.shareFiles()
                                }
                            } else
                                Toast.makeText(activity, R.string.string_try_again_later, Toast.LENGTH_SHORT).show()
                            uiState.update {
                                it.copy(isProcessing = false, )
                            }
                        }
                    }
                }
            }
        }
    }

    fun setFileName(newFilename: String) {
        // Skipping an identical name avoids emitting a new state for every unchanged text event.
        if (uiState.value.filename != newFilename) {
            uiState.update {
                it.copy(filename = newFilename)
            }
        }
    }
}
