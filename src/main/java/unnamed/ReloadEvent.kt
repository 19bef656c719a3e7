package unnamed

/** Asks the screens that list the server's water stations to load them again. */
class ReloadEvent
