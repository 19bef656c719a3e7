package unnamed

/** Names of the attributes that tell a paywall which features the user can get. */
enum class AvailabilityKey(val key: String) {
    RainRadar("rain_radar_available"),
    NauticalCharts("nautical_charts_available"),
    RiverData("river_data_available"),
    Species("species_available"),
    MapLayers("map_layers_available"),
    Poi("poi_available")
}
