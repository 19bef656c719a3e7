package weather;

/**
 * What the weather day pager tells its screen.
 */
public final class WeatherForecastPager
{
    private WeatherForecastPager()
    {
    }

    public interface WeatherPagerCallbacks
    {
        /** The forecast (or its absence) is known: the day tabs are built again. */
        void onForecastUpdated();

        /** The pager goes back to today. */
        void resetPosition();
    }
}
