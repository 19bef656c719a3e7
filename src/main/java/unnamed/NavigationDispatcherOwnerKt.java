/*
 * Finds the NavigationEventDispatcherOwner for the current composition. It consumes the local View
 * from the Composer and passes that view to ViewTreeNavigationOwner.get, with trace start and end
 * events around the lookup while tracing is active.
 */
package unnamed;

import android.view.View;

import androidx.compose.ui.platform.AndroidCompositionLocals_androidKt;

public abstract class NavigationDispatcherOwnerKt {
    public static final NavigationEventDispatcherOwner findNavigationEventDispatcherOwner(Composer composer, int i) {
        if (SpanKeys.isTraceInProgress()) {
            SpanKeys.traceEventStart(-334864187, i, -1, "androidx.navigationevent.compose.findViewTreeNavigationEventDispatcherOwner (LocalNavigationEventDispatcherOwner.android.kt:25)");
        }
        NavigationEventDispatcherOwner navigationEventDispatcherOwner = ViewTreeNavigationOwner.get((View) composer.consume(AndroidCompositionLocals_androidKt.h()));
        // Uses the same check as the start event, so start and end are emitted as a pair while
        // tracing stays on.
        if (SpanKeys.isTraceInProgress()) {
            SpanKeys.traceEventEnd();
        }
        return navigationEventDispatcherOwner;
    }
}
