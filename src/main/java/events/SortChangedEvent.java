package events;

import unnamed.LocationSorter;

/**
 * The sort order of the location lists changed; position is the list page, -1 for all. The list
 * screen's menu sends its sort code (order); the sort sheet sends the sort, its direction and
 * whether rows are grouped.
 */
public class SortChangedEvent {
    public final int order;
    public final int position;
    public final LocationSorter.SortType sortType;
    public final LocationSorter.SortOrder sortOrder;
    public final Boolean grouped;

    public SortChangedEvent(int order, int position) {
        this.order = order;
        this.position = position;
        this.sortType = null;
        this.sortOrder = null;
        this.grouped = null;
    }

    public SortChangedEvent(LocationSorter.SortType sortType, LocationSorter.SortOrder sortOrder, boolean grouped, int position) {
        this.order = -1;
        this.position = position;
        this.sortType = sortType;
        this.sortOrder = sortOrder;
        this.grouped = grouped;
    }

    public int getOrder() {
        return order;
    }

    public int getPosition() {
        return position;
    }
}
