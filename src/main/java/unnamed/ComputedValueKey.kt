/*
 * Acts as a key built from a ValueSource and a transform. value returns the source.value()
 * captured at construction, while equals and hashCode call source.value() again and compare
 * transform by reference.
 */
package unnamed

private class ComputedValueKey(
    val source: ValueSource,
    val transform: (Any?) -> Any?
) : ValueCarrier {
    private val cachedValue = source.value()

    override val value: Any?
        get() = cachedValue

    override fun equals(other: Any?): Boolean =
        other is ComputedValueKey &&
                source.value() == other.source.value() &&
                transform === other.transform

    override fun hashCode(): Int {
        var result = source.value().hashCode()
        result = 31 * result + transform.hashCode()
        return result
    }
}
