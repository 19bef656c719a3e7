/*
 * Contract for a drawable item that reports its dimensions, size and readiness.
 */
package unnamed;

import android.graphics.Canvas;

public interface Renderable {
    int getWidth();

    int getHeight();

    void draw(Canvas canvas);

    long getSize();

    boolean isReady();
}
