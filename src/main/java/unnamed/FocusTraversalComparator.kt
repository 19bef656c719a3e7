/*
 * Orders focus targets by their position in the layout tree. For two attached targets it builds
 * the root-first ancestor chain of each target's owner node, and the placeOrder of the first
 * ancestors that differ decides. Attached targets sort before detached ones, and two detached
 * targets compare equal.
 */
package unnamed

import java.util.Comparator

internal object FocusTraversalComparator : Comparator<FocusTargetNode> {
    /**
     * Inserting each parent at index 0 puts the root first and the node itself last; the capacity
     * of 16 only sizes the initial backing array.
     */
    private fun collectAncestors(node: LayoutNode?) = GrowableVector(arrayOfNulls<LayoutNode>(16), 0)
        .apply {
            var current = node
            while (current != null) {
                add(0, current)
                current = current.parent
            }
        }

    override fun compare(first: FocusTargetNode, second: FocusTargetNode): Int = when {
        first.isAttached && second.isAttached -> {
            val child1 = first.requireOwner()
            val child2 = second.requireOwner()
            if (child1 == child2) {
                0
            } else {
                val ancestorArray1 = collectAncestors(child1)
                val ancestorArray2 = collectAncestors(child2)
                val lastIndex = minOf(ancestorArray1.size, ancestorArray2.size) - 1
                var index = 0

                // Walks down from the root; the first differing ancestors decide the order by
                // placeOrder. If one chain is a prefix of the other, the loop ends and 0 is
                // returned.
                while (index <= lastIndex) {
                    if (ancestorArray1[index] != ancestorArray2[index]) {
                        return (ancestorArray1[index].placeOrder.compareTo(ancestorArray2[index].placeOrder))
                    }
                    index++
                }

                debugErrorAssertFail("Could not find a common ancestor between the two FocusModifiers.")
                0
            }
        }

        // An attached first and a detached second gives -1, and the reverse case gives 1, so
        // detached targets sort to the end.
        first.isAttached -> -1
        second.isAttached -> 1
        else -> 0
    }
}
