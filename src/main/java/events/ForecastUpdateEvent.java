package events;

/** Forecast data or premium state changed; forecast screens refresh. */
public class ForecastUpdateEvent {
}
