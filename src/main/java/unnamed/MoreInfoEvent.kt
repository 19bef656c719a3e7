package unnamed

/** A forecast page's "more info" was tapped: [target] names what and on which day ("x day 2"). */
class MoreInfoEvent(val target: String)
