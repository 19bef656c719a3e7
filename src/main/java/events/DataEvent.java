package events;

/** Forecast data was loaded. */
public class DataEvent {
}
