/*
 * Closed set of states for a favourites view: an error message, a missing or empty result, or one
 * species with its favourite and loading flags.
 */
package unnamed

import com.melvenix.fishingpoints.species.dto.SpeciesListDTO

sealed class FavouritesState {

    data class Info(val text: ErrorInfo) : FavouritesState()

    data object Missing : FavouritesState()
    data object EmptyFavourites : FavouritesState()

    data class Specie(
        val data: SpeciesListDTO,
        val isFavourite: Boolean,
        val isLoading: Boolean,
    ) : FavouritesState()
}
