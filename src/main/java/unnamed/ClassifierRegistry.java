/*
 * Holds query contexts in two groups and answers overlap checks and snapshot builds over them:
 * plain entries in a set, and context/wrapper pairs in a list. addEntry and addWrapper fill the
 * groups. overlaps tests a candidate against both groups. The build methods hand out
 * RegistrySnapshot objects. build and buildUnfiltered pass the wrapper list through
 * Collections.unmodifiableList, which is a read-only view, so wrappers added later are still seen
 * through those snapshots.
 */
package unnamed;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashSet;
import java.util.Iterator;
import java.util.Set;

public class ClassifierRegistry {
    final RegistryOwner owner;
    /**
     * A set, so adding a context equal to one already stored keeps a single entry.
     */
    private final Set entries;
    private final ArrayList wrappers;

    public ClassifierRegistry(RegistryOwner lifecycle) {
        this.owner = lifecycle;
        this.entries = new HashSet();
        this.wrappers = new ArrayList();
    }

    void addEntry(QueryContext entry) {
        entries.add(entry);
    }

    void addWrapper(QueryContext node, WrapperTarget wrapper) {
        wrappers.add(new ContextEntry(node, wrapper));
    }

    /**
     * Returns true at the first intersection, checking plain entries before wrapper contexts;
     * returns false when both groups are empty or nothing intersects.
     */
    public boolean overlaps(QueryContext entry) {
        for (QueryContext query : (Set<QueryContext>) entries) {
            if (entry.intersects(query)) {
                return true;
            }
        }
        Iterator it = wrappers.iterator();
        while (it.hasNext()) {
            if (entry.intersects(((ContextEntry) it.next()).getContext())) {
                return true;
            }
        }
        return false;
    }

    public RegistryQuery toRequest() {
        return new RegistryQuery(this, QueryContext.DEFAULT, false);
    }

    public RegistrySnapshot build(RegistryRequest request) {
        return new RegistrySnapshot(request, ContextSet.of(entries), Collections.unmodifiableList(wrappers));
    }

    /**
     * Copies, in their original order, only the wrappers whose context the given set contains. The
     * snapshot carries that set in place of the registry's own entries.
     */
    public RegistrySnapshot buildFiltered(RegistryRequest request, ContextSet query) {
        ArrayList accepted = new ArrayList();
        for (ContextEntry wrapper : (ArrayList<ContextEntry>) wrappers) {
            if (query.contains(wrapper.getContext())) {
                accepted.add(wrapper);
            }
        }
        return new RegistrySnapshot(request, query, Collections.unmodifiableList(accepted));
    }

    public RegistrySnapshot buildUnfiltered(RegistryRequest request) {
        // Same wrapper view as build, but passes no context set at all.
        return new RegistrySnapshot(request, null, Collections.unmodifiableList(wrappers));
    }
}
