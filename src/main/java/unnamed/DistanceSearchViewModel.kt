/*
 * Sets up a search over place and tide-station providers, and formats distances through the
 * injected formatter. The search's enabled check asks the network monitor, and its results
 * provider is given the connectivity flow. A coroutine watches that flow and resets the
 * autocomplete client on each Connected state.
 */
package unnamed

import android.content.Context
import com.melvenix.fishingpoints.R
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import kotlinx.coroutines.launch

class DistanceSearchViewModel(
    private val context: Context,
    googlePlacesSearchProvider: GooglePlacesSearchProvider,
    tideStationsSearchProvider: TideStationSearchProvider,
    connectionCheck: NetworkMonitor,
    private val distanceConverter: UnitFormatter,
) : ViewModel() {
    /**
     * The search is given viewModelScope, which is cancelled when this ViewModel is cleared.
     */
    val searchState = SearchViewModel(
        SearchSettings(
            listOf(
                googlePlacesSearchProvider,
                tideStationsSearchProvider
            ),
            hint = ErrorInfo.fromResource(R.string.string_generic_search_placeholder_tidestations)
        ),
        scope = viewModelScope,
        enabledCheck = { connectionCheck.isConnected() },
        resultsProvider = { connectivityFlow(context) }
    )

    init {
        viewModelScope.launch {
            // The collector runs until viewModelScope is cancelled, and states other than
            // Connected are ignored.
            connectivityFlow(context).collect { isConnected ->
                // Reset the autocomplete client whenever the connection comes back
                when (isConnected) {
                    is ConnectionState.Connected -> PlaceAutocompleteHelper.INSTANCE.resetClient()
                    else -> {}
                }
            }
        }
    }

    /**
     * Has no rounding or unit logic of its own; the formatter decides the output.
     */
    public fun formatDistance(distance: Float): String = distanceConverter.formatDistance(distance)
}
