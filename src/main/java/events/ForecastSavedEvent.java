package events;

import unnamed.TideLocation;

/** A forecast location was saved and became the current one. */
public class ForecastSavedEvent {
    public final TideLocation location;

    public ForecastSavedEvent(TideLocation location) {
        this.location = location;
    }
}
