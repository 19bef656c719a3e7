package dg;

import com.melvenix.fishingpoints.database.Locations_Legacy;

import java.util.List;

/** Places of one kind were deleted from the older places list; ids are their store ids. */
public class LocationsDeleteEvent
{
    public final List<Integer> ids;
    public final Locations_Legacy.LocationsType type;

    public LocationsDeleteEvent(List<Integer> ids, Locations_Legacy.LocationsType type)
    {
        this.ids = ids;
        this.type = type;
    }
}
