package unnamed;

import com.melvenix.fishingpoints.forecasts.weather.alerts.WeatherAlertsActivity;

public interface WeatherAlertsListener {
  /**
   * Receives the activity that the listener binds alerts to.
   */
  void bindAlerts(WeatherAlertsActivity activity);
}
