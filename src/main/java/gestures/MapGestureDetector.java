package gestures;

import android.view.MotionEvent;

/**
 * Follows a one-finger drag over a map view: each move reports how far the finger went since the
 * last event, and lifting or cancelling ends the gesture.
 */
public class MapGestureDetector
{
    public interface Listener
    {
        void onGestureEnd();

        void onGestureMove(float dx, float dy);
    }

    private final Listener listener;
    private float lastX;
    private float lastY;
    private boolean tracking = false;

    public MapGestureDetector(Listener listener)
    {
        this.listener = listener;
    }

    public void onTouchEvent(MotionEvent event)
    {
        switch (event.getActionMasked())
        {
            case MotionEvent.ACTION_DOWN:
                lastX = event.getX();
                lastY = event.getY();
                tracking = true;
                break;
            case MotionEvent.ACTION_MOVE:
                if (!tracking)
                    break;
                float x = event.getX();
                float y = event.getY();
                listener.onGestureMove(x - lastX, y - lastY);
                lastX = x;
                lastY = y;
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                if (tracking)
                    listener.onGestureEnd();
                tracking = false;
                break;
            default:
                break;
        }
    }
}
