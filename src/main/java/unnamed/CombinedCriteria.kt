/*
 * Joins two Modifier2 values into one chain with first's elements ahead of second's. fold runs
 * first and feeds its result into second. any and all short-circuit across the two halves, and
 * equality and hashing depend on both parts in order.
 */
package unnamed

internal class CombinedCriteria(val first: Modifier2, val second: Modifier2) :
    Modifier2 {

    override fun any(predicate: (Modifier2.Element) -> Boolean): Boolean {
        return first.any(predicate) || second.any(predicate)
    }

    override fun equals(other: Any?): Boolean {
        return other is CombinedCriteria && first == other.first && second == other.second
    }

    override fun hashCode(): Int {
        // Order-sensitive, so swapping first and second usually changes the hash.
        return first.hashCode() + 31 * second.hashCode()
    }

    override fun toString(): String {
        // Elements a then b print as "[a, b]"; an empty fold prints "[]".
        return "[" + fold("") { acc, element -> if (acc.isEmpty()) element.toString() else "$acc, $element" } + "]"
    }

    override fun <R> fold(initial: R, operation: (R, Modifier2.Element) -> R): R {
        return second.fold(
            first.fold(
                initial,
                operation,
            ),
            operation,
        )
    }

    override fun all(predicate: (Modifier2.Element) -> Boolean): Boolean {
        return first.all(predicate) && second.all(predicate)
    }
}
