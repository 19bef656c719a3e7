package unnamed;

import com.melvenix.fishingpoints.forecasts.weather.radar.ui.RadarActivity;

/**
 * Injects the rain radar screen; the app component implements it.
 */
public interface RadarActivityComponent {
    void inject(RadarActivity activity);
}
