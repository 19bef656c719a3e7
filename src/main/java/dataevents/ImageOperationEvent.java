package dataevents;

import com.melvenix.fishingpoints.database.models.FP_Catch;

/**
 * Photos of a catch were added or removed, or the operation failed.
 */
public class ImageOperationEvent
{
    private final FP_Catch fpCatch;
    private final boolean failed;

    public ImageOperationEvent(FP_Catch fpCatch)
    {
        this(fpCatch, false);
    }

    public ImageOperationEvent(FP_Catch fpCatch, boolean failed)
    {
        this.fpCatch = fpCatch;
        this.failed = failed;
    }

    public FP_Catch getCatch()
    {
        return fpCatch;
    }

    public boolean isFailed()
    {
        return failed;
    }
}
