/*
 * Runnable that reads a Point from c72.a() and stores it in c72.c, keeping the old value when the
 * read returns null.
 */
package unnamed;

import android.graphics.Point;

public final class ScreenSizeUpdater implements Runnable {
    @Override
    public final void run() {
        Point point = ads_mobile_sdk.c72.a();
        if (point != null) {
            ads_mobile_sdk.c72.c = point;
        }
    }
}
