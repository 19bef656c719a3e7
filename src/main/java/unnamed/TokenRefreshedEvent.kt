package unnamed

/** Posted when a request's 401 led TokenAuthenticator to a new backend token. */
class TokenRefreshedEvent
