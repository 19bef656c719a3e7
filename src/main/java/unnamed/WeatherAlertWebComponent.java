package unnamed;

import com.melvenix.fishingpoints.forecasts.weather.alerts.WeatherAlertWebActivity;

/**
 * Injects the weather alert web screen; the app component implements it.
 */
public interface WeatherAlertWebComponent {
    void injectWeatherAlertWebActivity(WeatherAlertWebActivity activity);
}
