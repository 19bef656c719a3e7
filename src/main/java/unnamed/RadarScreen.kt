/*
 * Connects a RadarViewModel to a stateless radar map UI. RadarScreen collects three things: the
 * view model state, the lifecycle state and the connectivity state. It turns changes in them into
 * toasts and view model refresh calls. It then passes the state as plain values to
 * RadarScreenContent and sends each RadarMapEvent either to one view model method or to a
 * navigation callback. RadarScreenContent keeps a local exception flag, reports back presses as
 * close events, and draws a dark top gradient behind RadarMapControls.
 */
package unnamed

import android.app.Activity
import android.widget.Toast
import androidx.activity.compose.BackHandler
import androidx.activity.compose.LocalActivity
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Brush
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.platform.LocalLifecycleOwner
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.dp
import androidx.lifecycle.Lifecycle
import com.melvenix.fishingpoints.AppClass
import com.melvenix.fishingpoints.R

@Composable
fun RadarScreen(
    viewModel: RadarViewModel,
    onSettingsClick: () -> Unit,
    onCloseClicked: () -> Unit,
    onMyPlacesClick: () -> Unit,
    onRadarSelected: () -> Unit
) {
    // Collected as Compose state, so each new stateFlow emission recomposes this screen with the
    // latest values.
    val state by viewModel.stateFlow.collectAsState()
    val lifecycleState by LocalLifecycleOwner.current.lifecycle.currentStateFlow.collectAsState()
    val context = LocalContext.current
    // Strings are resolved here because stringResource is composable and cannot be called inside
    // the LaunchedEffect coroutines below.
    val noNetworkError = stringResource(R.string.string_network_no_internet_error)
    val networkStatus by connectivityState()

    // Keyed on networkStatus, so this runs on first composition and again on every connectivity
    // change: Connected refreshes the timestamps and Offline shows a short toast.
    LaunchedEffect(networkStatus) {
        when (networkStatus) {
            is ConnectionState.Connected -> viewModel.refreshTimestamps()
            is ConnectionState.Offline ->
                Toast.makeText(context, noNetworkError, Toast.LENGTH_SHORT).show()
        }
    }

    val errorText = stringResource(R.string.string_network_loading_data_error)
    // The effect is keyed on Unit, so it runs once while the flag stays true. clearErrors resets
    // the flag, which removes the effect from composition. A later error therefore enters it again
    // and shows a fresh toast.
    if (state.hasErrorDuringFetchingTimeslotsOccurred) {
        LaunchedEffect(Unit) {
            Toast.makeText(context, errorText, Toast.LENGTH_SHORT).show()
            viewModel.clearErrors()
        }
    }

    // The activity is needed below to reach the application object that reports premium status.
    val activity = LocalActivity.current as Activity

    // Runs on each lifecycle change, but only RESUMED reapplies the application settings (the
    // user's premium state and the stored layer settings) and refreshes timestamps, so settings
    // are re-read whenever the screen resumes.
    LaunchedEffect(lifecycleState) {
        if (lifecycleState == Lifecycle.State.RESUMED) {
            // The cast requires the hosting application to be an AppClass.
            val application = activity.application as AppClass
            viewModel.setPremium(application.isPremium())
            viewModel.loadRadarSettings()
            viewModel.refreshTimestamps()
        }
    }

    // Each event maps to exactly one view model call or navigation callback, except CloseClicked,
    // which triggers both.
    RadarScreenContent(
        settings = state.settings,
        rainTimeslots = state.availableRainTimeslots,
        cloudTimeslots = state.availableCloudTimeSlots,
        lastFetchedTimestamp = state.lastFetchedTimestamp,
        timelineProgress = state.timelineProgress,
        areTilesLoading = state.areTilesLoading,
        areTimeslotsFetching = state.areTimeslotsFetching,
        isUserPremium = state.isUserPremium,
        isNetworkHealthBad = state.isNetworkHealthBad,
        successRatePercentage = state.successRatePercentage,
        isInitialized = state.isMapInitialized
    ) { event ->
        when (event) {
            is RadarMapEvent.SyncRainLayer -> viewModel.syncRainLayer()
            is RadarMapEvent.SyncRainOpacity -> viewModel.syncRainOpacity()
            is RadarMapEvent.SyncCloudLayer -> viewModel.syncCloudLayer()
            is RadarMapEvent.SyncCloudOpacity -> viewModel.syncCloudOpacity()
            is RadarMapEvent.StartRainCollection -> viewModel.startRainCollection()
            is RadarMapEvent.IndexChanged -> viewModel.setTimeIndex(event.index)
            is RadarMapEvent.TimeSelected -> viewModel.setLastTimestamp(event.timestamp)
            is RadarMapEvent.CloseClicked -> {
                // The health check is retried before the close callback is invoked.
                viewModel.retryHealthCheck()
                onCloseClicked()
            }
            is RadarMapEvent.SettingsClicked -> onSettingsClick()
            is RadarMapEvent.MyPlacesClicked -> onMyPlacesClick()
            is RadarMapEvent.PlayClicked -> viewModel.setLoadingFlag()
            is RadarMapEvent.PlayFinished -> viewModel.clearLoading()
            is RadarMapEvent.TimeChanged -> viewModel.setSelectedTimestamp(event.timestamp)
        }
    }
}

/**
 * Stateless layout for the radar screen: it receives already-extracted state and reports every
 * user action through onAction.
 */
@Composable
private fun RadarScreenContent(
    settings: RadarMapState,
    rainTimeslots: Map<Long, String>,
    cloudTimeslots: Map<Long, String>,
    lastFetchedTimestamp: Long,
    timelineProgress: Float?,
    areTilesLoading: Boolean,
    areTimeslotsFetching: Boolean,
    isUserPremium: Boolean,
    isNetworkHealthBad: Boolean,
    successRatePercentage: Double,
    isInitialized: Boolean,
    onAction: (RadarMapEvent) -> Unit
) {
    // Set by the controls through the last callback argument and cleared once the map reports it
    // is initialized; remember keeps it across recompositions only.
    var wasException by remember { mutableStateOf(false) }
    // Runs on first composition and whenever isInitialized changes. Every run sends PlayFinished,
    // which clears loading in the view model, even when isInitialized has turned false.
    LaunchedEffect(isInitialized) {
        if (isInitialized) {
            wasException = false
        }
        onAction(RadarMapEvent.PlayFinished)
    }

    // A back press is reported as a close event.
    BackHandler {
        onAction(RadarMapEvent.CloseClicked)
    }

    Box(modifier = Modifier.fillMaxSize()) {
        TopGradient(Modifier.align(Alignment.TopStart))
        // Only the timeslot keys (timestamps) reach the controls, in the maps' iteration order;
        // the String values are dropped here.
        RadarMapControls(
            settings,
            rainTimeslots.keys.toList(),
            cloudTimeslots.keys.toList(),
            lastFetchedTimestamp,
            timelineProgress,
            wasException,
            areTilesLoading,
            areTimeslotsFetching,
            isUserPremium,
            successRatePercentage,
            isNetworkHealthBad,
            onAction,
            { wasException = it }
        )
    }
}

@Composable
private fun TopGradient(modifier: Modifier = Modifier) {
    // A 100 dp full-width band that fades from 50% black at the top to transparent, darkening the
    // top edge of the map.
    Box(
        modifier = modifier
            .height(100.dp)
            .fillMaxWidth()
            .background(
                brush = Brush.verticalGradient(
                    colors = listOf(Color.Black.copy(alpha = 0.5f), Color.Transparent)
                )
            )
    )
}
