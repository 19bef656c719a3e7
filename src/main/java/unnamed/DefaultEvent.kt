package unnamed

/** Posted by a tide page's "change location" button. */
class DefaultEvent
