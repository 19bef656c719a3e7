/*
 * Callback contract receiving a ForecastsLocation2Fragment through onSpotSelected.
 */
package unnamed;

import com.melvenix.fishingpoints.forecasts.location2.ui.ForecastsLocation2Fragment;

public interface SpotSelectionListener {

    public void onSpotSelected(ForecastsLocation2Fragment fragment);
}
