/*
 * Creates Path2 instances backed by PathBuilderImpl, either fresh or wrapping an existing android
 * Path. It also maps Path2 winding directions onto Path.Direction, CounterClockwise to CCW and
 * Clockwise to CW.
 */
package unnamed;

import android.graphics.Path;

public abstract class PathUtils {
    public static final Path2 createPathBuilder() {
        return new PathBuilderImpl(null, 1, null);
    }

    private static final Path.Direction toPathDirection(Path2.PathDirection direction) {
        switch (direction) {
            case CounterClockwise:
                return Path.Direction.CCW;
            case Clockwise:
                return Path.Direction.CW;
            default:
                // Any other constant ends at Assertions.unreachable; null is returned only if that
                // call returns.
                Assertions.unreachable();
                return null;
        }
    }

    public static final void throwIllegalState(String str) {
        throw new IllegalStateException(str);
    }

    public static final Path2 wrapPath(Path path) {
        return new PathBuilderImpl(path);
    }

    public static final Path.Direction toDirection(Path2.PathDirection direction) {
        return PathUtils.toPathDirection(direction);
    }
}
