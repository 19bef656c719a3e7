package unnamed

/** Posted (sticky) when a signed-in account went back to signed out or anonymous (the login screen is due). */
class LoginEvent
