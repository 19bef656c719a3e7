package unnamed

import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.melvenix.fishingpoints.fishid.dto.FishIdPredictionReportDTO
import com.haroldadmin.cnradapter.NetworkResponse
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.SharingStarted
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.flow.map
import kotlinx.coroutines.flow.stateIn
import kotlinx.coroutines.launch

/**
 * Drives one photo report submission through ReportUiState and exposes the signed-in user's email,
 * with all coroutines running in viewModelScope so they end when the view model is cleared.
 */
class PredictionReportRepository(
    private val apiService: FishIdApiService,
    private val connectionCheck: NetworkMonitor,
    private val userRepository: UserRepository2
) : ViewModel() {

    /**
     * Starts as Idle, and only submitReport writes it afterwards, moving it to Sending and then to
     * Success, Error or NoInternet.
     */
    private val mutableState: MutableStateFlow<ReportUiState> = MutableStateFlow(ReportUiState.Idle)
    val state: StateFlow<ReportUiState> = mutableState.asStateFlow()

    // Apple "Hide My Email" relay addresses are not exposed
    val user: StateFlow<String?> = userRepository.userFlow().map { user ->
        user?.email?.takeIf { !it.contains("privaterelay.appleid", ignoreCase = true) }
    }.stateIn(
        scope = viewModelScope,
        started = SharingStarted.Eagerly,
        initialValue = null
    )

    init {
        // Fetches the user only when logged in with nothing cached yet, so the email flow can fill
        // in; runCatching swallows any failure and the email stays null.
        if (userRepository.isLoggedIn() && userRepository.userFlow().value == null) {
            viewModelScope.launch {
                runCatching { userRepository.getUser() }
            }
        }
    }

    fun submitReport(
        photoUri: String,
        locationLat: Double?,
        locationLng: Double?,
        locationName: String,
        notes: String?
    ) {
        val current = mutableState.value
        // Ignores a new call while a send is already in progress.
        if (current == ReportUiState.Sending) return

        viewModelScope.launch {
            // Retries until Sending is written with no change to the state between the read and
            // the write, whatever the prior state was.
            while (!mutableState.compareAndSet(mutableState.value, ReportUiState.Sending)) {
            }
            // The last field is always sent as the fixed value NONE.
            val request = FishIdPredictionReportDTO(
                notes,
                locationName,
                locationLat,
                locationLng,
                photoUri,
                "NONE"
            )
            val response = apiService.submitReport(request)
            // Any response that is not Success becomes Error when the device reports a connection
            // and NoInternet otherwise, so a failed call made offline shows NoInternet.
            val resultState = when (response) {
                is NetworkResponse.Success -> ReportUiState.Success
                else -> if (connectionCheck.isConnected()) ReportUiState.Error else ReportUiState.NoInternet
            }
            // Publishes the result the same way, and leaving Sending here lets later submitReport
            // calls through again.
            while (!mutableState.compareAndSet(mutableState.value, resultState)) {
            }
        }
    }

    private companion object
}
