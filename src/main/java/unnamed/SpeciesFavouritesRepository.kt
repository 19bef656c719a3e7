package unnamed

import com.haroldadmin.cnradapter.NetworkResponse
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.flow.MutableSharedFlow
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.SharedFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asSharedFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.flow.update
import kotlinx.coroutines.launch

/**
 * The user's favourite species, shared by the species list and the species details. A change goes
 * to the species server for the signed-in account, which answers it with the list from then on;
 * its result reaches the screens once the server has taken it.
 */
class SpeciesFavouritesRepository(private val api: SpeciesRegionApi, private val scope: CoroutineScope) {

    /** No replay: a result reaches the screens collecting when it is made. */
    private val results = MutableSharedFlow<FavouriteResult>(extraBufferCapacity = 64)
    val favouriteResults: SharedFlow<FavouriteResult> = results.asSharedFlow()

    /** Ids of species whose favourite change is still in progress. */
    private val pending = MutableStateFlow(emptySet<String>())
    val favouriteIds: StateFlow<Set<String>> = pending.asStateFlow()

    fun setFavourite(id: String, favourite: Boolean) {
        if (id in pending.value) return
        pending.update { it + id }
        scope.launch {
            try {
                val response = if (favourite) api.addFavourite(id) else api.removeFavourite(id)
                results.emit(if (response is NetworkResponse.Success) FavouriteResult.Success(id, favourite) else FavouriteResult.Failure)
            } finally {
                pending.update { it - id }
            }
        }
    }
}
