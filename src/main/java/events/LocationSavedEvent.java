package events;

import java.util.List;

import com.melvenix.fishingpoints.database.models.FP_BaseLocation;

/**
 * Locations were saved. type tells where the save came from (the user or a sync); a single save
 * by the user gets the catch prompt and the saved notice.
 */
public class LocationSavedEvent {
    private final List<FP_BaseLocation> locations;
    private final Object type;

    public LocationSavedEvent(List<FP_BaseLocation> locations) {
        this(locations, null);
    }

    public LocationSavedEvent(List<FP_BaseLocation> locations, Object type) {
        this.locations = locations;
        this.type = type;
    }

    public List<FP_BaseLocation> getLocations() {
        return locations;
    }

    public List<FP_BaseLocation> getItems() {
        return locations;
    }

    public Object getType() {
        return type;
    }
}
