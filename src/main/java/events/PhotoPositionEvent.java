package events;

/** The photo viewer moved to another photo. */
public class PhotoPositionEvent {
    public final int position;

    public PhotoPositionEvent(int position) {
        this.position = position;
    }

    public int getPosition() {
        return position;
    }
}
