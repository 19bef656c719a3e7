/*
 * Modifier element that creates a FocusRequesterNode for its FocusRequester and, on update, moves
 * the node out of the old requester's node set and into the new requester's set.
 */
package unnamed

private data class FocusRequesterElement(private val focusRequester: FocusRequester) :
    ModifierNodeElement2<FocusRequesterNode>() {
    override fun create(): FocusRequesterNode {
        return FocusRequesterNode(focusRequester)
    }

    override fun update(node: FocusRequesterNode) {
        node.run {
            focusRequester.focusRequesterNodes.remove(this)
            focusRequester = this@FocusRequesterElement.focusRequester
            focusRequester.focusRequesterNodes.add(this)
        }
    }
}
