package events;

import com.melvenix.fishingpoints.database.models.FP_Catch;

/** A catch was picked in a catch list; sourceFlag is true when it opens for editing. */
public class CatchListEvent {
    public final FP_Catch catchItem;
    public final boolean sourceFlag;

    public CatchListEvent(FP_Catch catchItem, boolean sourceFlag) {
        this.catchItem = catchItem;
        this.sourceFlag = sourceFlag;
    }
}
