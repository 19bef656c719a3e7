package unnamed;

/**
 * Injects the weather alerts list; the app component implements it.
 */
public interface WeatherAlertsFragmentInjector {
    void injectWeatherAlertsFragment(WeatherAlertsFragment fragment);
}
