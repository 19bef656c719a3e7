package dg;

import com.melvenix.fishingpoints.forecasts.marine.models.FP_MarineWeatherDay;

/** The marine weather of a catch's day is stored (CatchService). */
public class CatchMarineWeatherEvent
{
    public final FP_MarineWeatherDay marineWeatherDay;
    public final int catchId;

    public CatchMarineWeatherEvent(FP_MarineWeatherDay marineWeatherDay, int catchId)
    {
        this.marineWeatherDay = marineWeatherDay;
        this.catchId = catchId;
    }
}
