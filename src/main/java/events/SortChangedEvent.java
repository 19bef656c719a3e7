package events;

/** The sort order of the location lists changed; position is the list page, -1 for all. */
public class SortChangedEvent {
    public final int order;
    public final int position;

    public SortChangedEvent(int order, int position) {
        this.order = order;
        this.position = position;
    }

    public int getOrder() {
        return order;
    }

    public int getPosition() {
        return position;
    }
}
