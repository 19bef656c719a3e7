/*
 * Each of the four intrinsic queries asks both sources with the same arguments and returns the
 * larger answer. The pair therefore measures as large as its larger member on every axis; for
 * example, min widths of 40 and 55 give 55.
 */
package unnamed

import kotlin.math.max

/**
 * Combines two [IntrinsicSource]s by taking the maximum measure of both.
 */
private class MaxIntrinsicMeasurable(
    private val first: IntrinsicSource,
    private val second: IntrinsicSource
) : IntrinsicSource {

    override fun minIntrinsicWidth(density: Density) =
        max(first.minIntrinsicWidth(density), second.minIntrinsicWidth(density))

    override fun minIntrinsicHeight(density: Density, layoutDirection: LayoutDirection) =
        max(first.minIntrinsicHeight(density, layoutDirection), second.minIntrinsicHeight(density, layoutDirection))

    override fun maxIntrinsicWidth(density: Density) =
        max(first.maxIntrinsicWidth(density), second.maxIntrinsicWidth(density))

    override fun maxIntrinsicHeight(density: Density, layoutDirection: LayoutDirection) =
        max(first.maxIntrinsicHeight(density, layoutDirection), second.maxIntrinsicHeight(density, layoutDirection))

    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is MaxIntrinsicMeasurable) return false

        if (other.first != first) return false
        if (other.second != second) return false

        return true
    }

    /**
     * This is order-sensitive, like equals: swapping first and second usually changes the hash,
     * and the swapped pairs are not equal either.
     */
    override fun hashCode(): Int {
        val firstHash = first.hashCode()
        val secondHash = second.hashCode()

        return firstHash + 31 * secondHash
    }

    override fun toString() = "($first ∪ $second)"
}
