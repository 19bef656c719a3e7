package unnamed;

/**
 * Injects a daily weather page; the app component implements it.
 */
public interface WeatherDailyComponent {
    void injectWeatherDailyFragment(WeatherDailyFragment fragment);
}
