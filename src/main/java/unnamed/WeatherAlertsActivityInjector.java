package unnamed;

import com.melvenix.fishingpoints.forecasts.weather.WeatherAlertsActivity;

/**
 * Injects the weather alerts screen that the weather screen opens; the app component implements it.
 */
public interface WeatherAlertsActivityInjector {
    void injectWeatherAlertsActivity(WeatherAlertsActivity activity);
}
