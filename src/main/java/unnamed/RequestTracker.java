/*
 * Registers itself as the callback of the QueryEngine it is given and keeps a map of pending
 * WatchQuery requests along with the most recent OnlineStatus. onStateChanged stores the new
 * status and then walks the pending requests. onError removes the entry for the request that
 * failed.
 */
package unnamed;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

public final class RequestTracker implements QueryEngine.Callback {
    private final Set pendingKeys = new HashSet();
    private OnlineStatus state;
    private final QueryEngine source;
    private final Map<WatchQuery, PendingRequest> pendingRequests = new HashMap();

    public RequestTracker(QueryEngine source) {
        // The status stays UNKNOWN until the engine reports a change through onStateChanged.
        this.state = OnlineStatus.UNKNOWN;
        this.source = source;
        // Registration happens after both fields are set, so any callback from the engine sees a
        // source and a state.
        source.setCallback(this);
    }

    @Override
    public void onStateChanged(OnlineStatus state) {
        this.state = state;
        Iterator requests = this.pendingRequests.values().iterator();

        while (requests.hasNext()) {
            PendingRequest p = (PendingRequest) requests.next();
            Checks.checkNotNull(p);
            Iterator listeners = PendingRequest.getListeners(null).iterator();
            if (listeners.hasNext()) {
                Checks.checkNotNull(listeners.next());
                throw null;
            }
        }
    }

    @Override
    public void onSnapshots(List services) {
        Iterator iterator = services.iterator();
        if (iterator.hasNext()) {
            Checks.checkNotNull(iterator.next());
            throw null;
        }
    }

    @Override
    public void onError(WatchQuery request, io.grpc.y status) {
        Checks.checkNotNull(this.pendingRequests.get(request));
        // Drops the failed request, so later state changes no longer walk it.
        this.pendingRequests.remove(request);
    }

    private abstract static class PendingRequest {
        static List getListeners(PendingRequest request) {
            throw null;
        }
    }
}
