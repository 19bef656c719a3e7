package unnamed

/** Posted (sticky) when a sign-in completed and was counted. */
class LoginCountEvent
