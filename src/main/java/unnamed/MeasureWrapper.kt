/*
 * Wraps a layout node and hands measuring, intrinsic sizing and placement to a swappable measure
 * policy, passing itself and the wrapped child node as arguments. A shared delegate exists only
 * while the policy's node has a particular bit in its kind set; without it, the policy is called
 * directly. An inner lookahead delegate measures during the lookahead pass and records its
 * constraints, and the approach-pass measure reuses them, so lookahead measuring must come first.
 * Placement re-places children through the stored measure result, and drawing delegates to the
 * wrapped node, outlining bounds when debug settings ask for it.
 */
package unnamed

class MeasureWrapper(layout: LayoutNode, policy: IntrinsicMeasurable) : LayoutNode2(layout) {

    /**
     * Written only by the lookahead delegate's measure and read by measure when isLookingAhead is
     * true; it stays null until a lookahead measure has run.
     */
    private var lookaheadConstraints: Constraints? = null

    /**
     * Non-null exactly while the current policy's node kind set contains the bit tested in init
     * and in the measurePolicy setter.
     */
    private var sharedDelegate: SharedDelegate? = null
    var measurePolicy: IntrinsicMeasurable = policy
        set(value) {
            // Assigning an equal policy leaves the delegate untouched; field is still reassigned
            // below.
            if (value != field) {
                // Keep (or create) the shared delegate only while the policy's node has the shared kind
                if ((value.node().kindSet() and Identity2.identity(512)) != 0) {
                    SharedNodes.check(value)
                    sharedDelegate = sharedDelegate?.apply {
                        SharedNodes.check(value)
                        // An existing delegate is reused across policy changes rather than
                        // rebuilt, with its target cleared.
                        target = null
                    } ?: run {
                        SharedNodes.check(value)
                        SharedDelegate(this, null)
                    }
                } else {
                    sharedDelegate = null
                }
            }
            field = value
        }

    /**
     * A property initialized from the constructor skips its custom setter, so the shared-delegate
     * rule is applied here for the first policy.
     */
    init {
        if ((policy.node().kindSet() and Identity2.identity(512)) != 0) {
            SharedNodes.check(policy)
            sharedDelegate = SharedDelegate(this, null)
        }
    }

    /**
     * Lookahead delegate, present when the layout node has a lookahead root.
     */
    private var lookaheadDelegate: LookaheadPlaceable? =
        if (layout.lookaheadRoot != null) LookaheadDelegate() else null

    /**
     * Creates a delegate only when none exists, so repeated calls keep the same instance and its
     * recorded state.
     */
    override fun ensureLookaheadDelegate() {
        if (getLookaheadDelegate() == null) {
            setLookaheadDelegate(LookaheadDelegate())
        }
    }
    override fun getLookaheadDelegate(): LookaheadPlaceable? = lookaheadDelegate

    protected fun setLookaheadDelegate(delegate: LookaheadPlaceable?) {
        lookaheadDelegate = delegate
    }

    /**
     * Each call hands the policy the wrapped node's lookahead delegate, so the wrapped node must
     * already have one or the !! throws.
     */
    private inner class LookaheadDelegate : LookaheadPlaceable(this@MeasureWrapper) {
        override fun minIntrinsicWidth(height: Int): Int {
            return measurePolicy.minIntrinsicWidth(this, wrapped.getLookaheadDelegate()!!, height)
        }

        override fun minIntrinsicHeight(width: Int): Int {
            return measurePolicy.minIntrinsicHeight(this, wrapped.getLookaheadDelegate()!!, width)
        }

        override fun maxIntrinsicWidth(height: Int): Int {
            return measurePolicy.maxIntrinsicWidth(this, wrapped.getLookaheadDelegate()!!, height)
        }

        override fun maxIntrinsicHeight(width: Int): Int {
            return measurePolicy.maxIntrinsicHeight(this, wrapped.getLookaheadDelegate()!!, width)
        }

        override fun measure(constraints: Long): Placeable {
            this.setMeasurementConstraints(constraints)
            // Saved on the outer wrapper so its approach-pass measure can reuse exactly these
            // constraints.
            this@MeasureWrapper.lookaheadConstraints = Constraints.fromValue(constraints)
            this.setResult(measurePolicy.measure(this, wrapped.getLookaheadDelegate()!!, constraints))
            return this
        }

        override fun calculateAlignmentLine(alignmentLine: FunctionWrapper): Int {
            val result = AlignmentHelper.calculate(this, alignmentLine)
            // Caches the computed line so the outer calculateAlignmentLine can take it from here
            // instead of recomputing.
            this.alignmentLines()[alignmentLine] = result
            return result
        }
    }

    override fun getSharedModifierNode(): Modifier2.Node {
        return measurePolicy.node()
    }
    val wrapped: LayoutNode2
        get() = wrappedNode()!!

