package unnamed

/** The forecast place was cleared: the pages show no city until the next one. */
class CityResetEvent
