package events;

/** The day page shown by a forecast pager changed. */
public class TabPositionEvent {
    public final int position;

    public TabPositionEvent(int position) {
        this.position = position;
    }
}
