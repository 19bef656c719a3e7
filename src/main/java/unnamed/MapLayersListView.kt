/*
 * Renders the map layers panel as Compose UI: a header with a fading title and badge, followed by
 * either a list of layer switches or a loading, error or empty status row. The section reads the
 * view model's state flow and passes its layer set into the list. The list keeps the id of the one
 * layer that is switched on in remembered state. A switch change flows up through the list's
 * callback to the section, which sets its expanded flag, fades the header out or back in, and
 * tells its caller whether a layer is now selected.
 */
package unnamed

import androidx.compose.animation.core.animateFloatAsState
import androidx.compose.animation.core.tween
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.width
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableFloatStateOf
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.alpha
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.dp
import com.google.android.gms.maps.model.LatLng
import com.melvenix.fishingpoints.R

// region List View

@Composable
fun MapLayersListView(
    layers: Set<GeoLayers.BaseGeoLayer>,
    isReadOnly: Boolean,
    filterText: String,
    location: LatLng?,
    dateFormatter: DateFormatter,
    onClearSelection: () -> Unit,
    onLayerSelected: (String?) -> Unit,
    onLayerAction: (MapLayerAction) -> Unit,
    onLayerNameChanged: (String?) -> Unit,
) {
    val context = LocalContext.current
    // Holds the id of the layer whose switch is on, or null when none is. It also drives the flag
    // passed to every other row.
    val (selectedLayerName, setSelectedLayer) = remember { mutableStateOf<String?>(null) }
    val (_, setLayerToggled) = remember { mutableStateOf(false) }

    // Turning a switch on records and reports that layer's id. Turning any switch off clears the
    // selection and reports null, so at most one id is held at a time.
    val onLayerSelectionChanged: (String?, Boolean) -> Unit = { layerId, toggled ->
        setSelectedLayer(if (toggled) layerId else null)
        setLayerToggled(toggled)
        onLayerNameChanged(if (toggled) layerId else null)
    }

    Box(
        modifier = Modifier
            .fillMaxWidth()
            .background(Color.Transparent)
    ) {
        Column {
            layers.forEach { layer ->
                val layerType = remember(layer) { layer.getMetadata()?.layerType }
                // Layers with no metadata or an undefined type get neither a row nor a spacer.
                if (layerType != null && layerType != GeoLayers.LayerType.UNDEFINED) {
                    // Zero is passed as the icon resource when the type supplies none.
                    val iconRes = layerType.getIconRes() ?: 0
                    val title = stringResource(layerType.getTypeLabelRes() ?: R.string.string_unknown)
                    // The coverage text is built from the current location and the date formatter,
                    // and falls back to the unknown label when the type returns null.
                    val subtitle = layerType.getCoverageLabel(
                        location,
                        dateFormatter,
                        context
                    ) ?: context.getString(R.string.string_unknown)
                    // The ninth argument is true only when some layer is selected, this layer has
                    // an id, and that id differs from the selection. For example, with "b"
                    // selected, row "a" gets true and row "b" gets false; with nothing selected,
                    // every row gets false.
                    MapLayerSwitchView(
                        layer,
                        isReadOnly,
                        iconRes,
                        title,
                        subtitle,
                        selectedLayerName,
                        onLayerSelected,
                        onLayerAction,
                        selectedLayerName != null && layer.getLayerId() != null && layer.getLayerId() != selectedLayerName,
                        { isChecked ->
                            onLayerSelectionChanged(
                                layer.getLayerId(),
                                isChecked
                            )
                        }
                    )
                    Spacer(modifier = Modifier.height(8.dp))
                }

            }
            // The search field appears only when the list is not read-only.
            if (!isReadOnly) {
                MapLayerSearchField(
                    filterText = filterText,
                    onClearSelection = onClearSelection
                )
            }
        }
    }
}

// endregion

// region Section View

