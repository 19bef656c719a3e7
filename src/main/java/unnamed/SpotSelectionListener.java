package unnamed;

import com.melvenix.fishingpoints.forecasts.location.ui.ForecastsLocationFragment;

public interface SpotSelectionListener {

    public void onSpotSelected(ForecastsLocationFragment fragment);
}
