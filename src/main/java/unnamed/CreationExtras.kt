package unnamed

/**
 * A key, value map of extras. Values are read through [a].
 */
public abstract class CreationExtras internal constructor() {
    /**
     * The map is private and never written here. It is only what equals, hashCode and toString
     * see.
     */
    private val extras = mutableMapOf<c<*>, Any?>()

    /**
     * Keys for typed access of the elements in an extras map
     */
    public interface c<T>

    /**
     * Returns the map of extras
     */
    public fun b(): Map<c<*>, Any?> = extras

    /**
     * Returns the current value associated with the given [key].
     *
     * If an entry with the given [key] exists, it will be returned otherwise
     * `null` will be returned.
     *
     * @param key The key of the element to return
     */
    public abstract fun <T> a(key: c<T>): T?

    /**
     * Implementation of [CreationExtras] that does not contain any elements.
     */
    public object b : CreationExtras() {
        // Returns null for every key.
        override fun <T> a(key: c<T>): T? = null
    }

    public companion object

    /**
     * Compares only the map, not values returned by a.
     */
    override fun equals(other: Any?): Boolean =
        other is CreationExtras && extras == other.extras

    override fun hashCode() = extras.hashCode()

    override fun toString() = "CreationExtras(extras=$extras)"
}
