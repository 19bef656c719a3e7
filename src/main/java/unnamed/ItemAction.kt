package unnamed

/** Written from its only user, ListItemModel. */
class ItemAction
