package events;

/** The locations were loaded again. */
public class LocationsLoadedEvent {
}
