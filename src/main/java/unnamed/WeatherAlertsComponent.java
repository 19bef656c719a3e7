package unnamed;

import com.melvenix.fishingpoints.forecasts.weather.alerts.WeatherAlertsActivity;

/**
 * Injects the weather alerts screen; the app component implements it.
 */
public interface WeatherAlertsComponent {
    void injectWeatherAlertsActivity(WeatherAlertsActivity activity);
}
