/*
 * Finds the Activity behind a Compose context and exposes it as a composition local. findActivity
 * reads LocalContext from the composer and walks ContextWrapper base contexts until it reaches an
 * Activity, and localActivity computes its value through findActivity.
 */
package unnamed;

import android.app.Activity;
import android.content.Context;
import android.content.ContextWrapper;

import androidx.compose.ui.platform.AndroidCompositionLocals_androidKt;

public abstract class ActivityFinder {
    private static final CompositionLocalKey localActivity = CompositionLocals.computedLocalOf(ActivityFinder::findActivity);

    public static Activity findActivity(CompositionScope composer) {
        Context current = (Context) composer.getCurrentValue(AndroidCompositionLocals_androidKt.getLocalContext());
        while (true) {
            // Activity itself extends ContextWrapper, so reaching a non-wrapper means the chain
            // ended without an Activity and null is returned.
            if (!(current instanceof ContextWrapper)) {
                current = null;
                break;
            }
            if (current instanceof Activity) {
                break;
            }
            current = ((ContextWrapper) current).getBaseContext();
        }
        return (Activity) current;
    }

    public static CompositionLocalKey getLocalActivity() {
        return localActivity;
    }
}
