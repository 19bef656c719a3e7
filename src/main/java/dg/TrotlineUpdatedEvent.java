package dg;

import com.melvenix.fishingpoints.database.FP_Trotline_Legacy;

/** A trotline of the older places list was edited. */
public class TrotlineUpdatedEvent
{
    public final FP_Trotline_Legacy trotline;

    public TrotlineUpdatedEvent(FP_Trotline_Legacy trotline)
    {
        this.trotline = trotline;
    }
}
