/*
 * Turns each favourite result into one user-facing message. A success names the species currently
 * shown and says whether it was added or removed. A failure gets a message chosen by connectivity.
 */
package unnamed

import com.melvenix.fishingpoints.R
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.FlowCollector

class FavouriteMessageFlow(
    private val source: Flow<FavouriteResult>,
    private val viewModel: FavouriteViewModel
) : Flow<ErrorInfo> {
    override suspend fun collect(collector: FlowCollector<ErrorInfo>) {
        source.collect { it ->
            val message = when (it) {
                is FavouriteResult.Success -> {
                    // Reads the view model's details when the result arrives; with no details
                    // loaded, the name is empty.
                    val species = viewModel.speciesDetailsFlow.value
                    val speciesName = species?.speciesName.orEmpty()

                    if (it.isFavourite)
                        ErrorInfo.Factory.create(
                            R.string.string_species_favourite_added,
                            speciesName
                        )
                    else
                        ErrorInfo.Factory.create(
                            R.string.string_species_favourite_removed,
                            speciesName
                        )
                }

                is FavouriteResult.Failure -> when (viewModel.connectionChecker.isConnected()) {
                    // If the device is connected at that moment, the message is a generic failure;
                    // if offline, it is the no-internet message.
                    true -> ErrorInfo.Factory.create(R.string.string_common_something_went_wrong)
                    false -> ErrorInfo.Factory.create(R.string.string_network_no_internet_error)
                }
            }

            collector.emit(message)
        }
    }

}
