package unnamed

/** Posted by the tide overview when its place name or refresh button is tapped. */
class TideRefreshEvent
