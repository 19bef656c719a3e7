package unnamed

/** The city in a forecast page's header was tapped. */
class HeaderClickEvent
