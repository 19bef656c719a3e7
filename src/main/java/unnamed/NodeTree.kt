/*
 * Holds a list of child scene nodes and passes each per-frame operation on to them. updateAll and
 * renderAll call every child and report whether any child reported a change. finishAll does the
 * same and then drops finished children. removeNodesOf searches the whole subtree, where each
 * child is itself a tree, and detaches every child bound to a given modifier node.
 */
package unnamed

open class NodeTree {

    val nodes = ElementList<SceneNode>(16)
    /**
     * Reusable stack for removeNodesOf. It is cleared at the start of each call, so a nested
     * removeNodesOf on the same tree during a walk would empty it.
     */
    private val pending = WorkQueue<NodeTree>(10)

    open fun updateAll(
        commands: CommandArray<Command>,
        size: Event3,
        settings: SharingControl,
        forced: Boolean
    ): Boolean {

        var changed = false
        val items = nodes.items
        // The size is read once, so children added during the loop are not visited in this pass.
        val count = nodes.size

        for (i in 0 until  count) {



            // There is no short-circuit: every child is updated even after one has reported a
            // change.
            if (items[i].updateAll(commands, size, settings, forced)) {

                changed = true
            }
        }

        return changed
    }

    open fun removeFinished(settings: SharingControl) {

        // Walks backwards so that removeAt does not shift children that have not been checked yet.
        for (i in  nodes.size -1 downTo 0) {


            val node = nodes.items[i]

            when (node.state.isFinished()) {

                true  -> { nodes.removeAt(i) }
                false -> { }
            }
        }
    }
    fun clear() {
        nodes.clear()
    }
    open fun detachAll() {

        val items= nodes.items
        val count= nodes.size
        for (i in 0 until count)
            items[i].detachAll()
    }
    open fun finishAll(settings: SharingControl): Boolean {

        var changed = false
        val items = nodes.items
        val count = nodes.size
        for (i in 0 until  count) {


            if (items[i].finishAll(settings)) {

                changed = true
            }
        }

        // Runs after every child has been told to finish, so children that become finished here
        // are dropped in the same call; the return value reflects only what the children reported.
        removeFinished(settings)
        return changed
    }

    open fun renderAll(commands: CommandArray<Command>, size: Event3, settings: SharingControl, forced: Boolean): Boolean {

        var changed = false
        val items = nodes.items
        val count = nodes.size
        for (i in 0 until  count) {


            if (items[i].renderAll(commands, size, settings, forced)) {

                changed = true
            }
        }

        return changed
    }

    open fun tickAll(time: Long, queue: WorkQueue<Any>) {

        val items = nodes.items
        val count = nodes.size
        for (i in  0 until count)
            items[i].tickAll(time, queue)
    }

    // Walks the whole tree without recursion, detaching every node whose modifier node equals the given one.
    open fun removeNodesOf(node: Modifier2.Node) {

        pending.clear()
        pending.push(this)
        while (pending.isNotEmpty()) {

            // Pops from the end, so the walk is depth-first.
            val tree = pending.removeAt(pending.size -1)
            var i = 0
            while (i <  tree.nodes.size) {

                val other = tree.nodes.items[i]
                val modifier = other.modifierNode

                when (modifier == node) {

                    true -> {

                        // i is not advanced because the removal shifts the next child into slot i.
                        // The removed child's own children are not pushed for searching; the
                        // removed child is detached instead.
                        tree.nodes.remove(other)
                        other.detachAll()
                    }

                    false -> {

                        // Unmatched children are pushed so that their own children are searched
                        // too.
                        pending.push(other)
                        i++
                    }
                }
            }
        }
    }
}
