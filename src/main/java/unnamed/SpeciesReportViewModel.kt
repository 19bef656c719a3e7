/*
 * Builds the form fields of a species report and posts them one report at a time. The outcome is
 * exposed as a state flow: Sending while the request runs, then Success on a successful response.
 * On failure it becomes Error or NoInternet, depending on whether the device is connected once the
 * response has come back.
 */
package unnamed

import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.haroldadmin.cnradapter.NetworkResponse
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.launch

/**
 * The species report dialog's view model: sends a missing-species or incorrect-regulation report to
 * the species server and tells its state (sending, sent, failed with or without a connection).
 */
class SpeciesReportViewModel(
    private val api: SpeciesRegionApi,
    private val connectionCheck: NetworkMonitor,
) : ViewModel() {

    class ReportState(val state: ReportUiState)

    private val mutableState = MutableStateFlow(ReportState(ReportUiState.Idle))
    val state: StateFlow<ReportState> = mutableState.asStateFlow()

    fun reportMissingSpecies(lat: Double, lon: Double, regionId: String?, message: String, email: String) {
        send(mapOf("type" to "missing_species", "lat" to lat.toString(), "lon" to lon.toString(),
            "region_id" to regionId, "message" to message, "email" to email))
    }

    fun reportIncorrectRegulation(
        speciesId: String, lat: Double, lon: Double, regionId: String, incorrectRegionId: String,
        message: String, email: String,
    ) {
        send(mapOf("type" to "incorrect_regulation", "species_id" to speciesId, "lat" to lat.toString(),
            "lon" to lon.toString(), "region_id" to regionId, "incorrect_region_id" to incorrectRegionId,
            "message" to message, "email" to email))
    }

    private fun send(fields: Map<String, String?>) {
        // A report asked for while another is sending is dropped, not queued.
        if (mutableState.value.state == ReportUiState.Sending) return
        mutableState.value = ReportState(ReportUiState.Sending)
        viewModelScope.launch {
            // Fields with a null value are left out before posting. Only regionId of a
            // missing-species report can be null, so that form may go without region_id.
            val result = when (api.sendReport(fields.filterValues { it != null }.mapValues { it.value!! })) {
                is NetworkResponse.Success -> ReportUiState.Success
                else -> if (connectionCheck.isConnected()) ReportUiState.Error else ReportUiState.NoInternet
            }
            // The result replaces Sending, so the guard above lets the next report through.
            mutableState.value = ReportState(result)
        }
    }
}
