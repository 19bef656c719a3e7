package dg;

import com.melvenix.fishingpoints.weather.FP_WeatherDay;

/** The weather of a catch's day is stored (CatchService). */
public class CatchWeatherEvent
{
    public final FP_WeatherDay weatherDay;
    public final int catchId;

    public CatchWeatherEvent(FP_WeatherDay weatherDay, int catchId)
    {
        this.weatherDay = weatherDay;
        this.catchId = catchId;
    }
}
