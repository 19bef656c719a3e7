/*
 * Lifecycle callback interface. Every callback except setController and onDestroy has an empty
 * default, so implementers override only what they need.
 */
package unnamed;

import android.content.res.Configuration;

import kotlin.Unit;
import kotlin.coroutines.Continuation;

public interface LifecycleListener {

    public void setController(Controller controller);

    public default void onStart() {
    }

    public default void onCreate() {
    }

    public default void onRestart() {
    }

    public default void onConfigurationChanged(Configuration configuration) {
    }

    public default void onPause() {
    }

    public default void onResume() {
    }

    public default void onStop() {
    }

    public default void onHidden() {
    }

    /**
     * The default returns Unit.INSTANCE right away and never suspends.
     */
    public default Object handleEvent(Event event, Continuation continuation) {
        return Unit.INSTANCE;
    }

    public void onDestroy();
}
