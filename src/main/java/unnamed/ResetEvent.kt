package unnamed

/** Posted (sticky) when the place lists are reset. */
class ResetEvent
