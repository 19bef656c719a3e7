package unnamed

/** Posted (sticky) when TokenManager has stored a new backend token. */
class TokenUpdatedEvent
