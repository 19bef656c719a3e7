/*
 * Suspending store for the set of What's New page identifiers that have been seen.
 */
package unnamed;

import java.util.Set;

import kotlin.collections.SetsKt;
import kotlin.coroutines.Continuation;

public interface WhatsNewSeenPagesStore {
    /**
     * Fills in the default argument: when bit 0 of mask is set, the set is replaced with an empty
     * set before delegating, e.g. mask 1 reads with no pages passed. A non-null marker indicates a
     * super call, which is rejected.
     */
    static /* synthetic */ Object getWhatsNewSeenPages$default(WhatsNewSeenPagesStore whatsNewSeenPagesStore, Set set, Continuation continuation, int mask, Object marker) {
        if (marker == null) {
            if ((mask & 1) != 0) {
                set = SetsKt.emptySet();
            }
            return whatsNewSeenPagesStore.getWhatsNewSeenPages(set, continuation);
        }
        throw new UnsupportedOperationException("Super calls with default arguments not supported in this target, function: getWhatsNewSeenPages");
    }

    Object setWhatsNewSeenPages(Set<String> set, Continuation<? super kotlin.Unit> continuation);

    Object getWhatsNewSeenPages(Set<String> set, Continuation<? super Set<String>> continuation);
}
