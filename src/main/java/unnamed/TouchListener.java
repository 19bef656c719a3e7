/*
 * Single-method callback that receives a MotionEvent through onTouchEvent.
 */
package unnamed;

import android.view.MotionEvent;

public interface TouchListener {
    void onTouchEvent(MotionEvent event);
}
