package dg;

import com.melvenix.fishingpoints.database.FP_Location_Legacy;

/** A location of the older places list was edited. */
public class LocationUpdatedEvent
{
    public final FP_Location_Legacy location;

    public LocationUpdatedEvent(FP_Location_Legacy location)
    {
        this.location = location;
    }
}
