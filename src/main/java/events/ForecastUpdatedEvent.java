package events;

import unnamed.TideLocation;

/** A stored forecast location was changed. */
public class ForecastUpdatedEvent {
    public final TideLocation location;

    public ForecastUpdatedEvent(TideLocation location) {
        this.location = location;
    }
}
