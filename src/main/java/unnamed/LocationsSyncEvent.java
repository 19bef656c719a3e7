package unnamed;

import com.melvenix.fishingpoints.database.models.FP_BaseLocation;

import java.util.List;

/**
 * Places were updated by a sync: localChange is set when the change was made on this device,
 * changeType says what kind of change it was (SYNC for a full sync).
 */
public class LocationsSyncEvent {
    private final List<FP_BaseLocation> locations;
    private final boolean localChange;
    private final GeoRoutes.ChangeType changeType;

    public LocationsSyncEvent(List<FP_BaseLocation> locations, boolean localChange, GeoRoutes.ChangeType changeType) {
        this.locations = locations;
        this.localChange = localChange;
        this.changeType = changeType;
    }

    public List<FP_BaseLocation> getLocations() {
        return locations;
    }

    public boolean isLocalChange() {
        return localChange;
    }

    public GeoRoutes.ChangeType getChangeType() {
        return changeType;
    }
}
