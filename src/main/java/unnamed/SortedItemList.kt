/*
 * Pairs a list of possibly null items with a SyncTrigger, USER by default.
 */
package unnamed

import unnamed.GeoRoutes.SyncTrigger

class SortedItemList(
    val items: List<Any?>,
    val sortOrder: SyncTrigger? = SyncTrigger.USER,
)
