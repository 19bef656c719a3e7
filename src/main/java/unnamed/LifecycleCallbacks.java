package unnamed;

/** Written from its only user, NoOpLifecycleObserver. */
interface LifecycleCallbacks {
    void onStart();

    void onStop();

    void onDestroy();
}
