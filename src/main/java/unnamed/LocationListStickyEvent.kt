package unnamed

/** Sticky event the spot chooser takes and removes once it registers. */
class LocationListStickyEvent
