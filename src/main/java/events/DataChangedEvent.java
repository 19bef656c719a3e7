package events;

/** Forecast data changed. */
public class DataChangedEvent {
}
