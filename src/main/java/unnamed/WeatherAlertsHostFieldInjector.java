/*
 * Static setters that fill three non-private fields of an existing WeatherAlertDetailsFragment;
 * each setter is independent, so they may run in any order.
 */
package unnamed;

/**
 * Assigns dependencies into WeatherAlertDetailsFragment fields; each method sets one field and nothing else.
 */
public abstract class WeatherAlertsHostFieldInjector {
    public static void injectAnalyticsManager(WeatherAlertDetailsFragment instance, AnalyticsManager analyticsManager) {
        instance.analyticsManager = analyticsManager;
    }

    public static void injectForecastManager(WeatherAlertDetailsFragment instance, ForecastManager forecastManager) {
        // The ForecastManager goes into the field named forecastLocationManager.
        instance.forecastLocationManager = forecastManager;
    }

    public static void injectWeatherAlertsManager(WeatherAlertDetailsFragment instance, WeatherAlertRepository weatherAlertsManager) {
        instance.weatherAlertsManager = weatherAlertsManager;
    }
}
