package events;

/** The forecast location changed. */
public class ForecastChangedEvent {
}
