package events;

/** Locations were imported. */
public class LocationsImportedEvent {
}
