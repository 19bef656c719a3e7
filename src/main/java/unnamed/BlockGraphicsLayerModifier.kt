/*
 * Holds a block that configures a layer scope, passes it along when placing the measured child
 * and, when sy2.l is set, runs it again in the semantics pass to read a layer state. The semantics
 * path reuses one shared scope held by l47.
 */
package unnamed

import androidx.compose.runtime.snapshots.Snapshot

class BlockGraphicsLayerModifier(var block: l2d.() -> Unit) :
    c2a.c(),
    gr8,
    jvd {

    private var invalidated = false

    override val R: Boolean
        get() = invalidated

    override val o2: Boolean
        get() = false

    fun refreshLayerBlock() {
        jr8.e(this, block)
    }

    /**
     * Measures source once, reports a layout of the placeable's own size, and places it at the
     * origin with block handed along.
     */
    override fun e(scope: qu9, source: lu9, constraints: Long): pu9 {
        val place = source.e0(constraints)
        return scope.r1(place.E0(), place.w0()) {
            place.d0(0, 0, 0F, block)
        }
    }

    override fun toString(): String {
        return "BlockGraphicsLayerModifier(block=$block)"
    }

    override fun x(semantics: xvd) {
        if (sy2.l) {
            val layoutNode = vd4.l(this, uka.a(2))
            val layerState: b3e
            val shouldApply: Boolean
            if (!layoutNode.T2()) {
                // Reuse the shared scope, creating it on first use
                if (l47.a() == null) {
                    l47.b(l2d())
                } else {
                    l47.a()!!.P()
                }
                val parentBounds = l47.a()!!

                parentBounds.Q(layoutNode.q1().O())
                parentBounds.S(q78.e(layoutNode.d()))

                // State read inside block is not recorded by the snapshot observer, so this pass
                // does not subscribe to the values the block reads.
                Snapshot.withoutReadObservation {
                    block(parentBounds)
                }

                layerState = parentBounds.J()
                shouldApply = parentBounds.k()
            } else {
                // Otherwise the state and apply flag come straight from the layout node.
                layerState = layoutNode.L2()
                shouldApply = layoutNode.I2()
            }

            if (shouldApply) {
                vvd.o0(semantics, layerState)
            }
        }
    }
}
