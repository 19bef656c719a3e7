package unnamed;

import com.melvenix.fishingpoints.forecasts.tides.ui.TidesActivity;

/**
 * Injects the tides screen; the app component implements it.
 */
public interface TidesActivityInjector {
    void injectActivity(TidesActivity activity);
}
