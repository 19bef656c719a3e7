/*
 * Declares a single drag call taking x and y coordinates, plus a static bridge that fills in a
 * default y when the caller omits it.
 */
package unnamed;

public interface DragTarget {
    void dragTo(float x, float y);

    /**
     * Bit 2 of mask means y was omitted and becomes 0; any non-null handler is rejected with
     * UnsupportedOperationException.
     */
    static void dragTo$default(DragTarget target, float x, float y, int mask, Object handler) {
        if (handler == null) {
            if ((mask & 2) != 0) {
                y = 0.0F;
            }

            target.dragTo(x, y);
        } else {
            throw new UnsupportedOperationException("Super calls with default arguments not supported in this target, function: dragTo");
        }
    }
}
