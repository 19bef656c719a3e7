/*
 * Hosts the fish identification flow as a Compose navigation graph with two destinations, Camera
 * and Results, inside a ComposeView. The view model is built by the injected model from the
 * fragment's SavedStateHandle, so injection in onAttach has to run before onCreate first reads
 * viewModel. onCreate handles the camera permission or, for an image sent with ACTION_SEND, hands
 * it to sharePhoto. After that the view model's events stream drives every screen change through
 * onAction, and a SpeciesDetails event leaves the graph by passing the predictions to the activity
 * as a SpeciesDetailsNavigator.
 */
package com.melvenix.fishingpoints.fishid.ui

import android.Manifest
import android.content.Context
import android.content.Intent
import android.content.pm.PackageManager
import android.graphics.Bitmap
import android.net.Uri
import android.os.Bundle
import android.provider.Settings
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.activity.compose.BackHandler
import androidx.activity.result.contract.ActivityResultContracts
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.material3.CircularProgressIndicator
import androidx.compose.material3.MaterialTheme
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.platform.ComposeView
import androidx.core.content.ContextCompat
import androidx.core.content.IntentCompat
import androidx.fragment.app.Fragment
import androidx.fragment.app.viewModels
import androidx.lifecycle.createSavedStateHandle
import androidx.lifecycle.viewmodel.initializer
import androidx.lifecycle.viewmodel.viewModelFactory
import androidx.navigation.NavHostController
import androidx.navigation.compose.NavHost
import androidx.navigation.compose.composable
import androidx.navigation.compose.rememberNavController
import com.google.android.gms.maps.model.LatLng
import com.melvenix.fishingpoints.fishid.domain.FishIdResult
import com.melvenix.fishingpoints.species.ui.SpeciesDetailsNavigator
import dagger.hilt.android.internal.managers.FragmentComponentManager
import unnamed.ExtendedTracker
import unnamed.FishIdDialogs
import unnamed.FishIdFragmentInjector
import unnamed.FishIdResultScreen
import unnamed.FishIdResultState
import unnamed.FishIdViewModel
import unnamed.StateStore
import unnamed.fishIdCameraScreen

/**
 * The first screen of FishIdActivity: the camera (or the gallery) for a photo of a fish, then the
 * photo with the fish found in it; going on with one opens the details of the species the server
 * names for it in the activity's container. An image shared to the app (the activity's share alias)
 * goes straight to its results. The app component injects [model] when the fragment attaches.
 */
class FishIdFragment : Fragment(), ExtendedTracker {

    /**
     * Set by injectFishIdFragment during onAttach; because it is lateinit, creating viewModel
     * before the fragment attaches would throw UninitializedPropertyAccessException.
     */
    lateinit var model: StateStore

    private val componentManager by lazy { FragmentComponentManager(this) }
    /**
     * Keeps onAttach from injecting a second time if the same instance is attached again.
     */
    private var injected = false

    /**
     * viewModels creates the view model on first access and reuses it across configuration
     * changes, so model.create runs only once per fragment scope.
     */
    private val viewModel: FishIdViewModel by viewModels {
        viewModelFactory { initializer { model.create(createSavedStateHandle()) } }
    }

    /**
     * Registered as a field initializer because registerForActivityResult must be called before
     * the fragment reaches the created state.
     */
    private val cameraPermission = registerForActivityResult(ActivityResultContracts.RequestPermission()) { granted ->
        if (granted) {
            viewModel.showFilter()
        } else {
            viewModel.hideFilter()
            // A refusal hides the filter and then reports a generic error.
            viewModel.showGenericError()
        }
    }

    /** An image shared to the app, which the screen identifies instead of taking a photo. */
    private val sharedImage: Uri?
        get() = requireActivity().intent.takeIf { it.action == Intent.ACTION_SEND }
            ?.let { IntentCompat.getParcelableExtra(it, Intent.EXTRA_STREAM, Uri::class.java) }

    /**
     * Delegates to Hilt's component manager, which builds this fragment's component from its host
     * activity's component.
     */
    override fun generatedComponent(): Any = componentManager.generatedComponent()

