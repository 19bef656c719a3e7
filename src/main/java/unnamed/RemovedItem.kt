package unnamed

/**
 * An item removed from stored state, with the reason for its removal and its value before removal.
 */
internal data class RemovedItem(
    val key: String,
    val reason: FieldKey,
    val originalValue: Any?
)
