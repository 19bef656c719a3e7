package unnamed

import unnamed.SyncEvents.SyncTrigger

/**
 * Items may contain nulls; sortOrder defaults to USER.
 */
class SortedItemList(
    val items: List<Any?>,
    val sortOrder: SyncTrigger? = SyncTrigger.USER,
)
