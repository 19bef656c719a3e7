package events;

/** The forecast pager showed another day. */
public class PageSelectedEvent {
    public final int position;

    public PageSelectedEvent(int position) {
        this.position = position;
    }
}
