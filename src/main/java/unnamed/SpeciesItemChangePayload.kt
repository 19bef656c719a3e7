package unnamed

/**
 * The new flags of a species row whose favourite or loading state changed, for a partial bind.
 */
data class SpeciesItemChangePayload(
    val isFavourite: Boolean,
    val isLoading: Boolean,
)
