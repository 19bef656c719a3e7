package testsupport;

import com.google.firebase.FirebaseApp;

import org.robolectric.pluginapi.TestEnvironmentLifecyclePlugin;

/**
 * Each test starts as a fresh install does. Robolectric keeps static state between tests, and
 * FirebaseApp keeps its instances statically: AppClass would find the previous test's app (with that
 * test's context) and the Firebase stand-ins would carry over its user, config and files. Before each
 * test's application is made, the apps are cleared, so AppClass initialises Firebase anew.
 */
public class FreshFirebaseApp implements TestEnvironmentLifecyclePlugin {
    @Override
    public void onSetupApplicationState() {
        FirebaseApp.clearInstancesForTest();
    }
}
