/*
 * Maps each emitted species details object to whether it is marked favourite, counting a null flag
 * as false, and keeps the source order.
 */
package unnamed

import com.melvenix.fishingpoints.species.dto.SpeciesDetailsDataDTO
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.FlowCollector

class FavouriteBooleanFlow(
    private val source: Flow<SpeciesDetailsDataDTO>
) : Flow<Boolean> {
    override suspend fun collect(collector: FlowCollector<Boolean>) {
        source
            .collect { details -> collector.emit(details.isFavourite == true) }
    }
}
