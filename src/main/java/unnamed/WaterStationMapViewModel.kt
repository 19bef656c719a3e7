/*
 * Reads navigation arguments from the saved state and exposes the selected map element as a
 * StateFlow, plus a visible flag seeded from that element's isFavourite. For the ViewModel's
 * lifetime it collects repository events. A success event for the same station updates the
 * element's favourite flag, writes it back to the saved state and updates visible.
 */
package unnamed

import androidx.lifecycle.SavedStateHandle
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.melvenix.fishingpoints.water.json.JSON_WaterStationMapElementData
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.launch

class WaterStationMapViewModel(
    private val waterStationRepository: StationSource,
    private val savedStateHandle: SavedStateHandle
) : ViewModel() {

    /**
     * Each argument falls back to false or an empty string when absent from the saved state.
     */
    val fromList: Boolean = savedStateHandle["from_list"] ?: false
    val source: String = savedStateHandle["source"] ?: String.empty()
    val listType: String = savedStateHandle["list_type"] ?: String.empty()
    val mapData: StateFlow<JSON_WaterStationMapElementData?> =
        savedStateHandle.getStateFlow("map_data", null)

    private val _visible =
        MutableStateFlow(mapData.value?.isFavourite ?: false)
    val visible: StateFlow<Boolean> = _visible.asStateFlow()

    init {
        viewModelScope.launch {
            waterStationRepository.eventFlow.collect { result ->
                mapData.value?.let { waterStationMapElementData ->
                    if (result is StationResult.Success && result.stationId == waterStationMapElementData.stationId) {
                        waterStationMapElementData.isFavourite = result.isFavourite
                        // Storing the mutated element under the same key keeps the saved copy in
                        // step with the new favourite flag.
                        savedStateHandle["map_data"] = waterStationMapElementData
                        _visible.value = result.isFavourite
                    }
                }
            }
        }
    }
}
