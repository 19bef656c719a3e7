/*
 * Returns the display's rounded corner at a position, wrapped by RoundedCornerInfo, or null below
 * API 31.
 */
package unnamed;

import android.os.Build;
import android.view.Display;

public abstract class RoundedCornerResolver {

    public static RoundedCornerInfo getRoundedCorner(Display display, int position) {
        RoundedCornerInfo ret = null;
        // Display.getRoundedCorner exists only from API 31, so older devices skip the call.
        if (Build.VERSION.SDK_INT >= 31) {
            ret = RoundedCornerInfo.from(display.getRoundedCorner(position));
        }
        return ret;
    }
}
