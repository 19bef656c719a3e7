/*
 * buildFilter walks the ancestors carrying TextContextMenuTraverseKey, hands one shared
 * FilterBuilder to the builder of each TextContextMenuDataNode it meets, and returns what that
 * FilterBuilder builds; any other node under that key goes to throwIllegalState.
 */
package unnamed

fun traverseMenuData(
    onTraverse: ((FilterBuilder) -> Unit) -> Unit,
    onLeave: (Nothing) -> Unit,
    node: TraversableNode,
): Boolean {
    if (node is TextContextMenuDataNode) {
        onTraverse(node.builder)
        return true
    }

    throwIllegalState("TextContextMenuDataNode.TraverseKey key must only be attached to " + "instances of TextContextMenuDataNode.")

    return false
}

fun buildFilter(node: ModifierNodeElementHolder): DataSource2 {
    val filterBuilder = FilterBuilder()
    // The trailing lambda is the callback traverseMenuData invokes with each node's builder.
    observeTraversal(node, filterBuilder::addFilter) { it(filterBuilder) }
    return filterBuilder.build()
}

private fun observeTraversal(
    node: ModifierNodeElementHolder,
    onTraverse: (Nothing) -> Unit,
    onLeave: ((FilterBuilder) -> Unit) -> Unit,
) {
    NodeTraversal.visitAncestors(node, TextContextMenuTraverseKey) { ancestor ->
        traverseMenuData(
            onTraverse = onLeave,
            // note: arguments swapped
            onLeave = onTraverse,
            node = ancestor,
        )
    }
}
