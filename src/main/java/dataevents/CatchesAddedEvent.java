/*
 * Carries a list of catches; getCatches returns the same list object passed in, so later changes
 * to it show through the event.
 */
package dataevents;

import com.melvenix.fishingpoints.database.models.FP_Catch;

import java.util.List;

/**
 * Catches were added to a location.
 */
public class CatchesAddedEvent
{
    private final List<FP_Catch> catches;

    public CatchesAddedEvent(List<FP_Catch> catches)
    {
        this.catches = catches;
    }

    public List<FP_Catch> getCatches()
    {
        return catches;
    }
}
