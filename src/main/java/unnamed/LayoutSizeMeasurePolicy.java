/*
 * Singleton measure policy whose result size comes from the constraints and whose placement step
 * does nothing.
 */
package unnamed;

import java.util.List;

import kotlin.Unit;

final class LayoutSizeMeasurePolicy implements ou9 {

    public static final LayoutSizeMeasurePolicy INSTANCE = new LayoutSizeMeasurePolicy();

    // Placement block that places nothing.
    public static Unit placeNothing(PlaceableNode.PlaceableScope placeableScope) {
        return Unit.INSTANCE;
    }

    @Override
    public final pu9 measure_3p2s80s(qu9 measure, List list, long constraints) {
        // No child is measured; both dimensions are read from the constraints through p63.n and
        // p63.m.
        return qu9.r1(measure, p63.n(constraints), p63.m(constraints), null, LayoutSizeMeasurePolicy::placeNothing, 4, null);
    }
}
