package events;

import java.util.List;

import app.jalderia.core.forecasts.weather.FP_WeatherAlert;

/** The user asked for a forecast day's weather alerts; null when the day has none. */
public class AlertsEvent {
    public final List<FP_WeatherAlert> alerts;

    public AlertsEvent(List<FP_WeatherAlert> alerts) {
        this.alerts = alerts;
    }
}
