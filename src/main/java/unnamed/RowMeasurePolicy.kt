/*
 * Lays out children in a row. measure sends the incoming constraints, the measurables and a value
 * derived from horizontalArrangement to measureWeighted, which comes from RowMeasurer. The other
 * overrides implement the two interfaces: arrange fills main-axis positions through
 * horizontalArrangement, and measureChildren places each child at its given main-axis position and
 * at a cross-axis position chosen per child. The four intrinsic queries hand the same
 * arrangement-derived value to IntrinsicsPolicy.BaseBuilder.
 */
package unnamed

internal data class RowMeasurePolicy(
    private val horizontalArrangement: Arrangement.Horizontal,
    private val verticalAlignment: Alignment.Vertical
) : MeasurePolicy, RowMeasurer {
    override fun measure(
        measureScope: MeasureScope,
        measurables: List<Measurable>,
        constraints: Constraints
    ): MeasureResult {
        // The call starts with an array of nulls as long as measurables and the index range 0
        // until size, so every child is in scope. With no children, both the array and the range
        // are empty.
        return measureWeighted(
            Constraints.n(constraints),
            Constraints.m(constraints),
            Constraints.l(constraints),
            Constraints.k(constraints),
            measureScope.K0(horizontalArrangement.a()),
            measureScope,
            measurables,
            arrayOfNulls(measurables.size),
            0,
            measurables.size
        )
    }

    override fun measureChildren(
        placeables: Array<Placeable?>,
        measureScope: MeasureScope,
        beforeCrossAxisAlignmentLine: Int,
        mainAxisPositions: IntArray,
        mainAxisLayoutSize: Int,
        crossAxisLayoutSize: Int,
        crossAxisOffset: IntArray?,
        currentLineIndex: Int,
        startIndex: Int,
        endIndex: Int
    ): MeasureResult {
        return measureScope.r1(
            mainAxisLayoutSize,
            crossAxisLayoutSize
        ) {
            // Positions are matched by index, so mainAxisPositions needs at least as many entries
            // as placeables. Every placeable must be non-null by this point, because the !! below
            // throws otherwise.
            for ((idx, placeable) in placeables.withIndex()) {
                val crossAxisPosition = measureChild(
                    placeable!!,
                    rowParentData(placeable),
                    crossAxisLayoutSize,
                    beforeCrossAxisAlignmentLine
                )
                placeable.w(mainAxisPositions[idx], crossAxisPosition)
            }
        }
    }

    override fun mainAxisSize(placeable: Placeable): Int {
        return placeable.w0()
    }

    override fun crossAxisSize(placeable: Placeable): Int {
        return placeable.E0()
    }

    override fun createConstraints(
        left: Int,
        top: Int,
        right: Int,
        bottom: Int,
        rtl: Boolean
    ): Long {
        // The factory takes rtl first, ahead of the four edges, unlike this method's parameter
        // order.
        return ConstraintsFactory.a(rtl, left, top, right, bottom)
    }

    /** Cross-axis position of a child: its own alignment if set, else the row's vertical alignment. */
    private fun measureChild(
        placeable: Placeable,
        parentData: RowParentData?,
        crossAxisLayoutSize: Int,
        beforeCrossAxisAlignmentLine: Int
    ): Int {
        val childAlignment = parentData?.a()
        // A child's own alignment takes precedence. It receives the layout size, the child's
        // cross-axis size, the placeable and the alignment line, with the direction fixed at Ltr.
        if (childAlignment != null) {
            return childAlignment.a(
                crossAxisLayoutSize,
                crossAxisSize(placeable),
                LayoutDirection.Ltr,
                placeable,
                beforeCrossAxisAlignmentLine
            )
        }
        // Without a child alignment, the row's verticalAlignment decides from the child's
        // cross-axis size and the layout size.
        return verticalAlignment.a(crossAxisSize(placeable), crossAxisLayoutSize)
    }

    override fun arrange(
        total: Int,
        size: IntArray,
        outPositions: IntArray,
        measureScope: MeasureScope
    ) {
        // Fills outPositions through the horizontal arrangement, passing the scope's layout
        // direction rather than a fixed one.
        horizontalArrangement.b(
            measureScope,
            total,
            size,
            measureScope.layoutDirection,
            outPositions
        )
    }

    override fun maxIntrinsicHeight(intrinsicScope: IntrinsicMeasureScope, measurables: List<Measurable>, availableWidth: Int): Int {
        // Each intrinsic query passes the same arrangement-derived value that measure uses, so
        // intrinsic sizes and the measured layout rest on the same input.
        return IntrinsicsPolicy.BaseBuilder.a(
            measurables,
            availableWidth,
            intrinsicScope.K0(horizontalArrangement.a())
        )
    }

    override fun maxIntrinsicWidth(intrinsicScope: IntrinsicMeasureScope, measurables: List<Measurable>, availableHeight: Int): Int {
        return IntrinsicsPolicy.BaseBuilder.b(
            measurables,
            availableHeight,
            intrinsicScope.K0(horizontalArrangement.a())
        )
    }

    override fun minIntrinsicHeight(intrinsicScope: IntrinsicMeasureScope, measurables: List<Measurable>, availableWidth: Int): Int {
        return IntrinsicsPolicy.BaseBuilder.c(
            measurables,
            availableWidth,
            intrinsicScope.K0(horizontalArrangement.a())
        )
    }

    override fun minIntrinsicWidth(intrinsicScope: IntrinsicMeasureScope, measurables: List<Measurable>, availableHeight: Int): Int {
        return IntrinsicsPolicy.BaseBuilder.d(
            measurables,
            availableHeight,
            intrinsicScope.K0(horizontalArrangement.a())
        )
    }

}
