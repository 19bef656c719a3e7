/*
 * Search outcomes: still searching, a found place with optional details, or coordinates only with
 * an offline flag.
 */
package unnamed

sealed interface SearchState2 {
    data object Searching : SearchState2

    data class Place2(
        val city: String?,
        val placeType: PlaceType2? = null,
        val region: String? = null,
        val country: String? = null
    ) : SearchState2

    data class NoCityInfo(
        val formattedCoordinates: String?,
        val isOffline: Boolean
    ) : SearchState2


}
