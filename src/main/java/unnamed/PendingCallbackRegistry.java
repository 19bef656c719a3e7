/*
 * Holds four maps of pending entries, one per kind, along with an executor. Each check method
 * walks the values of one map, and clearAll empties all four.
 */
package unnamed;

import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.Executor;

// Each check aborts with a NullPointerException as soon as an entry is registered.
public class PendingCallbackRegistry {

    private final Executor executor;
    private Map pendingTypeB = new HashMap();
    private Map pendingTypeC = new HashMap();
    private Map pendingTypeD = new HashMap();
    private Map pendingTypeE = new HashMap();

    public PendingCallbackRegistry(Executor executor) {
        this.executor = executor;
    }

    public void checkPendingD(CallbackRequest request, CallbackSource.Listener callback) {
        // With an empty map the loop body never runs and the method returns normally.
        for (Object entry : this.pendingTypeD.values()) {
            // Checks.check runs on the entry before the throw, so any failure it raises comes
            // first.
            Checks.check(entry);

            throw null;
        }
    }

    public void checkPendingE(CallbackRequest request) {
        for (Object entry : this.pendingTypeE.values()) {
            Checks.check(entry);

            throw null;
        }
    }

    public void checkPendingB(CallbackRequest request, ActionCallback callback) {
        for (Object entry : this.pendingTypeB.values()) {
            Checks.check(entry);

            throw null;
        }
    }

    public void checkPendingC(CallbackRequest request) {
        for (Object entry : this.pendingTypeC.values()) {
            Checks.check(entry);

            throw null;
        }
    }

    /**
     * After this, every check method finds an empty map and returns without entering its loop.
     */
    public void clearAll() {
        this.pendingTypeB.clear();
        this.pendingTypeE.clear();
        this.pendingTypeD.clear();
        this.pendingTypeC.clear();
    }
}
