package unnamed;

/**
 * Implementation of {@link LifecycleCallbacks} with empty lifecycle methods.
 */
class NoOpLifecycleObserver implements LifecycleCallbacks {
    /**
     * Subclasses can override only the callbacks they need.
     */
    @Override
    public void onStart() {
    }

    @Override
    public void onStop() {
    }

    @Override
    public void onDestroy() {
    }
}
