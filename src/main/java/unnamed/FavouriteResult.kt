package unnamed

/** The outcome of a species favourite change: the species and its new state, or a failure. */
sealed class FavouriteResult {
    data class Success(val specieId: String, val isFavourite: Boolean) : FavouriteResult()
    data object Failure : FavouriteResult()
}
