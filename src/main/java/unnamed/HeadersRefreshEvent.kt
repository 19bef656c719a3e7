package unnamed

/** Asks the tide overview to redraw its sticky month headers. */
class HeadersRefreshEvent
