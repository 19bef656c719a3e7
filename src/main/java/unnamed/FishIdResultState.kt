package unnamed

/** What the fish ID results screen shows: nothing yet, or a photo with its results. */
sealed class FishIdResultState {
    data object Idle : FishIdResultState()

    data class Success(val result: ResultsUiState) : FishIdResultState()
}

/** The step of fish identification that failed: finding the fish, or naming its species. */
enum class FailedStep { DETECTION, PREDICTION }
