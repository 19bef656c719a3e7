package unnamed;

/**
 * Injects the weather alert details; the app component implements it.
 */
public interface WeatherAlertDetailsFragmentInjector {
    void injectWeatherAlertDetailsFragment(WeatherAlertDetailsFragment fragment);
}
