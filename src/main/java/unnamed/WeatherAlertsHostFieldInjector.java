package unnamed;

/**
 * Assigns dependencies into WeatherAlertsHost fields; each method sets one field and nothing else.
 */
public abstract class WeatherAlertsHostFieldInjector {
    public static void injectAnalyticsManager(WeatherAlertsHost instance, AnalyticsManager analyticsManager) {
        instance.analyticsManager = analyticsManager;
    }

    public static void injectForecastManager(WeatherAlertsHost instance, ForecastManager forecastManager) {
        // The ForecastManager goes into the field named forecastLocationManager.
        instance.forecastLocationManager = forecastManager;
    }

    public static void injectWeatherAlertsManager(WeatherAlertsHost instance, WeatherAlertRepository weatherAlertsManager) {
        instance.weatherAlertsManager = weatherAlertsManager;
    }
}
