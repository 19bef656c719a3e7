package unnamed

/** Posted (sticky) when the number of saved places has changed; the place lists recount. */
class LocationCountEvent
