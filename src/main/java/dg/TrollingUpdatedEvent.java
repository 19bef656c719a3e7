package dg;

import com.melvenix.fishingpoints.database.FP_Trolling_Legacy;

/** A trolling of the older places list was edited. */
public class TrollingUpdatedEvent
{
    public final FP_Trolling_Legacy trolling;

    public TrollingUpdatedEvent(FP_Trolling_Legacy trolling)
    {
        this.trolling = trolling;
    }
}
