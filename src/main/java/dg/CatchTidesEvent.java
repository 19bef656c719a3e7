package dg;

import com.melvenix.fishingpoints.tide.FP_DailyTide;
import com.melvenix.fishingpoints.tide.FP_Tides;

/** The tides of a catch's place and day are stored (CatchService). */
public class CatchTidesEvent
{
    public final FP_Tides tides;
    public final FP_DailyTide dailyTide;
    public final int catchId;

    public CatchTidesEvent(FP_Tides tides, FP_DailyTide dailyTide, int catchId)
    {
        this.tides = tides;
        this.dailyTide = dailyTide;
        this.catchId = catchId;
    }
}
