package unnamed

/** The day changed: the pages refresh what depends on it (the sale tag). */
class DateChangedEvent
