package events;

/** The weather data was loaded. */
public class WeatherDataEvent {
}
