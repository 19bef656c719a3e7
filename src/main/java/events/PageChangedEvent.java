package events;

/** The pager of a screen moved to another page. */
public class PageChangedEvent {
    public final int position;

    public PageChangedEvent(int position) {
        this.position = position;
    }

    public int getPosition() {
        return position;
    }
}
