/*
 * Tracks a View2 owner's dirty flags and a map of alignment values. Marking dirty requests
 * remeasure or layout on the owner and its parent, then repeats the mark up the parent chain.
 * Recomputing gathers each placed child's values and translates them up the wrapper chain to the
 * owner's inner node through the subclass hooks resolveOffset, getAlignments and resolveValue. The
 * layout boundary is cached per tracker and refreshed from the parent's cached boundary.
 */
package unnamed

abstract class LayoutDirtyTracker private constructor(
    val owner: View2
) {
    /**
     * Starts true, so a new tracker's child alignments are calculated before recompute first reads
     * them.
     */
    private var needsUpdate = true
    var dirtyRoot = false
    var dirtyLayout = false
    var dirtyPosition = false
    var dirtyChildren = false
    var dirtyMeasure = false
    /**
     * Rebuilt from scratch by recompute; getValues hands out this same live map.
     */
    private val values = HashMap<FunctionWrapper, Int>()
    private var layoutBoundary: View2? = null

    val isNeedsUpdate get() = needsUpdate
    val isDirtyMeasure get() = dirtyMeasure

    protected abstract fun resolveOffset(node: LayoutNode2, offset: Offset2): Offset2

    protected abstract fun getAlignments(node: LayoutNode2): Map<FunctionWrapper, Int>

    protected abstract fun resolveValue(current: LayoutNode2, alignment: FunctionWrapper): Int

    /**
     * Turns value into an offset, maps it through each node until the owner's inner node, and
     * restarts from a node's own value when that node defines the same alignment; wrappedBy must
     * not return null before the owner's inner node is reached, or the !! throws.
     */
    private fun storeResolved(alignment: FunctionWrapper, value: Int, rootNode: LayoutNode2) {
        var offset = Offset(value.toFloat(), value.toFloat())
        var current = rootNode

        while (true) {
            offset = resolveOffset(current, offset)
            current = current.wrappedBy()!!
            if (current == owner.innerNode()) {
                break
            } else if (alignment in getAlignments(current)) {
                val resolved = resolveValue(current, alignment).toFloat()
                offset = Offset(resolved, resolved)
            }
        }

        // Horizontal alignment keys read y and the rest read x, rounded, so an offset of 12.5
        // stores 13.
        val resolvedValue = if (alignment is HorizontalAlignmentKey) {
            Math.round(offset.y)
        } else {
            Math.round(offset.x)
        }

        // The first value for a key is stored as is; a later child reporting the same key goes
        // through ValueMerger.merge.
        values[alignment] = if (alignment !in values) {
            resolvedValue
        } else {
            ValueMerger.merge(alignment, values.getValue(alignment), resolvedValue)
        }
    }

    /**
     * dirtyMeasure is not counted here, so it never makes the owner its own layout boundary.
     */
    fun hasDirtyFlags() = dirtyRoot || dirtyLayout || dirtyPosition || dirtyChildren

    /**
     * Refreshes the cached boundary first so the answer reflects the current flags.
     */
    fun hasBoundary(): Boolean {
        updateLayoutBoundary()
        return layoutBoundary != null
    }

    fun markDirty() {
        needsUpdate = true
        // A root owner with no parent only gets needsUpdate set and requests nothing.
        owner.parentOwner()?.also { parent ->
            when {
                dirtyRoot -> {
                    parent.requestRemeasure()
                }
                dirtyLayout || dirtyMeasure -> {
                    parent.requestLayout()
                }
            }
            if (dirtyPosition) {
                owner.requestRemeasure()
            }
            if (dirtyChildren) {
                owner.requestLayout()
            }
            // Recursion uses the parent's own flags and stops at the first owner without a parent.
            parent.dirtyTracker().markDirty()
        }
    }

    fun recompute() {
        values.clear()
        owner.forEachChildOwner { child ->
            if (child.placeOrder() != Int.MAX_VALUE) {
                if (child.dirtyTracker().isNeedsUpdate) {
                    child.calculateAlignments()
                }
                child.dirtyTracker().getValues().forEach { (alignment, value) ->
                    storeResolved(alignment, value, child.innerNode())
                }
                // Wrappers between the child and the owner may define alignments of their own,
                // each translated from its own node.
                var node = child.innerNode().wrappedBy()!!
                while (node != owner.innerNode()) {
                    getAlignments(node).keys.forEach { alignment ->
                        storeResolved(alignment, resolveValue(node, alignment), node)
                    }
                    node = node.wrappedBy()!!
                }
            }
        }
        // putAll overwrites, so alignments the owner's inner node defines replace any
        // child-derived value for the same key.
        values.putAll(getAlignments(owner.innerNode()))
        needsUpdate = false
    }

    fun updateLayoutBoundary() {
        // A dirty owner is its own boundary; otherwise it adopts the parent's cached boundary
        // while that boundary is still dirty.
        layoutBoundary = if (hasDirtyFlags()) {
            owner
        } else {
            val parent = owner.parentOwner() ?: return
            val parentInset = parent.dirtyTracker().layoutBoundary

            if (parentInset != null && parentInset.dirtyTracker().hasDirtyFlags()) {
                parentInset
            } else {
                val boundary = layoutBoundary
                // With no usable cached boundary, the value is left unchanged; a clean one is
                // replaced by its parent's refreshed boundary, or null if it has no parent.
                if (boundary == null || boundary.dirtyTracker().hasDirtyFlags()) return
                boundary.parentOwner()?.dirtyTracker()?.updateLayoutBoundary()
                boundary.parentOwner()?.dirtyTracker()?.layoutBoundary
            }
        }
    }

    /**
     * Sets needsUpdate so the next recompute by the parent recalculates; the values map is kept
     * until then.
     */
    fun reset() {
        needsUpdate = true
        dirtyRoot = false
        dirtyLayout = false
        dirtyPosition = false
        dirtyChildren = false
        dirtyMeasure = false
        layoutBoundary = null
    }

    fun getValues(): Map<FunctionWrapper, Int> = values
}
