/*
 * Carries one catch to receivers of the event; the catch is fixed at construction and getCatch
 * returns it unchanged.
 */
package dataevents;

import com.melvenix.fishingpoints.database.models.FP_Catch;

/**
 * A saved catch was edited.
 */
public class CatchEditedEvent
{
    private final FP_Catch fpCatch;

    public CatchEditedEvent(FP_Catch fpCatch)
    {
        this.fpCatch = fpCatch;
    }

    public FP_Catch getCatch()
    {
        return fpCatch;
    }
}
