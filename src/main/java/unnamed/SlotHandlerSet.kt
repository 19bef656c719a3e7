package unnamed

/** Written from its only user, SlotHandlers. */
interface SlotHandlerSet {
    val key: Any
    val add: (String, Int, String) -> String
    val remove: (String, Int, String) -> String
    val access: ((String, Int, String) -> String)?
}
