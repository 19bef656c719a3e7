package dg;

import com.melvenix.fishingpoints.database.FP_Catch_Legacy;

/** A catch of the older places list was updated. */
public class CatchUpdatedEvent
{
    private final FP_Catch_Legacy catchItem;

    public CatchUpdatedEvent(FP_Catch_Legacy catchItem)
    {
        this.catchItem = catchItem;
    }

    public FP_Catch_Legacy getCatch()
    {
        return catchItem;
    }
}
