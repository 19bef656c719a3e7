package events;

/** The weather of a catch could not be loaded. */
public class CatchWeatherErrorEvent {
}
