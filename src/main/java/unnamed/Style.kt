package unnamed

/** Written from its only user, StyleConfig. */
class Style