@Composable
fun MapLayersSectionView(
    viewModel: MapLayerViewModel2,
    helper: ZendeskHelpButton,
    onLayerNameChanged: (String?) -> Unit,
    onLayerSelected: (Boolean) -> Unit,
) {
    // Reading the collected state here makes each new state emitted by the view model recompose
    // the section.
    val state = viewModel.state.collectAsState().value

    val (_, setFilterText) = remember { mutableStateOf<String?>(null) }
    // True while a layer is selected; it sets the header's fade target below.
    val (isExpanded, setExpanded) = remember { mutableStateOf(false) }
    val (animatedAlpha, setAnimatedAlpha) = remember { mutableFloatStateOf(1f) }

    // Reruns on each change of isExpanded, setting the target alpha to 0 when expanded and 1 when
    // collapsed.
    LaunchedEffect(isExpanded) {
        setAnimatedAlpha(if (isExpanded) 0f else 1f)
    }

    // Animates toward the target alpha, taking 100 ms when expanding and 250 ms when collapsing.
    val alphaAnimation by animateFloatAsState(
        targetValue = animatedAlpha,
        animationSpec = tween(if (isExpanded) 100 else 250),
        label = "alphaAnimation"
    )

    Box(
        modifier = Modifier
            .fillMaxWidth()
            .background(Color.Transparent)
    ) {
        // The branches below are checked in order. A non-empty list is shown even while a fetch is
        // running or an error is set; otherwise loading comes first, then the error, then the
        // empty message.
        Column(modifier = Modifier.fillMaxWidth()) {
            Row(
                modifier = Modifier.padding(horizontal = 10.dp),
                verticalAlignment = Alignment.CenterVertically
            ) {
                Text(
                    text = stringResource(id = R.string.string_map_layers),
                    modifier = Modifier.alpha(alphaAnimation),
                    color = Color.White,
                    maxLines = 1,
                    style = MaterialTheme.typography.sectionTitle
                )
                Spacer(modifier = Modifier.width(8.dp))

                // The badge uses the title's animated alpha, so both fade together.
                NewBadge(stringResource(R.string.string_new).uppercase(), alphaAnimation)

                // The weighted box fills the rest of the row, so the help button sits at the far
                // end.
                Box(modifier = Modifier.weight(1f)) {
                    helper.drawHelpCenterButton(
                        modifier = Modifier.align(Alignment.CenterEnd),
                        feature = MapFeatureSource.MapFeature.MAP_LAYERS,
                        source = "map layers",
                    )
                }
            }

            // Map Layers List
            if (state.availableMapLayers.isNotEmpty()) {
                Spacer(modifier = Modifier.height(8.dp))
                // A non-null id from the list expands the section and reports true to the caller;
                // null collapses it and reports false. Clearing the search field sends null
                // straight to the caller's onLayerNameChanged and leaves the expanded flag as it
                // is.
                MapLayersListView(
                    layers = state.availableMapLayers,
                    isReadOnly = state.isUserPremium,
                    filterText = state.premiumButtonText,
                    location = viewModel.mapLayerRepository.getCurrentLocation(),
                    dateFormatter = viewModel.resourceProvider,
                    onClearSelection = { onLayerNameChanged(null) },
                    onLayerSelected = onLayerNameChanged,
                    onLayerAction = { action -> viewModel.onMapLayerAction(action) },
                    onLayerNameChanged = { name: String? ->
                        setFilterText(name)

                        setExpanded(name != null)
                        onLayerSelected(name != null)
                    }
                )
            } else if (state.isAvailableMapLayersListFetching) {
                MapLayersStatusView(true, stringResource(R.string.string_dialog_loading))
            } else if (state.isAvailableMapLayersListFetchingError != null) {
                val noInternetText = stringResource(R.string.string_network_no_internet_error)
                val loadingErrorText = stringResource(R.string.string_network_loading_data_error)
                val featureUnavailableText = stringResource(R.string.string_feature_unavailable)
                // Keyed on the error value, so the message is picked again only when the error
                // changes. The three strings are resolved above because stringResource is
                // composable and cannot be called inside remember's calculation.
                val fetchErrorText = remember(state.isAvailableMapLayersListFetchingError) {
                    // With no else branch, this when must cover every LayerLoadState case; the
                    // non-null assertion relies on the enclosing null check.
                    when (state.isAvailableMapLayersListFetchingError!!) {
                        LayerLoadState.NoInternet -> noInternetText
                        LayerLoadState.LoadingError -> loadingErrorText
                        LayerLoadState.FeatureNotAvailable -> featureUnavailableText
                    }
                }

                MapLayersStatusView(false, fetchErrorText)
            } else {
                // Reached when there are no layers, no fetch is running and no error is set.
                MapLayersStatusView(false, stringResource(R.string.string_map_layers_empty))
            }
        }
    }
}

// endregion
