package unnamed

/**
 * Where a fetch stands: the tide station list (TideRepository) and the regulation lookup
 * (RegulationMapViewModel, whose Located carries the located place).
 */
sealed class FetchingState {
    object Loading : FetchingState()
    object Success : FetchingState()
    object Error : FetchingState()
    object NoConnection : FetchingState()
    object NoInternet : FetchingState()
    object NotFound : FetchingState()
    data class Located(val location: Any) : FetchingState()
}