    /**
     * The wrapped content is drawn first so any debug outline lands on top of it.
     */
    override fun draw(canvas: Canvas, parentLayer: GraphicsLayer?) {
        wrapped.drawWrapped(canvas, parentLayer)
        if (!DebugSettings.of(layoutNode()).showLayoutBounds) {
            return
        }
        // When debugging layout, draw outline around this wrapper's bounds if it wraps something
        // that isn't this wrapper's exact size or sits at an offset.
        val wrapped = wrappedNode()
        if (wrapped != null) {
            // For example, a 100x100 wrapper around an 80x80 child at (0,0) gets an outline
            // because the sizes differ; a same-size child at (0,0) gets none.
            if (size() != wrapped.size() || wrapped.position() != Offset.Zero) {
                drawDebugBounds(canvas, DEBUG_BOUNDS_PAINT)
            }
        }
    }

    override fun minIntrinsicWidth(height: Int): Int {
        val delegate = sharedDelegate
        return if (delegate != null) {
            delegate.reset()
            wrapped
            throw NullPointerException()
        } else {
            // With no shared delegate, the policy derives the intrinsic size from the wrapped
            // node.
            measurePolicy.minIntrinsicWidth(this, wrapped, height)
        }
    }

    override fun minIntrinsicHeight(width: Int): Int {
        val delegate = sharedDelegate
        return if (delegate != null) {
            delegate.reset()
            wrapped
            throw NullPointerException()
        } else {
            measurePolicy.minIntrinsicHeight(this, wrapped, width)
        }
    }

    override fun maxIntrinsicHeight(width: Int): Int {
        val delegate = sharedDelegate
        return if (delegate != null) {
            delegate.reset()
            wrapped
            throw NullPointerException()
        } else {
            measurePolicy.maxIntrinsicHeight(this, wrapped, width)
        }
    }

    override fun maxIntrinsicWidth(height: Int): Int {
        val delegate = sharedDelegate
        return if (delegate != null) {
            delegate.reset()
            wrapped
            throw NullPointerException()
        } else {
            measurePolicy.maxIntrinsicWidth(this, wrapped, height)
        }
    }

    override fun placeAt(position: IntOffset, zIndex: Float, layer: GraphicsLayer?) {
        super.placeAt(position, zIndex, layer)
        // Both placeAt overloads place this wrapper first, then lay out its children.
        measureAndPlace()
    }

    override fun placeAt(position: IntOffset, zIndex: Float, layerBlock: Function1<Any?, Unit>?) {
        super.placeAt(position, zIndex, layerBlock)
        measureAndPlace()
    }

    private fun measureAndPlace() {
        // Returns early while a measure is already in progress, so a placement triggered from
        // within measuring does not re-enter.
        if (isMeasuring) {
            return
        }
        startMeasure()

        val wrapped = wrapped
        val delegate = sharedDelegate
        if (delegate != null) {
            delegate.reset()
            resetMeasure()
            val lookahead = getLookaheadDelegate()!!
            lookahead.markDirty()
            throw NullPointerException()
        } else {
            // The alignment flag is copied to the child only for this placement and cleared after
            // it, so later placements are not treated as alignment passes.
            wrapped.isPlacingForAlignment = isPlacingForAlignment
            measureResult.placeChildren()
            wrapped.isPlacingForAlignment = false
            wrapped.needsMeasure = false
        }
    }

    override fun measure(constraints: Long): Placeable? {
        // In the approach pass the incoming constraints are ignored in favour of the lookahead
        // ones; if no lookahead measure has run, it reports the failure and returns null.
        val mConstraints = if (isLookingAhead) {
            lookaheadConstraints?.value ?: kotlin.run {
                Checks2.failWithMessage("Lookahead constraints cannot be null in approach pass.")
                return null
            }
        } else {
            constraints
        }

        setMeasurementConstraints(mConstraints)

        val delegate = sharedDelegate
        if (delegate != null) {
            delegate.reset()
            delegate.update()
            throw NullPointerException()
        }
        val measureResult = measurePolicy.measure(this, wrapped, mConstraints)

        // The result is stored before onMeasured runs, so that hook sees the new size.
        setMeasuredResult(measureResult)
        onMeasured()
        return this
    }

    override fun calculateAlignmentLine(line: FunctionWrapper): Int {
        // Prefers a value cached by the lookahead delegate and only computes the line when there
        // is none.
        val alignmentLineResult = getLookaheadDelegate()?.cachedAlignmentLine(line)
        return alignmentLineResult ?: AlignmentHelper.calculate(this, line)
    }

    companion object {
        /**
         * Debug outline paint: a 1-pixel dashed stroke.
         */
        private val DEBUG_BOUNDS_PAINT: Paint = Paint().apply {
            color = ColorMath.ColorValue.defaultColor()
            strokeWidth = 1f
            pathEffect = PathEffects.dashedDefault()
        }
    }
}
