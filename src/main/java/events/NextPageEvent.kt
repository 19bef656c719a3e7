package events

/** Asks the intro screen to show its next page. */
class NextPageEvent
