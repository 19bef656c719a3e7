package unnamed;

import com.melvenix.fishingpoints.forecasts.location.ui.ForecastsLocationActivity;

/**
 * Injects the forecast location screen; the app component implements it.
 */
public interface LocationActivityInjector {
    void injectLocationActivity(ForecastsLocationActivity activity);
}
