/*
 * Declares one factory that makes an Android Path from four float coordinates.
 */
package unnamed;

import android.graphics.Path;

public abstract class PathProvider {
    public abstract Path createPath(float X0Y1, float X1Y1, float X0Y2, float X1Y2);
}
