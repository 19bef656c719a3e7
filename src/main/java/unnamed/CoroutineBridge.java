/*
 * Runs a coroutine block on an event loop, taking the loop from the calling thread when the
 * context has no dispatcher of its own.
 */
package unnamed;

import kotlin.coroutines.ContinuationInterceptor;
import kotlin.coroutines.CoroutineContext;
import kotlin.coroutines.EmptyCoroutineContext;
import kotlin.jvm.functions.Function2;

abstract class CoroutineBridge {
    /**
     * Without a ContinuationInterceptor, the thread's loop from getLoop is added to the context so
     * the block runs on it. With one, the context is used as given, and only the current loop,
     * possibly null, is passed along.
     */
    public static final Object runInCoroutine(CoroutineContext context, Function2 block) {
        LoopDispatcher eventLoop;
        CoroutineContext threadContext;
        if (((ContinuationInterceptor) context.get(ContinuationInterceptor.Key)) == null) {
            eventLoop = ThreadLoopRegistry.INSTANCE.getLoop();
            threadContext = ScopeContexts.combine(GlobalContextScope.INSTANCE, context.plus(eventLoop));
        } else {
            eventLoop = ThreadLoopRegistry.INSTANCE.currentLoopOrNull();
            threadContext = ScopeContexts.combine(GlobalContextScope.INSTANCE, context);
        }
        return CoroutineLauncher.runOnLoop(threadContext, eventLoop, block);
    }

    /**
     * Default-argument entry point: bit 1 of mask swaps context for EmptyCoroutineContext before
     * calling runBlocking (mask 1 gives an empty context). The last parameter is ignored.
     */
    public static Object runInCoroutine$default(CoroutineContext context, Function2 block, int mask, Object unused) {
        return CoroutineLauncher.runBlocking((mask & 1) != 0 ? EmptyCoroutineContext.INSTANCE : context, block);
    }
}
