package unnamed

import com.melvenix.fishingpoints.database.models.FP_Coordinate

/**
 * A db_coordinates row: one point of a place (location, trotline or trolling), ordered by order
 * within its place.
 */
class LocationKey(
    val id: String,
    val locationId: String,
    val latitude: Double,
    val longitude: Double,
    val accuracy: Double?,
    val speed: Double?,
    val timestamp: Long,
    val order: Int
) {
    fun toLocation(): FP_Coordinate = FP_Coordinate(id, latitude, longitude, accuracy, speed, timestamp, order)

    companion object {
        fun fromCoordinate(coordinate: FP_Coordinate, locationId: String): LocationKey = LocationKey(
            coordinate.id, locationId, coordinate.latitude, coordinate.longitude, coordinate.accuracy,
            coordinate.speed, coordinate.timestamp, coordinate.index
        )
    }
}
