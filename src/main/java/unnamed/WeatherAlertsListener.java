/*
 * Declares one method, bindAlerts, which takes a WeatherAlertsActivity.
 */
package unnamed;

import com.melvenix.fishingpoints.forecasts.weather.WeatherAlertsActivity;

public interface WeatherAlertsListener {
  void bindAlerts(WeatherAlertsActivity activity);
}
