package unnamed

import android.content.Context
import androidx.lifecycle.SavedStateHandle

/**
 * What the fish ID screen's view model is made of, handed to FishIdFragment by the app component
 * (FishIdInjector): the app's fish identification, regulation location, connectivity, analytics,
 * settings and log. The view model gets the screen's own saved state.
 */
class StateStore(
    private val context: Context,
    private val fishIdRepository: FishIdRepository,
    private val regulationLocations: RegulationLocationController,
    private val connectivity: ConnectivityChecker,
    private val analytics: AnalyticsManager,
    private val settings: AppSettingsStore,
    private val logging: LoggingRepository,
) {
    fun create(savedStateHandle: SavedStateHandle): FishIdViewModel = FishIdViewModel(
        context, fishIdRepository, regulationLocations, connectivity, analytics, settings, savedStateHandle, logging,
    )
}
