package unnamed;

import com.melvenix.fishingpoints.forecasts.location2.ui.ForecastsLocationActivity;

/**
 * Injects the second forecast location screen; the app component implements it.
 */
public interface Location2ActivityInjector {
    void injectLocation2Activity(ForecastsLocationActivity activity);
}
