/*
 * Static setters that write an analytics manager, a forecast manager and a weather-alert
 * repository into the matching fields of a given WeatherAlertsFragment, replacing whatever each
 * field held.
 */
package unnamed;

public abstract class TransportSetters
{
    public static void setAnalyticsManager(WeatherAlertsFragment WeatherAlertsFragment, AnalyticsManager analyticsManager)
    {
        WeatherAlertsFragment.analyticsManager = analyticsManager;
    }
    public static void setForecastLocationManager(WeatherAlertsFragment WeatherAlertsFragment, ForecastManager forecastManager)
    {
        WeatherAlertsFragment.forecastLocationManager = forecastManager;
    }
    public static void setWeatherAlertsManager(WeatherAlertsFragment WeatherAlertsFragment, WeatherAlertRepository weatherAlertRepository)
    {
        WeatherAlertsFragment.weatherAlertsManager = weatherAlertRepository;
    }
}
