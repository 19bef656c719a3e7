package unnamed;

import android.util.SizeF;

/**
 * Computes a packed long value from two sizes and an integer argument.
 */
public interface SizeInterpolator {
    /**
     * Callers must unpack the returned long.
     */
    long interpolateSize(SizeF startFrame, SizeF endFrame, int frameGap);
}
