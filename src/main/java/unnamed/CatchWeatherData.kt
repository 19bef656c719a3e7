package unnamed

/**
 * A catch_weather_data row: the weather kept for a catch's place and hour (data is the serialized
 * forecast, version and provider say what wrote it).
 */
class CatchWeatherData(
    val id: String,
    val timeUtc: Long,
    val timeDay: Int,
    val timeHour: Int,
    val timeMinute: Int,
    val timeMonth: Int,
    val timeYear: Int,
    val latitude: Double,
    val longitude: Double
) {
    var version: Int = 0
    var provider: String? = null
    var data: ByteArray? = null

    /** The serialized forecast (a backup carries it). */
    val payload: ByteArray? get() = data

    fun hasPayload(): Boolean = data != null
}
