package unnamed;

import com.melvenix.fishingpoints.forecasts.tides.stations.ui.FP_TideStationsSuggestionView2;

/**
 * Injects the tide stations suggestion view; the app component implements it.
 */
public interface TideStationsInjector {
    void injectView(FP_TideStationsSuggestionView2 view);
}
