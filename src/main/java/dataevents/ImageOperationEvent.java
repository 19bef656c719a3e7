package dataevents;

import com.melvenix.fishingpoints.database.models.FP_Catch;

/**
 * Photos of a catch were added or removed.
 */
public class ImageOperationEvent
{
    private final FP_Catch fpCatch;

    public ImageOperationEvent(FP_Catch fpCatch)
    {
        this.fpCatch = fpCatch;
    }

    public FP_Catch getCatch()
    {
        return fpCatch;
    }
}
