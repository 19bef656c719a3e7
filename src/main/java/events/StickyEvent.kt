package events

/** A sticky event that its subscriber removes once it has been delivered. */
class StickyEvent
