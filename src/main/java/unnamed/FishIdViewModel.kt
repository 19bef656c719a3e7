/*
 * Drives a fish identification screen: a photo from the camera, the picker or a share is paired
 * with a resolved location, sent to a detection request whose shapes become overlays, and the
 * selected shape is then sent to an identify request whose predictions leave as a one-shot
 * navigation action. Results live in _uiState, dialog-like outcomes in resultsState, and
 * navigation in the events flow. Each results change is saved to a cache file plus a
 * SavedStateHandle entry, so init can rebuild the screen and rerun detection if it was still
 * processing. applyPhoto resets and starts the chain, and a selection change starts identify.
 */
package unnamed

import android.content.Context
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.graphics.PointF
import android.net.Uri
import androidx.lifecycle.SavedStateHandle
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.google.android.gms.maps.model.LatLng
import com.melvenix.fishingpoints.fishid.domain.FishIdDetectionOverlay
import com.melvenix.fishingpoints.fishid.domain.FishIdDetectionUIModel
import com.melvenix.fishingpoints.fishid.domain.SavedResultsState
import com.melvenix.fishingpoints.fishid.dto.FishIdSpeciesResultDTO
import com.melvenix.fishingpoints.fishid.ui.FishIdAction
import com.melvenix.fishingpoints.map.utils.FP_LocationUpdateUtils
import com.melvenix.fishingpoints.species.models.FP_RegulationLocation
import analytics.EventTracker as AnalyticsCounters
import kotlinx.coroutines.CancellationException
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.async
import kotlinx.coroutines.flow.MutableSharedFlow
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.SharedFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asSharedFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.launch
import kotlinx.coroutines.sync.Mutex
import kotlinx.coroutines.sync.withLock
import kotlinx.coroutines.withContext
import org.json.JSONObject
import java.util.Locale
import java.util.UUID

/**
 * Depends on a repository for the detect and identify calls, a regulation-location source, a
 * connectivity check, analytics, a settings store and the SavedStateHandle used for recovery.
 */
