package dg;

import com.melvenix.fishingpoints.database.Locations_Legacy;

import java.util.List;

/** Places of the older places list were edited (all of one kind). */
public class LocationsEditedEvent
{
    private final List<Locations_Legacy> locations;

    public LocationsEditedEvent(List<Locations_Legacy> locations)
    {
        this.locations = locations;
    }

    public List<Locations_Legacy> getLocations()
    {
        return locations;
    }
}
