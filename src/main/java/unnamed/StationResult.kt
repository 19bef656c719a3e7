package unnamed

/** The outcome of a change of a water station's favourite flag. */
sealed class StationResult(val stationId: String) {
    class Success(stationId: String, val isFavourite: Boolean) : StationResult(stationId)
    class Failure(stationId: String, val error: Throwable) : StationResult(stationId)
}
