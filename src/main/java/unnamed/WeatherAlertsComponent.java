package unnamed;

import com.melvenix.fishingpoints.forecasts.weather.WeatherAlertsActivity;

/**
 * Injects the weather alerts screen; the app component implements it.
 */
public interface WeatherAlertsComponent {
    void injectWeatherAlertsActivity(WeatherAlertsActivity activity);
}
