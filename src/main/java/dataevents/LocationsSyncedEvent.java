/*
 * Bundles the locations that were replaced by synced versions with the sync's source and a flag
 * for receivers; all three are fixed at construction and returned as given, the list by reference,
 * so later changes to that list show through getLocations.
 */
package dataevents;

import com.melvenix.fishingpoints.database.models.FP_BaseLocation;
import com.melvenix.fishingpoints.locations.utils.CoordinateUtils;

import java.util.List;

/**
 * Locations were replaced by their synced versions. A silent event tells no user about it.
 */
public class LocationsSyncedEvent
{
    private final List<FP_BaseLocation> locations;
    private final CoordinateUtils.SyncSource source;
    private final boolean silent;

    public LocationsSyncedEvent(List<FP_BaseLocation> locations, CoordinateUtils.SyncSource source, boolean silent)
    {
        this.locations = locations;
        this.source = source;
        this.silent = silent;
    }

    public List<FP_BaseLocation> getLocations()
    {
        return locations;
    }

    public CoordinateUtils.SyncSource getSource()
    {
        return source;
    }

    public boolean isSilent()
    {
        return silent;
    }
}
