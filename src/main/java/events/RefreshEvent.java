package events;

/** Asks the screens showing forecasts or catches to load their data again. */
public class RefreshEvent {
}
