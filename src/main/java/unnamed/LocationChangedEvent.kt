package unnamed

/** The forecast location (or the places near it) changed; posted by the location screens. */
class LocationChangedEvent
