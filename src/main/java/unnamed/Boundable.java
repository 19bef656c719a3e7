/*
 * Single-method contract for objects that report their bounds as an Android Rect.
 */
package unnamed;

import android.graphics.Rect;

public interface Boundable
{
    Rect getBounds();
}
