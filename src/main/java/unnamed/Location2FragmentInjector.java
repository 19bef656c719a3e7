package unnamed;

import com.melvenix.fishingpoints.forecasts.location2.ui.ForecastsLocation2Fragment;

/**
 * Injects the second forecast location fragment; the app component implements it.
 */
public interface Location2FragmentInjector {
    void injectLocation2Fragment(ForecastsLocation2Fragment fragment);
}
