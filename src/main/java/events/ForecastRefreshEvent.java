package events;

/** Asks the weather screen to load its forecast again. */
public class ForecastRefreshEvent {
}
