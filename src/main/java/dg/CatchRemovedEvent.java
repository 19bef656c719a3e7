package dg;

import com.melvenix.fishingpoints.database.FP_Catch_Legacy;

/** A catch of the older places list was removed. */
public class CatchRemovedEvent
{
    private final FP_Catch_Legacy catchItem;

    public CatchRemovedEvent(FP_Catch_Legacy catchItem)
    {
        this.catchItem = catchItem;
    }

    public FP_Catch_Legacy getCatch()
    {
        return catchItem;
    }
}
