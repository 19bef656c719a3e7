package unnamed

/** A group of information buttons on a page of the developer menu. */
class InfoButtonGroup
