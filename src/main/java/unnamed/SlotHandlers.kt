package unnamed

/**
 * Holds a key and three handler functions, the last of which is optional.
 */
class SlotHandlers(
    override val key: Any,
    override val add: (String, Int, String) -> String,
    override val remove: (String, Int, String) -> String,
    override val access: ((String, Int, String) -> String)? = null,
) : SlotHandlerSet
