package events;

/** Forecast data was updated; the screen refreshes its pages. */
public class DataUpdateEvent {
}