    override fun onAttach(context: Context) {
        super.onAttach(context)
        if (!injected) {
            injected = true
            (generatedComponent() as FishIdFragmentInjector).injectFishIdFragment(this)
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        val shared = sharedImage
        // The source passed to tracking is "share" for a shared image; otherwise it is the
        // intent's "source" extra, which may be null.
        viewModel.trackViewOnce(if (shared != null) "share" else requireActivity().intent.getStringExtra("source"))
        if (ContextCompat.checkSelfPermission(requireContext(), Manifest.permission.CAMERA) == PackageManager.PERMISSION_GRANTED) {
            viewModel.showFilter()
        } else if (savedInstanceState == null && shared == null) {
            cameraPermission.launch(Manifest.permission.CAMERA)
        }
        if (savedInstanceState == null && shared != null) viewModel.sharePhoto(shared)
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View =
        ComposeView(inflater.context).apply { setContent { MaterialTheme { Screens() } } }

    @Composable
    private fun Screens() {
        val navController = rememberNavController()
        // Keyed on navController, so the collector restarts only when the controller changes, and
        // each event is handled by onAction.
        LaunchedEffect(navController) { viewModel.events.collect { onAction(it, navController) } }
        // Opens on Results when there is a shared image or the view model already holds a Success,
        // for example after recreation. NavHost uses this value only when it first sets up the
        // graph.
        val start = if (sharedImage != null || viewModel.uiStateFlow.value is FishIdResultState.Success) FishIdAction.Results else FishIdAction.Camera
        NavHost(navController, startDestination = start.name) {
            composable(FishIdAction.Camera.name) { Camera() }
            composable(FishIdAction.Results.name) { Results() }
        }
        val event by viewModel.resultFlow.collectAsState()
        // Dialogs come from resultFlow; confirming one calls handleBack.
        FishIdDialogs(event, onDismiss = viewModel::dismissError, onConfirm = viewModel::handleBack)
    }

    @Composable
    private fun Camera() {
        val camera by viewModel.filterFlow.collectAsState()
        val settings by viewModel.settingsFlow.collectAsState()
        val saving by viewModel.savingFlow.collectAsState()
        fishIdCameraScreen(
            hasCameraPermission = camera.cameraPermissionGranted,
            retry = saving,
            retryCount = settings.flashMode,
            flashMode = settings.lensFacing,
            getCaptureMode = viewModel::setMode,
            captureMode = viewModel::setFacing,
            setFlashMode = { bitmap, location, type, cameraName, permission ->
                viewModel.applyPhoto(bitmap as Bitmap, location as LatLng?, type as String, cameraName as String?, permission as String?)
            },
            retryClick = { viewModel.tryOpenCamera() },
        )
    }

    @Composable
    private fun Results() {
        val state by viewModel.uiStateFlow.collectAsState()
        // Leaving the results asks first: the result is lost.
        BackHandler { viewModel.showEmptyState() }
        // Anything other than Success leaves result null and shows the spinner below.
        val result = (state as? FishIdResultState.Success)?.result
        if (result == null) {
            // A shared image is still being read.
            Box(Modifier.fillMaxSize().background(Color.Black), contentAlignment = Alignment.Center) {
                CircularProgressIndicator(color = Color.White)
            }
            return
        }
        FishIdResultScreen(
            state = result,
            onRetakeClick = viewModel::reset,
            onBackClick = viewModel::showEmptyState,
            onContinueClick = viewModel::onSelectionChanged,
            onRetryClick = viewModel::showNetworkError,
            onDetectionSelected = viewModel::selectDetection,
            onOverlayClick = viewModel::onSelectionChanged,
        )
    }

    private fun onAction(action: FishIdAction, navController: NavHostController) {
        when (action) {
            FishIdAction.Camera -> navController.navigate(FishIdAction.Camera.name)
            // Skips navigation when Results is already showing, so repeated events never stack a
            // second Results entry.
            FishIdAction.Results -> if (navController.currentDestination?.route != FishIdAction.Results.name) {
                navController.navigate(FishIdAction.Results.name)
            }
            // Back to the camera for another photo (the results of a shared image have no camera beneath).
            FishIdAction.Back -> if (!navController.popBackStack()) {
                navController.navigate(FishIdAction.Camera.name) { popUpTo(FishIdAction.Results.name) { inclusive = true } }
            }
            // Pops the current screen, or finishes the activity when nothing is left to pop.
            FishIdAction.Close -> if (!navController.popBackStack()) requireActivity().finish()
            // Opens the system's details screen for this app's package, where the user can grant
            // the camera permission.
            FishIdAction.PermissionSettings -> startActivity(
                Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, Uri.fromParts("package", requireContext().packageName, null))
            )
            is FishIdAction.SpeciesDetails -> openSpeciesDetails(action)
        }
    }

    /** The details of the most likely species, with the whole result (the other species, the photo, the place). */
    private fun openSpeciesDetails(action: FishIdAction.SpeciesDetails) {
        // With no predictions nothing happens, and the photo is kept.
        val first = action.predictions.firstOrNull() ?: return
        // The photo is cleared before the details are opened. The details still receive the
        // photoUri through the result passed below.
        viewModel.clearPhoto()
        (requireActivity() as SpeciesDetailsNavigator).openSpecieDetails(
            first.sid,
            first.speciesCommonName,
            action.regulationLocation?.regionId,
            FishIdResult.Predictions(
                predictions = action.predictions,
                location = action.location,
                predictionId = action.predictionId,
                regulationLocation = action.regulationLocation,
                catchLocation = action.catchLocation,
                photoUri = action.photoUri,
                detectionId = action.detectionId,
                type = action.type,
                detectionBbox = action.detectionBbox,
                detectionPolygon = action.detectionPolygon,
            ),
        )
    }
}
