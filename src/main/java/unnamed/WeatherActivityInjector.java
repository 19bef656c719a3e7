package unnamed;

import com.melvenix.fishingpoints.WeatherActivity;

/**
 * Injects the weather screen's fields; the activity component implements it.
 */
public interface WeatherActivityInjector {
    void injectWeatherActivity(WeatherActivity activity);
}
