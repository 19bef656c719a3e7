package unnamed

/** A group of action buttons on a page of the developer menu. */
class ActionButtonGroup
