package testsupport;

import com.google.firebase.FirebaseApp;

import org.greenrobot.eventbus.EventBus;

import org.robolectric.pluginapi.TestEnvironmentLifecyclePlugin;

/**
 * Each test starts as a fresh install does. Robolectric keeps static state between tests, and
 * FirebaseApp keeps its instances statically: AppClass would find the previous test's app (with that
 * test's context) and the Firebase stand-ins would carry over its user, config and files. Before each
 * test's application is made, the apps are cleared, so AppClass initialises Firebase anew. FileProvider
 * keeps each authority's roots statically too (the first test's data dir): they are cleared as well.
 * The EventBus outlives each test's application too: screens earlier tests left started (a map whose
 * place loader asks FishingDataManager for their dead application's manager, replacing this test's)
 * would still take this test's events, so they leave the bus. FishingDataManager keeps a manager per
 * application: the earlier tests' managers are let go. Compose's main-thread dispatcher is one for
 * all tests: a dispatch that a test's end dropped is scheduled again, and the earlier tests'
 * recomposers stop.
 */
public class FreshFirebaseApp implements TestEnvironmentLifecyclePlugin {
    @Override
    public void onSetupApplicationState() {
        FirebaseApp.clearInstancesForTest();
        com.google.firebase.remoteconfig.FirebaseRemoteConfig.serve(java.util.Collections.emptyMap());
        try {
            java.lang.reflect.Field cache = androidx.core.content.FileProvider.class.getDeclaredField("sCache");
            cache.setAccessible(true);
            ((java.util.Map<?, ?>) cache.get(null)).clear();
            java.lang.reflect.Field managers = com.melvenix.fishingpoints.database.FishingDataManager.class.getDeclaredField("instances");
            managers.setAccessible(true);
            ((java.util.Map<?, ?>) managers.get(null)).clear();
            EventBus bus = EventBus.getDefault();
            java.lang.reflect.Field subscribers = EventBus.class.getDeclaredField("typesBySubscriber");
            subscribers.setAccessible(true);
            for (Object subscriber : new java.util.ArrayList<>(((java.util.Map<?, ?>) subscribers.get(bus)).keySet()))
                bus.unregister(subscriber);
            // Compose's main-thread dispatcher outlives each test as well: a dispatch it had posted when
            // a test ended went with that test's main looper queue, and it would wait for it for ever
            // (no recomposition, no snapshot notifications after). Its waiting work is posted anew on
            // its next dispatch. The earlier tests' screens are never destroyed: their recomposers stop,
            // so that their compositions (a sign-in error dialog of a result that came late) don't go on
            // in this test.
            for (Object running : androidx.compose.runtime.Recomposer.Companion.getRunningRecomposers().getValue()) {
                java.lang.reflect.Field recomposer = running.getClass().getDeclaredField("this$0");
                recomposer.setAccessible(true);
                ((androidx.compose.runtime.Recomposer) recomposer.get(running)).cancel();
            }
            java.lang.reflect.Field main = androidx.compose.ui.platform.AndroidUiDispatcher.class.getDeclaredField("Main$delegate");
            main.setAccessible(true);
            if (((kotlin.Lazy<?>) main.get(null)).isInitialized()) {
                Object dispatcher = ((kotlin.coroutines.CoroutineContext) ((kotlin.Lazy<?>) main.get(null)).getValue())
                        .get(kotlin.coroutines.ContinuationInterceptor.Key);
                for (String scheduled : new String[]{"scheduledTrampolineDispatch", "scheduledFrameDispatch"}) {
                    java.lang.reflect.Field flag = dispatcher.getClass().getDeclaredField(scheduled);
                    flag.setAccessible(true);
                    flag.setBoolean(dispatcher, false);
                }
            }
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
    }
}
