/*
 * Carries the list of deleted locations to subscribers, who read it back through getLocations();
 * the constructor keeps the list it is given as is.
 */
package events;

import java.util.List;

import com.melvenix.fishingpoints.database.models.FP_BaseLocation;

/** Locations were deleted. */
public class LocationsDeletedEvent {
    private final List<FP_BaseLocation> locations;

    public LocationsDeletedEvent(List<FP_BaseLocation> locations) {
        this.locations = locations;
    }

    public List<FP_BaseLocation> getLocations() {
        return locations;
    }
}
