package dg;

import com.melvenix.fishingpoints.database.Locations_Legacy;

import java.util.ArrayList;

/** Places of the older places list changed in the store (marked exported): their lists load them again. */
public class LocationDeletedEvent
{
    public final ArrayList<Locations_Legacy> locations;

    public LocationDeletedEvent(ArrayList<Locations_Legacy> locations)
    {
        this.locations = locations;
    }
}
