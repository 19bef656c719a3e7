/*
 * Gives subclasses equality and hashing based only on getKey(), so entities with equal keys match
 * in sets and maps.
 */
package unnamed

abstract class KeyedEntity(private val key: Any?) {

    private val attributes: MutableMap<Any, Any> = mutableMapOf()

    abstract fun getKey(): Any

    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is KeyedEntity) return false
        return getKey() == other.getKey()
    }

    override fun hashCode(): Int = getKey().hashCode()

}