class FishIdViewModel(
    private val appContext: Context,
    private val fishIdRepository: FishIdRepository,
    private val speciesRegulationLocationRepository: RegulationLocationController,
    private val connectionCheck: ConnectivityChecker,
    private val analyticsManager: AnalyticsManager,
    private val settingsHandler: AppSettingsStore,
    private val savedStateHandle: SavedStateHandle,
    private val loggingRepository: LoggingRepository
) : ViewModel() {

    /**
     * Camera screen state. In this class only its cameraPermissionGranted flag changes, through
     * showFilter and hideFilter.
     */
    private val state = MutableStateFlow(CameraUiState())
    val filterFlow: StateFlow<CameraUiState> = state.asStateFlow()

    /**
     * Stays Idle until applyPhoto or a restore sets Success. updateResults and withResults do
     * nothing while the state is not Success.
     */
    private val _uiState = MutableStateFlow<FishIdResultState>(FishIdResultState.Idle)
    val uiStateFlow: StateFlow<FishIdResultState> = _uiState.asStateFlow()

    /**
     * The initial flash mode comes from the settings store, and setMode writes both the store and
     * this flow. Lens facing is held only here.
     */
    private val cameraSettings =
        MutableStateFlow(CameraSettings2(settingsHandler.fishIdFlashMode))
    val settingsFlow: StateFlow<CameraSettings2> = cameraSettings.asStateFlow()

    /**
     * True only while restorePersistedResults decodes the cached photo.
     */
    private val loadingState = MutableStateFlow(false)
    val loadingFlow: StateFlow<Boolean> = loadingState.asStateFlow()

    /**
     * Set by markSaving and sharePhoto. Only sharePhoto sets it back to false, once its decode
     * finishes or fails.
     */
    private val saveState = MutableStateFlow(false)
    val savingFlow: StateFlow<Boolean> = saveState.asStateFlow()

    /**
     * Null means no error or prompt is shown. dismissError and handleBack branch on the current
     * value.
     */
    private val resultsState = MutableStateFlow<ScanEvent?>(null)
    val resultFlow: StateFlow<ScanEvent?> = resultsState.asStateFlow()
    /**
     * With no replay, tryEmit drops the event when nobody collects. The one-slot buffer lets a
     * single event wait for a slow collector, and a second tryEmit before it is taken returns
     * false.
     */
    private val _events = MutableSharedFlow<FishIdAction>(extraBufferCapacity = 1)
    val events: SharedFlow<FishIdAction> = _events.asSharedFlow()


    /**
     * Holds the last successful regulation lookup. It is reused only when a later request has an
     * exactly equal LatLng.
     */
    private var lastRegulationLocation: FP_RegulationLocation? = null
    /**
     * Detections kept beside the UI state. selectedDetectionIndex indexes into this list, and it
     * is saved as a snapshot with each persist.
     */
    private var currentDetections: List<FishIdDetectionUIModel> = emptyList()
    /**
     * Starts as a local random id per photo and is replaced by the server's predictionId after a
     * non-empty detection.
     */
    private var currentPredictionId: String? = null
    /**
     * Runs one persist at a time, so the bitmap write and its SavedStateHandle entry from one call
     * do not interleave with another call.
     */
    private val persistMutex = Mutex()


    /**
     * Connectivity is checked when the failure is handled. Offline gives NETWORK; otherwise the
     * failure is reported as GENERIC.
     */
    private fun createErrorState(): ScanEvent {
        return if (!connectionCheck.isConnected()) {
            ScanEvent.Error(ScanEvent.ErrorType.NETWORK)
        } else {
            ScanEvent.Error(ScanEvent.ErrorType.GENERIC)
        }
    }

    /**
     * Applies the transform to a copy of the current results and wraps it in a new Success. If the
     * state is Idle, nothing changes.
     */
    private fun updateResults(transform: ResultsUiState.() -> ResultsUiState) {
        val current = _uiState.value as? FishIdResultState.Success ?: return
        _uiState.value = FishIdResultState.Success(current.result.transform())
    }

    private fun withResults(block: (ResultsUiState) -> Unit) {
        (_uiState.value as? FishIdResultState.Success)?.result?.let(block)
    }
    private fun clearLoading() {
        updateResults { copy(isAnalysing = false) }
    }

    /**
     * Asks the location utility for a last fix. cachedLocation below reads its stored LatLng
     * instead.
     */
    private fun currentLocation(): LatLng? {
        val loc = FP_LocationUpdateUtils.getInstance(appContext).getLastLocation()
        return loc?.let { LatLng(it.latitude, it.longitude) }
    }

    private fun cachedLocation(): LatLng? {
        return FP_LocationUpdateUtils.getInstance(appContext).getLastLatLng()
    }

    private data class ResolvedLocation(
        val latLng: LatLng?,
        val isFromDeviceOrPhoto: Boolean
    )

    /**
     * Tries, in order: the location passed in (for example from EXIF), the last device fix, the
     * cached LatLng, and finally the regulation repository's stored location. Only that last
     * fallback is flagged false. For example, a picked photo without GPS on a device with no fix
     * gets the region's LatLng as location, and applyPhoto leaves its catchLocation null.
     */
    private fun resolveLocation(capturedLocation: LatLng?): ResolvedLocation {
        if (capturedLocation != null) {
            return ResolvedLocation(capturedLocation, true)
        }

        currentLocation()?.let {
            return ResolvedLocation(it, true)
        }

        cachedLocation()?.let {
            return ResolvedLocation(it, true)
        }

        val fallbackLocation = speciesRegulationLocationRepository.getRegulationLocation()
        return ResolvedLocation(fallbackLocation?.latLng, false)
    }

    /**
     * Returns null when there is no position, and the cached value on an exact match. A failed or
     * throwing lookup still returns an object holding just the LatLng, which is not cached, so the
     * next call retries. Cancellation is rethrown so that cancelling the identify job also stops
     * this lookup.
     */
    private suspend fun fetchRegulationLocation(latLng: LatLng?): FP_RegulationLocation? {
        if (latLng == null) return null

        lastRegulationLocation
            ?.takeIf { it.latLng == latLng }
            ?.let { return it }

        val result = try {
            speciesRegulationLocationRepository.resolveRegulationAt(latLng)
        } catch (cancellation: CancellationException) {
            throw cancellation
        } catch (throwable: Throwable) {
            null
        }

        // Only a successful lookup is cached, even when it found no region.
        val fpRegulationLocation = if (result is RegulationLocationRepository.RegulationResult.Success) {
            // Only the first region returned is used. With no regions, name and dto are null while
            // the latLng is still kept.
            val regulation = result.regions.firstOrNull()
            FP_RegulationLocation(
                name = regulation?.display_name,
                latLng = latLng,
                dto = regulation
            ).also { lastRegulationLocation = it }
        } else {
            FP_RegulationLocation(
                latLng = latLng
            )
        }

        return fpRegulationLocation
    }

    /**
     * Lets trackViewOnce report the screen view once per ViewModel instance.
     */
    private var viewTracked = false

    init {
        restorePersistedResults()
    }

    /**
     * Does nothing when no saved entry exists. If the cache file is missing or fails to decode, no
     * state is restored, but the loading flag is still cleared. photoSource, the detections and
     * the id are restored before Success is set, because runDetection and later persists read
     * them.
     */
    private fun restorePersistedResults() {
        val saved = savedStateHandle.get<SavedResultsState>(savedResultsKey) ?: return

        loadingState.value = true
        viewModelScope.launch {
            val cached = ThumbnailRenderer.cacheFile(appContext, saved.photoCacheFileName)
            // The file check and decode run on the IO dispatcher so the main thread stays free.
            val bitmap = withContext(Dispatchers.IO) {
                if (cached.exists()) {
                    BitmapFactory.decodeFile(cached.absolutePath)
                } else {
                    null
                }
            }

            bitmap?.let {
                photoSource = saved.photoSource
                currentDetections = saved.currentDetections
                currentPredictionId = saved.currentDetectionId

                _uiState.value = FishIdResultState.Success(
                    ResultsUiState(
                        photo = it,
                        photoSource = saved.photoSource,
                        detectionOverlays = saved.detectionOverlays,
                        location = saved.location,
                        catchLocation = saved.catchLocation,
                        isProcessing = saved.wasProcessing,
                        selectedDetectionIndex = saved.selectedDetectionIndex,
                        revealPlayed = saved.revealPlayed,
                        failedStep = saved.failedStepName?.let { name ->
                            FailedStep.valueOf(name)
                        }
                    )
                )

                // Must come after Success is set, because runDetection reads the photo and
                // location through withResults.
                if (saved.wasProcessing) {
                    runDetection()
                }
            }

            loadingState.value = false
        }
    }

    /**
     * The result and both snapshots are taken before launching, so later changes to the detections
     * or the id do not leak into this save. The photo is written to a fixed cache file name that
     * the identify path at 402 also writes.
     */
    private fun persistResultsState() {
        withResults { result ->
            val detectionsSnapshot = currentDetections
            val predictionSnapshot = currentPredictionId
            viewModelScope.launch {
                persistMutex.withLock {
                withContext(Dispatchers.IO) {
                    ThumbnailRenderer.saveBitmap(result.photo, appContext, savedResultsCacheFileName)
                }
                savedStateHandle[savedResultsKey] = SavedResultsState(
                    photoCacheFileName = savedResultsCacheFileName,
                    photoSource = result.photoSource,
                    detectionOverlays = result.detectionOverlays,
                    location = result.location,
                    catchLocation = result.catchLocation,
                    selectedDetectionIndex = result.selectedDetectionIndex,
                    revealPlayed = result.revealPlayed,
                    failedStepName = result.failedStep?.name,
                    currentDetections = detectionsSnapshot,
                    currentDetectionId = predictionSnapshot,
                    wasProcessing = result.isProcessing
                )
                }
            }
        }
    }

    /**
     * Ends processing with failedStep DETECTION, so the UI can show which stage failed.
     */
    private fun markDetectionFailed() {
        updateResults {
            copy(
                failedStep = FailedStep.DETECTION,
                isProcessing = false
            )
        }
    }

    private fun markProcessingFinished() {
        updateResults { copy(isProcessing = false) }
    }

    /**
     * Pixel polygons are normalised against the photo size. The first detection is preselected and
     * any earlier failure is cleared.
     */
    private fun showDetectionOverlays(
        detections: List<FishIdDetectionUIModel>,
        photo: Bitmap
    ) {
        val overlays = detections.map { it.toOverlay(photo.width, photo.height) }
        updateResults {
            copy(
                detectionOverlays = overlays,
                isProcessing = false,
                selectedDetectionIndex = 0,
                failedStep = null
            )
        }
    }

    /**
     * Stops the analysing indicator and records PREDICTION as the failed step. isProcessing is
     * left untouched.
     */
    private fun markPredictionFailed() {
        updateResults {
            copy(
                failedStep = FailedStep.PREDICTION,
                isAnalysing = false
            )
        }
    }

    // The polygon is a flat list of x, y pixel pairs; points are scaled to the photo size.
    private fun FishIdDetectionUIModel.toOverlay(
        width: Int,
        height: Int
    ): FishIdDetectionOverlay {
        // Without a polygon, the overlay is built with a null polygon, so no shape is drawn for
        // that detection.
        val polygonPoints = polygon ?: return FishIdDetectionOverlay(polygon = null)
        // Fewer than 6 values means fewer than three points, which is not a shape. A zero-sized
        // photo would make the division below meaningless.
        if (polygonPoints.size < 6 || width <= 0 || height <= 0) {
            return FishIdDetectionOverlay(polygon = null)
        }

        val points = ArrayList<PointF>()
        // Reads values in x, y pairs, and a trailing odd value is dropped. With 7 values, i takes
        // 0, 2 and 4, giving 3 points. On a 200×100 photo, the pair (50, 25) becomes (0.25, 0.25).
        for (i in 0 until polygonPoints.size - 1 step 2) {
            val x = polygonPoints[i].toFloat() / width
            val y = polygonPoints[i + 1].toFloat() / height
            points += PointF(x, y)
        }
        return FishIdDetectionOverlay(points)
    }

    /**
     * Sends 0.0, 0.0 when there is no location. Reuses the current prediction id (a fresh one from
     * applyPhoto, or the restored one) and creates one only if none exists.
     */
    private fun runDetection() {
        withResults { result ->
            val photo = result.photo
            val latitude = result.location?.latitude ?: 0.0
            val longitude = result.location?.longitude ?: 0.0
            val capturedPhoto = photo
            val currentId = currentPredictionId ?: java.util.UUID.randomUUID().toString().also {
                currentPredictionId = it
            }

            // Only one detection runs at a time. Starting a new one cancels the earlier request so
            // its result cannot overwrite the new photo's state.
            detectionJob?.cancel()
            detectionJob = viewModelScope.launch {
                val detectionStartTime = System.currentTimeMillis()
                val detectionOutcome = try {
                    Result.success(
                        fishIdRepository.detect(capturedPhoto, currentId, latitude, longitude)
                    )
                } catch (cancellation: CancellationException) {
                    // A cancelled job rethrows instead of reporting a failure, so it neither logs
                    // analytics nor marks the result failed.
                    throw cancellation
                } catch (throwable: Throwable) {
                    Result.failure(throwable)
                }

                detectionOutcome.onSuccess { detectionResult ->
                    val duration = System.currentTimeMillis() - detectionStartTime
                    reportDetectionEvent(
                        detectionsCount = detectionResult.detections.size,
                        processingDuration = duration,
                        error = null
                    )

                    val detections = detectionResult.detections
                    // An empty detection list ends processing without overlays and shows the
                    // NoResult event. It is persisted so a restore does not run detection again.
                    if (detections.isEmpty()) {
                        markProcessingFinished()
                        persistResultsState()
                        resultsState.value = ScanEvent.NoResult
                    } else {
                        // The server's id replaces the local one, so the later identify request
                        // and the details action carry it.
                        currentPredictionId = detectionResult.predictionId
                        currentDetections = detections
                        showDetectionOverlays(detections, capturedPhoto)
                        persistResultsState()
                    }
                }
                detectionOutcome.exceptionOrNull()?.let { throwable ->
                    val duration = System.currentTimeMillis() - detectionStartTime
                    reportDetectionEvent(
                        detectionsCount = null,
                        processingDuration = duration,
                        error = throwable
                    )
                    // The failed state is persisted before the error is shown, so a restore shows
                    // the failure instead of retrying.
                    markDetectionFailed()
                    persistResultsState()
                    resultsState.value = createErrorState()
                }
                // Reached only when the job was not cancelled. A cancelled job leaves the field to
                // whoever replaced it.
                detectionJob = null
            }
        }
    }

    /**
     * Returns without a request when nothing is selected or the index is past currentDetections. A
     * new identify cancels the earlier one and resets the analysing fields before starting.
     */
    private fun showOverlayForDetection(result: ResultsUiState) {
        val targetIndex = result.selectedDetectionIndex ?: return
        val uiModel = currentDetections.getOrNull(targetIndex) ?: return
        overlayJob?.cancel()
        updateResults { copy(isAnalysing = true, analysingResult = null, failedStep = null) }
        val plantPhoto = result.photo
        val captured = result.location
        val catchLocation = result.catchLocation
        overlayJob = viewModelScope.launch {
            // Sends the default locale's language code in lowercase, falling back to "en" when it
            // is blank.
            val language = Locale.getDefault().language.lowercase(Locale.ROOT).ifBlank { "en" }
            val identifyStartTime = System.currentTimeMillis()

            // The regulation lookup runs as a child alongside identify. It is awaited only when
            // predictions come back.
            val regulationDeferred = async { fetchRegulationLocation(catchLocation) }

            val identifyOutcome = try {
                // Each identify call gets a new request id. The prediction id falls back to a
                // random one when no detection id exists.
                val requestId = java.util.UUID.randomUUID().toString()
                val predictionId = currentPredictionId ?: java.util.UUID.randomUUID().toString()

                Result.success(
                    fishIdRepository.identify(
                        plantPhoto,
                        uiModel,
                        requestId,
                        predictionId,
                        language,
                        captured?.latitude ?: 0.0,
                        captured?.longitude ?: 0.0
                    )
                )
            } catch (cancellation: CancellationException) {
                throw cancellation
            } catch (throwable: Throwable) {
                Result.failure(throwable)
            }

            identifyOutcome.onSuccess { identifyResponse ->
                val duration = System.currentTimeMillis() - identifyStartTime
                reportIdentifyEvent(
                    predictionId = identifyResponse.predictionId,
                    predictions = identifyResponse.predictions,
                    processingDuration = duration,
                    error = null
                )

                val results = identifyResponse.predictions
                // With no predictions, analysing stops and NoResult is shown. No photo is saved
                // and no action is emitted.
                if (results.isEmpty()) {
                    clearLoading()
                    resultsState.value = ScanEvent.NoResult
                } else {
                    // The photo is saved on IO under the same file name as the recovery cache. Its
                    // content URI, if one is returned, is passed on as a string.
                    val temporaryPhotoUri = withContext(Dispatchers.IO) {
                        val contentUri = ThumbnailRenderer.saveBitmap(
                            plantPhoto,
                            appContext,
                            "fishid_results_recovery.jpg"
                        )
                        contentUri?.toString()
                    }

                    val resolvedCatchLocation = catchLocation
                    val regulationLocation = regulationDeferred.await()

                    // If no collector is active, or the one buffer slot is already full, this
                    // navigation action is dropped.
                    _events.tryEmit(
                        FishIdAction.SpeciesDetails(
                            predictions = results,
                            location = captured,
                            catchLocation = resolvedCatchLocation,
                            regulationLocation = regulationLocation,
                            predictionId = identifyResponse.predictionId,
                            photoUri = temporaryPhotoUri,
                            detectionId = currentPredictionId,
                            type = photoSource,
                            detectionBbox = uiModel.bbox?.map { it.toFloat() },
                            detectionPolygon = uiModel.polygon?.map { it.toFloat() }
                        )
                    )
                }
            }
            identifyOutcome.exceptionOrNull()?.let { throwable ->
                val duration = System.currentTimeMillis() - identifyStartTime
                reportIdentifyEvent(
                    predictionId = null,
                    predictions = null,
                    processingDuration = duration,
                    error = throwable
                )
                // Only the identify step is marked failed. The detection overlays stay, so the
                // user can retry by selecting a detection again.
                markPredictionFailed()
                resultsState.value = createErrorState()
            }
            overlayJob = null
        }
    }

    private var detectionJob: Job? = null
    private var overlayJob: Job? = null
    /**
     * Set by sharePhoto and never cleared in this class, so later sharePhoto calls on the same
     * instance return at once.
     */
    var isPerformingOneTimeAction = false
        private set
    /**
     * The photo type string. It is reported as "type" in analytics and copied into the results and
     * the details action.
     */
    private var photoSource: String? = null

    /**
     * The type and camera are kept for the later detect and identify analytics. The "camera" type
     * counts as taking a photo; any other type, including "share", counts as picking one.
     */
    fun setPhotoSource(type: String, camera: String?, gotPermission: String?) {
        photoSource = type
        photoCameraPackage = camera
        val parameters = JSONObject().apply {
            put("type", type)
            camera?.let { put("camera", it) }
            gotPermission?.let { put("got_permission", it) }
        }
        analyticsManager.logEvent("fish id set photo", parameters)

        if (type == "camera") {
            settingsHandler.incrementTakePhotoCount()
            AnalyticsCounters.increment("fish id take photo counter")
        } else {
            settingsHandler.incrementPickPhotoCount()
            AnalyticsCounters.increment("fish id pick photo counter")
        }
    }

    fun trackViewOnce(source: String?) {
        if (viewTracked) return
        viewTracked = true
        val parameters = JSONObject().apply {
            source?.let { put("source", it) }
        }
        settingsHandler.incrementFishIdViewCount()
        AnalyticsCounters.increment("fish id view counter")
        analyticsManager.logScreenEvent("Fish ID", parameters)
    }

    /**
     * "result" is added only on success. The error is logged by its message, or by its class's
     * simple name when the message is null.
     */
    private fun reportDetectionEvent(
        detectionsCount: Int?,
        processingDuration: Long,
        error: Throwable?
    ) {
        val parameters = JSONObject().apply {
            put("type", photoSource ?: "unknown")
            photoCameraPackage?.let { put("camera", it) }
            detectionsCount?.let { put("result", it) }
            put("duration", processingDuration)
            error?.let { put("error", it.message ?: it.javaClass.simpleName) }
        }
        analyticsManager.logEvent("fish id shape detect", parameters)
    }

    /**
     * Confidences ignore null values, and max and min are added only if at least one confidence
     * exists. A null hasDbCoverage counts as not covered, so flags true, false and null give
     * fp_covered 1 and fp_not_covered 2.
     */
    private fun reportIdentifyEvent(
        predictionId: String?,
        predictions: List<FishIdSpeciesResultDTO>?,
        processingDuration: Long,
        error: Throwable?
    ) {
        val parameters = JSONObject().apply {
            put("type", photoSource ?: "unknown")
            photoCameraPackage?.let { put("camera", it) }
            predictionId?.let { put("prediction_id", it) }
            predictions?.let {
                put("species_count", it.size)
                val confidences = it.mapNotNull { species -> species.confidence }
                if (confidences.isNotEmpty()) {
                    put("max_confidence", confidences.maxOrNull())
                    put("min_confidence", confidences.minOrNull())
                }
                put(
                    "fp_covered",
                    it.count { species -> species.hasDbCoverage == true }
                )
                put(
                    "fp_not_covered",
                    it.count { species -> species.hasDbCoverage != true }
                )
            }
            put("duration", processingDuration)
            error?.let { put("error", it.message ?: it.javaClass.simpleName) }
        }
        analyticsManager.logEvent("fish id identify", parameters)
    }

    private var photoCameraPackage: String? = null

    /**
     * Cancels both jobs, clears the shown event and removes the saved entry. Removing the entry
     * also emits Back through clearSavedResults.
     */
    fun reset() {
        detectionJob?.cancel()
        detectionJob = null
        overlayJob?.cancel()
        overlayJob = null
        resultsState.value = null
        clearSavedResults()
    }

    /**
     * Returns tryEmit's result, which is false when the Close action cannot be buffered.
     */
    fun tryOpenCamera(): Boolean {
        return _events.tryEmit(FishIdAction.Close)
    }

    /**
     * handleBack then turns this event into a Close action.
     */
    fun showEmptyState() {
        resultsState.value = ScanEvent.DiscardFishId
    }

    fun clearErrorState() {
        resultsState.value = null
    }

    fun onSelectionChanged() {
        withResults { showOverlayForDetection(it) }
    }

    fun markSaving() {
        saveState.value = true
    }

    /**
     * Only the first call marks the reveal as played and persists it. Later calls return early.
     */
    fun onSaveResults() {
        withResults { result ->
            if (result.revealPlayed) return@withResults
            updateResults { copy(revealPlayed = true) }
            persistResultsState()
        }
    }

    /**
     * Removes only the SavedStateHandle entry, then emits Back.
     */
    fun clearSavedResults() {
        savedStateHandle.remove<SavedResultsState>(savedResultsKey)
        _events.tryEmit(FishIdAction.Back)
    }

    /**
     * Emits the Results action. applyPhoto calls this for each new photo.
     */
    fun sendActionAnalytics(): Boolean {
        return _events.tryEmit(FishIdAction.Results)
    }

    fun hideFilter() {
        state.value = state.value.copy(cameraPermissionGranted = false)
    }

    fun showFilter() {
        state.value = state.value.copy(cameraPermissionGranted = true)
    }

    /**
     * Clears any non-null event. The when lists every ScanEvent case, so a new case will not
     * compile until it is handled here.
     */
    fun dismissError() {
        when (resultsState.value) {
            is ScanEvent.Error,
            ScanEvent.NoResult,
            ScanEvent.CancelProcessing,
            ScanEvent.DiscardFishId,
            ScanEvent.CameraPermission -> clearErrorState()

            null -> Unit
        }
    }

    /**
     * NoResult and Error just close the event. CancelProcessing fully resets. DiscardFishId closes
     * the screen, and CameraPermission opens the permission settings.
     */
    fun handleBack() {
        when (resultsState.value) {
            is ScanEvent.Error,
            ScanEvent.NoResult -> {
                clearErrorState()
            }

            ScanEvent.CancelProcessing -> {
                reset()
            }

            ScanEvent.DiscardFishId -> {
                clearErrorState()
                _events.tryEmit(FishIdAction.Close)
            }

            ScanEvent.CameraPermission -> {
                clearErrorState()
                _events.tryEmit(FishIdAction.PermissionSettings)
            }

            null -> Unit
        }
    }

    companion object {
        /**
         * The key and cache file name shared by persistResultsState and restorePersistedResults.
         */
        private const val savedResultsKey = "fish_id_saved_results"
        private const val savedResultsCacheFileName = "fishid_results_recovery.jpg"
    }

    fun sharePhoto(uri: Uri) {
        if (isPerformingOneTimeAction) return
        isPerformingOneTimeAction = true

        saveState.value = true
        viewModelScope.launch {
            val bitmap = withContext(Dispatchers.IO) {
                PhotoStorage.decodeBitmap(appContext, uri)
            }

            // A URI that cannot be decoded ends the save indicator and shows a GENERIC error
            // without touching the current results.
            if (bitmap == null) {
                saveState.value = false
                resultsState.value = ScanEvent.Error(ScanEvent.ErrorType.GENERIC)
                return@launch
            }

            // The EXIF position can be null, in which case resolveLocation falls back to the
            // device and regulation locations.
            val location = withContext(Dispatchers.IO) {
                PhotoExif.getLatLng(appContext, uri)
            }

            applyPhoto(bitmap, location, "share", null, null)

            saveState.value = false
        }
    }

    /**
     * Saved to settings so the next ViewModel starts with the same flash mode.
     */
    fun setMode(mode: Int) {
        settingsHandler.setFishIdFlashMode(mode)
        cameraSettings.value = cameraSettings.value.copy(flashMode = mode)
    }

    fun setFacing(facing: Int) {
        cameraSettings.value = cameraSettings.value.copy(lensFacing = facing)
    }

    /**
     * The sequence is: record the source, drop the old work and ids, set Success with isProcessing
     * true, persist, start detection, then emit Results.
     */
    fun applyPhoto(
        bitmap: Bitmap,
        location: LatLng?,
        type: String,
        camera: String?,
        gotPermission: String?
    ) {
        setPhotoSource(type, camera, gotPermission)
        // The jobs are cancelled before the state is replaced, so late replies for the previous
        // photo are discarded.
        detectionJob?.cancel()
        overlayJob?.cancel()
        currentDetections = emptyList()
        currentPredictionId = java.util.UUID.randomUUID().toString()
        val (fallbackLocation, isFromDeviceOrPhoto) = resolveLocation(location)

        _uiState.value = FishIdResultState.Success(
            ResultsUiState(
                photo = bitmap,
                photoSource = photoSource,
                detectionOverlays = emptyList(),
                location = fallbackLocation,
                catchLocation = fallbackLocation.takeIf { isFromDeviceOrPhoto },
                isProcessing = true
            )
        )
        // Persisting before detection saves wasProcessing as true, so a restore after process
        // death runs detection again.
        persistResultsState()
        runDetection()
        sendActionAnalytics()
    }

    /**
     * Stops work and closes any event, but keeps the photo, the overlays and the saved entry. Only
     * the analysing flag is reset.
     */
    fun clearPhoto() {
        detectionJob?.cancel()
        detectionJob = null
        overlayJob?.cancel()
        overlayJob = null
        resultsState.value = null
        (_uiState.value as? FishIdResultState.Success)?.let { state ->
            if (state.result.isAnalysing) {
                clearLoading()
            }
        }
    }

    /**
     * Selecting the current index again does nothing. Identify itself starts only when
     * onSelectionChanged is called.
     */
    fun selectDetection(index: Int) {
        withResults { result ->
            if (result.selectedDetectionIndex != index) {
                updateResults { copy(selectedDetectionIndex = index) }
                persistResultsState()
            }
        }
    }

    /**
     * Sets the CameraPermission event, which handleBack turns into a PermissionSettings action.
     */
    fun showGenericError() {
        resultsState.value = ScanEvent.CameraPermission
    }

    /**
     * Sets the CancelProcessing event, which handleBack turns into a full reset.
     */
    fun showNetworkError() {
        resultsState.value = ScanEvent.CancelProcessing
    }
}
