package unnamed

/** Written from its only user, WrappedSet. */
interface SetStorage {
    val size: Int

    fun contains(element: Any?): Boolean

    fun isEmpty(): Boolean
}
