package events;

/** The forecast location of the forecast screens changed. */
public class LocationChangeEvent {
}
