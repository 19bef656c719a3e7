/*
 * Holds the UI state for the tide-station suggestion view and sends one-shot events to show,
 * collapse or hide it. The current location, the selected station and the repository's station
 * state are combined. Each combination filters the stations near the location, writes them into
 * uiState and then picks an event.
 */
package unnamed

import android.location.Location
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.melvenix.fishingpoints.forecasts.tides.json.JSON_TideStation
import kotlinx.coroutines.channels.Channel
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.flow.collectLatest
import kotlinx.coroutines.flow.combine
import kotlinx.coroutines.flow.receiveAsFlow
import kotlinx.coroutines.flow.update
import kotlinx.coroutines.launch

class TideStationsViewModel(
    private val tideStationsRepository: TideStationRepository
) : ViewModel() {
    private val _uiState = MutableStateFlow(TideStationsSuggestionViewUiState())
    val uiState: StateFlow<TideStationsSuggestionViewUiState> = _uiState.asStateFlow()

    /**
     * A buffered channel lets trySend return without suspending, and receiveAsFlow hands each
     * event to only one collector.
     */
    private val _events = Channel<TideEvent>(Channel.BUFFERED)
    private val eventFlow = _events.receiveAsFlow()

    private val locationFlow = MutableStateFlow<Location?>(null)
    private val selectedTideStationFlow = MutableStateFlow<JSON_TideStation?>(null)

    init {
        viewModelScope.launch {
            // collectLatest cancels a block that is still running when a newer combination
            // arrives, so only the latest inputs finish.
            combine(
                locationFlow,
                selectedTideStationFlow,
                tideStationsRepository.state
            ) { location, selectedTideStation, tideStationsData ->
                Triple(location, selectedTideStation, tideStationsData)
            }.collectLatest { (location, selectedTideStation, tideStationsState) ->
                val allStations = tideStationsState.tideStations
                val nearbyTideStations = TideStationUtils.filterStationsNear(location?.toLatLng(), allStations)

                // copy keeps the other fields, including collapsedMode, which is read just below.
                _uiState.update {
                    it.copy(
                        currentLocation = location,
                        nearbyTideStations = nearbyTideStations,
                        selectedTideStation = selectedTideStation
                    )
                }

                // A missing location or an empty nearby list sends Empty. Otherwise collapsedMode
                // chooses between Collapsed and Expanded.
                if (location != null) {
                    if (nearbyTideStations.isNotEmpty()) {
                        if (uiState.value.collapsedMode) {
                            _events.trySend(TideEvent.Collapsed)
                        } else {
                            _events.trySend(TideEvent.Expanded)
                        }
                    } else {
                        _events.trySend(TideEvent.Empty)
                    }
                } else {
                    _events.trySend(TideEvent.Empty)
                }
            }
        }
    }
}
