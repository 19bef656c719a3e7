package unnamed

/** What the user did to a layer in the map layers list. */
sealed class MapLayerAction {
    abstract val layer: GeoLayers.BaseGeoLayer

    /** The layer's switch was turned on or off. */
    data class ToggleLayer(override val layer: GeoLayers.BaseGeoLayer, val isChecked: Boolean) : MapLayerAction()

    /** The opacity slider is being dragged. */
    data class OpacityChanging(override val layer: GeoLayers.BaseGeoLayer, val opacity: Float) : MapLayerAction()

    /** The opacity slider was let go at this value. */
    data class OpacityChangeFinished(override val layer: GeoLayers.BaseGeoLayer, val opacity: Float) : MapLayerAction()
}
