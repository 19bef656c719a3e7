/*
 * Keeps the map-layers screen state in one StateFlow, fed by purchase and layer repository flows
 * that collectors started in init copy into their own fields. The layer collector also reports
 * per-type visibility as analytics user properties. UI actions edit the state, persist through the
 * repository and drive a map manager once one is attached.
 */
package unnamed

import android.content.Context
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.melvenix.fishingpoints.R
import com.melvenix.fishingpoints.purchase.PurchaseManager
import kotlinx.coroutines.flow.FlowCollector
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.flow.update
import kotlinx.coroutines.launch
import unnamed.GeoLayers.BaseGeoLayer
import unnamed.GeoLayers.GeoLayer
import unnamed.GeoLayers.LayerType

class MapLayerViewModel2(
    private val context: Context,
    val mapLayerRepository: LayerRepository,
    private val saleManager: SaleManager,
    private val drawerExpPremiumExperiment: DrawerExperiment,
    val purchaseManager2: PurchaseManager,
    val analyticsManager: AnalyticsManager,
    val resourceProvider: DateFormatter,
) : ViewModel() {

    /**
     * Every write uses update with copy, so each collector changes only its own field.
     */
    private val _state = MutableStateFlow(MapLayersState())
    val state: StateFlow<MapLayersState> = _state.asStateFlow()

    /**
     * Null until setMapLayerMapManager is called; until then actions skip the map calls but still
     * change state and the repository.
     */
    private var mapManager: GeoLayerManager? = null

    init {

        // Computed once here; later premium or sale changes don't refresh this text.
        _state.update { it.copy(premiumButtonText = buildButtonText()) }

        // One coroutine per flow, so a slow flow doesn't hold up the others; all end when the
        // ViewModel is cleared.
        viewModelScope.launch {
            purchaseManager2.premiumFlow().collect(PremiumStateCollector())
        }

        viewModelScope.launch {
            mapLayerRepository.loadingFlow.collect(SaleStateCollector())
        }

        viewModelScope.launch {
            mapLayerRepository.errorFlow().collect(MapLayerResultCollector())
        }

        viewModelScope.launch {
            mapLayerRepository.layersFlow().collect(LayerVisibilityCollector())
        }
    }

    /**
     * Picks the premium button label: a trial label when a trial can be offered, otherwise
     * upgrade, resubscribe or reactivate wording.
     */
    private fun buildButtonText(): String {
        // A trial is offered only when one is available and no sale is active; an active sale
        // always falls through to the upgrade branch.
        val hasTrialAvailable = purchaseManager2.hasTrialAvailable() && !saleManager.isSaleActive()
        saleManager.isSaleActive()
        if (!hasTrialAvailable) {
            val purchaseStrId = R.string.string_premium_upgrade_now
            return if (drawerExpPremiumExperiment.isEnabled()) {
                // Exposure is logged only on this path, when no trial is offered and the
                // experiment is enabled.
                if (drawerExpPremiumExperiment.shouldTrackExposure())
                    drawerExpPremiumExperiment.trackExposure()
                when {
                    // Order counts: a subscription reported both expired and paused gets the
                    // resubscribe text, and any other status falls back to the upgrade text.
                    drawerExpPremiumExperiment.isSubscriptionExpired() || drawerExpPremiumExperiment.isSubscriptionCanceled() -> context.getString(R.string.string_premium_resubscribe)
                    drawerExpPremiumExperiment.isSubscriptionPaused() || drawerExpPremiumExperiment.isSubscriptionOnHold() -> context.getString(R.string.string_premium_reactivate)
                    else -> context.getString(purchaseStrId)
                }
            } else {
                context.getString(purchaseStrId)
            }
        } else {
            val purchaseStrId = R.string.string_premium_start_trial_button
            return context.getString(purchaseStrId)
        }
    }

    inner class PremiumStateCollector : FlowCollector<Boolean> {
        override suspend fun emit(isPremium: Boolean) {
            updatePremium(isPremium)
        }

        private suspend fun updatePremium(isPremium: Boolean) {
            _state.update { it.copy(isUserPremium = isPremium) }
        }
    }

    inner class SaleStateCollector : FlowCollector<Boolean> {
        override suspend fun emit(isFetching: Boolean) {
            updateSale(isFetching)
        }

        private suspend fun updateSale(isFetching: Boolean) {
            _state.update { it.copy(isAvailableMapLayersListFetching = isFetching) }
        }
    }

    inner class MapLayerResultCollector : FlowCollector<LayerLoadState?> {
        override suspend fun emit(result: LayerLoadState?) {
            updateResult(result)
        }

        private suspend fun updateResult(dl: LayerLoadState?) {
            _state.update { it.copy(isAvailableMapLayersListFetchingError = dl) }
        }
    }

    inner class LayerVisibilityCollector : FlowCollector<Set<BaseGeoLayer>> {
        override suspend fun emit(layers: Set<BaseGeoLayer>) {
            updateLayerVisibility(layers)
        }

        private suspend fun updateLayerVisibility(layers: Set<BaseGeoLayer>) {
            _state.update { it.copy(availableMapLayers = layers) }
            // For each layer type except UNDEFINED and those without an API name, records whether
            // the set holds a layer of that type; a type whose getApiName() is X sets
            // map_layers_cansee_X to true or false.
            LayerType.entries.forEach { analyticEntry ->
                if (analyticEntry == LayerType.UNDEFINED || analyticEntry.getApiName() == null) return@forEach
                val eventName = "map_layers_cansee_${analyticEntry.getApiName()}"
                val isEntryVisible = layers.firstOrNull { it.getLayerType() == analyticEntry } != null
                analyticsManager.setUserProperty(eventName, isEntryVisible)
            }
        }
    }

    fun onMapLayerAction(mapLayerAction: MapLayerAction) {
        when (mapLayerAction) {
            is MapLayerAction.ToggleLayer -> {
                val isChecked = mapLayerAction.isChecked
                val layerType = mapLayerAction.layer.getLayerType()

                // The visibility is saved, then the map changes (a refresh of the layers that read
                // the saved selection meanwhile can't undo it). Until a manager is set, only the
                // saved visibility changes.
                viewModelScope.launch {
                    mapLayerRepository.toggleLayer(layerType, isChecked, true)
                    mapManager?.setLayerSelected(mapLayerAction.layer, isChecked)
                }
            }

            is MapLayerAction.OpacityChangeFinished -> {
                val newOpacity = mapLayerAction.opacity
                val layerType = mapLayerAction.layer.getLayerType()

                // The map receives the inverse of opacity as progress: opacity 0.3 gives 1f - 0.3
                // = 0.7. This runs at once; saving the final value happens in a coroutine.
                mapManager?.setLayerProgress(mapLayerAction.layer.getLayerType(), 1f - newOpacity)

                viewModelScope.launch {
                    mapLayerRepository.setLayerOpacity(layerType, newOpacity)
                }
            }

            is MapLayerAction.OpacityChanging -> {
                // Only the map and the in-memory state change here; nothing is saved, so a drag
                // causes no repository writes until OpacityChangeFinished.
                val newOpacity = mapLayerAction.opacity
                val layerTypeToUpdate = mapLayerAction.layer.getLayerType()

                mapManager?.setLayerProgress(mapLayerAction.layer.getLayerType(), 1f - newOpacity)

                // Copies the matching layer at the new opacity; the when compiles as an expression
                // only because every BaseGeoLayer is a GeoLayer.
                val updatedLayers = _state.value.availableMapLayers.map { layer ->
                    when (layer) {
                        is GeoLayer -> {
                            if (layer.getLayerType() == layerTypeToUpdate) {
                                layer.copy(
                                    opacity = newOpacity,
                                )
                            } else {
                                layer
                            }
                        }
                    }
                }.toSet()

                _state.update { currentState ->
                    currentState.copy(availableMapLayers = updatedLayers)
                }
            }

        }
    }

    /**
     * Attaches the map that later actions drive; a second call replaces the earlier manager.
     */
    fun setMapLayerMapManager(fpMapLayerMapManager: GeoLayerManager) {
        mapManager = fpMapLayerMapManager
    }
}
