package unnamed

/**
 * A catch_tides_data row: the tide data kept for a catch's place and hour (data is the serialized
 * tide, version and provider say what wrote it; tsId and tsName name the tide station).
 */
class CatchTidesData(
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
    var tsId: String? = null
    var tsName: String? = null
    var data: ByteArray? = null

    /** The serialized forecast (a backup carries it). */
    val payload: ByteArray? get() = data

    fun hasPayload(): Boolean = data != null
}
