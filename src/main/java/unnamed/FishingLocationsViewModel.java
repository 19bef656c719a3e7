/*
 * Shares the most recently picked location between screens: sendLocation pushes into a shared
 * flow, which getLocationFlow exposes directly and getSelectedLocation exposes as LiveData.
 */
package unnamed;

import androidx.lifecycle.FlowLiveDataConversions;
import androidx.lifecycle.LiveData;
import androidx.lifecycle.ViewModel;
import com.melvenix.fishingpoints.database.models.FP_BaseLocation;
import kotlinx.coroutines.channels.BufferOverflow;
import kotlinx.coroutines.flow.Flow;
import kotlinx.coroutines.flow.MutableSharedFlow;
import kotlinx.coroutines.flow.SharedFlowKt;

public final class FishingLocationsViewModel extends ViewModel {

    /**
     * No replay and a one-slot buffer that drops the oldest value, so tryEmit never suspends or
     * fails, and a slow collector sees only the latest location; with no active collector a sent
     * location is not kept.
     */
    private final MutableSharedFlow<FP_BaseLocation> locationChannel = SharedFlowKt.MutableSharedFlow(0, 1, BufferOverflow.DROP_OLDEST);

    private final Flow<FP_BaseLocation> locationFlow = this.locationChannel;

    /** The place picked in a list page, for the screen's details drawer. */
    private final LiveData<FP_BaseLocation> selectedLocation = FlowLiveDataConversions.asLiveData(this.locationFlow);


    public final Flow<FP_BaseLocation> getLocationFlow() {
        return this.locationFlow;
    }

    public final LiveData<FP_BaseLocation> getSelectedLocation() {
        return this.selectedLocation;
    }

    public final void sendLocation(FP_BaseLocation location) {
        this.locationChannel.tryEmit(location);
    }

}
