/*
 * Size, alignment lines and placement of a measured layout; the placement alignment is optional
 * and defaults to null.
 */
package unnamed;

import java.util.Map;

import kotlin.jvm.functions.Function1;

public interface MeasureResult {
    int getHeight();

    int getWidth();

    Map getAlignmentLines();

    default Function1 getPlacementAlignment() {
        return null;
    }

    void place();
}
