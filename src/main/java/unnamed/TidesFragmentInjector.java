package unnamed;

import com.melvenix.fishingpoints.forecasts.tides.ui.TideFragment;

/**
 * Injects a tide page; the app component implements it.
 */
public interface TidesFragmentInjector {
    void injectFragment(TideFragment fragment);
}
