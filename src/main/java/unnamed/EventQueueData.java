/*
 * Holds one batch of queued events: a JSON array of items, two lists of event IDs and a pending
 * flag. The getters hand out the live mutable objects, so callers fill and read them directly.
 */
package unnamed;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;

public final class EventQueueData {
    private final JSONArray items = new JSONArray();
    private final List eventIds = new ArrayList();
    private boolean pending;
    private final List profileEventIds = new ArrayList();

    public final JSONArray getItems() {
        return this.items;
    }

    public final List getEventIds() {
        return this.eventIds;
    }

    public final boolean isPending() {
        return this.pending;
    }

    public final List getProfileEventIds() {
        return this.profileEventIds;
    }

    /**
     * Emptiness is judged only by the JSON items, never by the ID lists.
     */
    public final boolean isEmpty() {
        return this.items.length() <= 0;
    }

    public final void setPending(boolean z) {
        this.pending = z;
    }

    public String toString() {
        return "QueueData: numItems=" + this.items.length() + ", eventIds=" + this.eventIds.size() + ", profileEventIds=" + this.profileEventIds.size();
    }
}
