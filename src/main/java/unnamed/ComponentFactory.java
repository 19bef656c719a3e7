/*
 * Builds a new AttributionTracker from a context, an analytics manager and a value supplier on
 * every call.
 */
package unnamed;

import android.content.Context;

public final class ComponentFactory {
    public final AttributionTracker create(Context context, AnalyticsManager analyticsManager, ValueSupplier valueSupplier) {
        return new AttributionTracker(context, analyticsManager, valueSupplier);
    }
}
