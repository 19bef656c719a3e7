/*
 * Fans each lifecycle hook out to coroutines. Every hook walks the entries of the inherited map b
 * and, through CoroutineLauncher.launch with field a, starts one coroutine per entry, handing it
 * the hook's name, the entry's String key and its value. The eight hooks differ only in the name
 * string and the wrapper type built around it. Launches are not awaited, so each hook returns at
 * once, and an empty map starts nothing.
 */
package unnamed;

import ads_mobile_sdk.n0;
import ads_mobile_sdk.o0;
import ads_mobile_sdk.p0;
import ads_mobile_sdk.q0;
import ads_mobile_sdk.r0;
import ads_mobile_sdk.s0;
import ads_mobile_sdk.t0;
import ads_mobile_sdk.u0;
import ads_mobile_sdk.xk0;
import ads_mobile_sdk.yi3;

import java.util.Map;
import java.util.Set;

import kotlin.coroutines.EmptyCoroutineContext;

public final class LifecycleEventDispatcher extends xk0 implements ActivityLifecycleHooks {
    /**
     * Both arguments go straight to the superclass, and this class adds no state of its own.
     */
    public LifecycleEventDispatcher(CoroutineScope coroutineScope, Map map) {
        super(coroutineScope, map);
    }

    @Override
    public final void onStart() {
        // The raw map's entries are cast on use, so a key that is not a String throws
        // ClassCastException partway through the loop.
        for (Map.Entry entry : (Set<Map.Entry>) this.b.entrySet()) {
            String key = (String) entry.getKey();
            Object value = entry.getValue();
            // EmptyCoroutineContext adds no context elements to the launch.
            CoroutineLauncher.launch(this.a, EmptyCoroutineContext.INSTANCE, null, new yi3(new s0("onStart", key, value, null), null), 2, null);
        }
    }

    /**
     * Same loop as onStart, tagged onUserLeaveHint.
     */
    @Override
    public final void onUserLeaveHint() {
        for (Map.Entry entry : (Set<Map.Entry>) this.b.entrySet()) {
            String key = (String) entry.getKey();
            Object value = entry.getValue();
            CoroutineLauncher.launch(this.a, EmptyCoroutineContext.INSTANCE, null, new yi3(new u0("onUserLeaveHint", key, value, null), null), 2, null);
        }
    }

    @Override
    public final void onRestart() {
        for (Map.Entry entry : (Set<Map.Entry>) this.b.entrySet()) {
            String key = (String) entry.getKey();
            Object value = entry.getValue();
            CoroutineLauncher.launch(this.a, EmptyCoroutineContext.INSTANCE, null, new yi3(new q0("onRestart", key, value, null), null), 2, null);
        }
    }

    @Override
    public final void onCreate() {
        for (Map.Entry entry : (Set<Map.Entry>) this.b.entrySet()) {
            String key = (String) entry.getKey();
            Object value = entry.getValue();
            CoroutineLauncher.launch(this.a, EmptyCoroutineContext.INSTANCE, null, new yi3(new n0("onCreate", key, value, null), null), 2, null);
        }
    }

    @Override
    public final void onDestroy() {
        for (Map.Entry entry : (Set<Map.Entry>) this.b.entrySet()) {
            String key = (String) entry.getKey();
            Object value = entry.getValue();
            CoroutineLauncher.launch(this.a, EmptyCoroutineContext.INSTANCE, null, new yi3(new o0("onDestroy", key, value, null), null), 2, null);
        }
    }

    @Override
    public final void onPause() {
        for (Map.Entry entry : (Set<Map.Entry>) this.b.entrySet()) {
            String key = (String) entry.getKey();
            Object value = entry.getValue();
            CoroutineLauncher.launch(this.a, EmptyCoroutineContext.INSTANCE, null, new yi3(new p0("onPause", key, value, null), null), 2, null);
        }
    }

    @Override
    public final void onResume() {
        for (Map.Entry entry : (Set<Map.Entry>) this.b.entrySet()) {
            String key = (String) entry.getKey();
            Object value = entry.getValue();
            CoroutineLauncher.launch(this.a, EmptyCoroutineContext.INSTANCE, null, new yi3(new r0("onResume", key, value, null), null), 2, null);
        }
    }

    /**
     * Adding a hook means repeating this loop with a new name string and wrapper type; the string
     * is the only event label visible in this class.
     */
    @Override
    public final void onStop() {
        for (Map.Entry entry : (Set<Map.Entry>) this.b.entrySet()) {
            String key = (String) entry.getKey();
            Object value = entry.getValue();
            CoroutineLauncher.launch(this.a, EmptyCoroutineContext.INSTANCE, null, new yi3(new t0("onStop", key, value, null), null), 2, null);
        }
    }
}
