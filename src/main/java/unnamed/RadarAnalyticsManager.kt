package unnamed

import org.json.JSONObject

/**
 * The radar screen's analytics: the layers shown when it opens, and the layer settings the user
 * holds, as user properties of the app's analytics.
 */
class RadarAnalyticsManager(private val analytics: AnalyticsManager) {

    /** A new radar session begins: the layers of the last one no longer count. */
    fun resetSession() = analytics.clearUserProperty("radar layers")

    fun trackLayers(source: String, layers: String) {
        analytics.setUserProperty("radar layers", layers)
        analytics.logEvent("radar map view", JSONObject().put("source", source).put("layers", layers))
    }

    fun trackRainOpacity(enabled: Boolean) = analytics.setUserProperty("radar rain", enabled)

    fun trackRainLayer(enabled: Boolean) = analytics.setUserProperty("radar cloud", enabled)

    fun trackCloudLayer(enabled: Boolean) = analytics.setUserProperty("radar coverage", enabled)

    fun trackPlaceType(placeType: String) = analytics.setUserProperty("radar place type", placeType)
}
