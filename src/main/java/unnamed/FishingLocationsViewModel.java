package unnamed;

import androidx.lifecycle.ViewModel;
import com.melvenix.fishingpoints.database.models.FP_BaseLocation;

public final class FishingLocationsViewModel extends ViewModel {

    /**
     * Anything sent here is emitted by locationFlow, which wraps this same channel.
     */
    private final AdSize locationChannel = ChannelFactory.create(0, null, null, 7, null);

    private final Flow locationFlow = FlowConverter.toFlow(this.locationChannel);


    public final Flow getLocationFlow() {
        return this.locationFlow;
    }

    public final void sendLocation(FP_BaseLocation location) {
        this.locationChannel.send(location);
    }

}
