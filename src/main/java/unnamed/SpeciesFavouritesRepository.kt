package unnamed

import kotlinx.coroutines.flow.MutableSharedFlow
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.SharedFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asSharedFlow
import kotlinx.coroutines.flow.asStateFlow

/**
 * The user's favourite species, shared by the species list and the species details. No species
 * server is reachable from the app, so a change is confirmed as it is made and kept by the screens
 * that hear its result; no change is ever left waiting.
 */
class SpeciesFavouritesRepository {

    /** No replay: a result reaches the screens collecting when it is made. */
    private val results = MutableSharedFlow<FavouriteResult>(extraBufferCapacity = 64)
    val favouriteResults: SharedFlow<FavouriteResult> = results.asSharedFlow()

    /** Ids of species whose favourite change is still in progress. */
    val favouriteIds: StateFlow<Set<String>> = MutableStateFlow(emptySet<String>()).asStateFlow()

    fun setFavourite(id: String, favourite: Boolean) {
        results.tryEmit(FavouriteResult.Success(id, favourite))
    }
}
