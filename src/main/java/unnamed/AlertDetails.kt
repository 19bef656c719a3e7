/*
 * Holds a weather alert's attribution link, messages and area name and GeoJSON, printed under its
 * own label.
 */
package unnamed

data class AlertDetails(
    val attributionUrl: String?,
    val messages: List<WeatherAlertMessage>,
    val areaName: String?,
    val areaGeoJson: String?
) {
    override fun toString(): String {
        return "FP_WeatherAlertDetails(attributionUrl=$attributionUrl, messages=$messages, areaName=$areaName, " +
            "areaGeoJson=$areaGeoJson)"
    }
}
