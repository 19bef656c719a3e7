package listeners;

/** Told when the user touches a draggable chart inside a scrolling page. */
public interface InnerTouchListener {
    void onInnerTouch();
}
