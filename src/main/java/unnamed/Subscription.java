/*
 * Declares state queries, disposal and a two-argument update callback for a subscription.
 */
package unnamed;

import kotlin.jvm.functions.Function2;

public interface Subscription {
    boolean isActive();
    void dispose();
    void setOnUpdate(Function2 onUpdate);
    boolean isReady();
}
