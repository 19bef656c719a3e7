/*
 * Data class pairing five integer maxima with three string lists; the lists can still change even
 * though the fields are val.
 */
package unnamed

data class EventDataMetrics(
    val maxDepth: Int,
    val maxArrayKeyCount: Int,
    val maxObjectKeyCount: Int,
    val maxArrayLength: Int,
    val maxKVPairCount: Int,
    val keysModified: MutableList<String>,
    val valuesModified: MutableList<String>,
    val itemsRemoved: MutableList<String>,
)
