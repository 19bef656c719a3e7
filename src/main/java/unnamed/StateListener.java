/*
 * Callback interface whose single method receives the new StateEvent.
 */
package unnamed;

public interface StateListener {
    void onStateChanged(StateEvent newState);
}
