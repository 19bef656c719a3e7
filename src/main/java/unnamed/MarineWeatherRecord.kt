/*
 * Marine weather reading for a station at a UTC time and position, with mutable name, status and
 * payload set after construction.
 */
package unnamed

data class MarineWeatherRecord(
    val stationId: String,
    val timeUtc: Long,
    val timeDay: Int,
    val timeHour: Int,
    val timeMinute: Int,
    val timeMonth: Int,
    val timeYear: Int,
    val latitude: Double,
    val longitude: Double
) {
    var name: String? = null

    var status: Int = 1

    /**
     * These three fields sit outside the constructor, so the data class's equals, hashCode and
     * copy ignore them.
     */
    var payload: ByteArray? = null

    fun hasPayload(): Boolean {
        return payload != null
    }

    override fun toString(): String {
        return "DB_CatchMarineWeatherData(cmwf_id=$stationId, cmwf_time_utc=$timeUtc, cmwf_time_day=$timeDay, " +
            "cmwf_time_hour=$timeHour, cmwf_time_minute=$timeMinute, cmwf_time_month=$timeMonth, " +
            "cmwf_time_year=$timeYear, cmwf_latitude=$latitude, cmwf_longitude=$longitude)"
    }
}
