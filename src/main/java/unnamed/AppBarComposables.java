/*
 * Holds two singleton composable lambdas, built once at class load through
 * ComposableLambdas.composableLambdaInstance with fixed keys, and exposes them through getters on
 * INSTANCE. Neither lambda body emits content: when the composer says to execute, it only opens
 * and closes a trace event, and otherwise it skips to the group end.
 */
package unnamed;

import kotlin.Unit;
import kotlin.jvm.functions.Function3;

public final class AppBarComposables {
    public static final AppBarComposables INSTANCE = new AppBarComposables();
    /**
     * The key 269254275 passed here is the same key appBarFirstContentLambda passes to
     * traceEventStart; the second lambda pairs 1260131259 the same way.
     */
    private static Function3 appBarFirstContent = ComposableLambdas.composableLambdaInstance(269254275, false, (Function3<ContentScope, Composer, Integer, Unit>) AppBarComposables::appBarFirstContentLambda);
    private static Function3 appBarSecondContent = ComposableLambdas.composableLambdaInstance(1260131259, false, (Function3<ContentScope, Composer, Integer, Unit>) AppBarComposables::appBarSecondContentLambda);

    public final Function3 getAppBarSecondContent() {
        return appBarSecondContent;
    }

    public final Function3 getAppBarFirstContent() {
        return appBarFirstContent;
    }

    public static Unit appBarSecondContentLambda(ContentScope scope, Composer $composer, int $changed) {
        // shouldExecute gets false only when bits 0x11 of $changed equal 16, that is 0x10 set and
        // 0x01 clear; for example $changed 16 gives false and 17 gives true, and the low bit is
        // passed on as the second argument.
        if ($composer.shouldExecute(($changed & 0x11) != 16, $changed & 1)) {
            if (ComposerTracing.isTraceInProgress()) {
                ComposerTracing.traceEventStart(1260131259, $changed, -1, "androidx.compose.material.ComposableSingletons$AppBarKt.lambda$1260131259.<anonymous> (AppBar.kt:164)");
            }
            // Ending uses the same check as starting, so no end event is emitted when tracing is
            // off.
            if (ComposerTracing.isTraceInProgress()) {
                ComposerTracing.traceEventEnd();
            }
        } else {
            $composer.skipToGroupEnd();
        }
        return Unit.INSTANCE;
    }

    public static Unit appBarFirstContentLambda(ContentScope scope, Composer $composer, int $changed) {
        if ($composer.shouldExecute(($changed & 0x11) != 16, $changed & 1)) {
            if (ComposerTracing.isTraceInProgress()) {
                ComposerTracing.traceEventStart(269254275, $changed, -1, "androidx.compose.material.ComposableSingletons$AppBarKt.lambda$269254275.<anonymous> (AppBar.kt:88)");
            }
            if (ComposerTracing.isTraceInProgress()) {
                ComposerTracing.traceEventEnd();
            }
        } else {
            $composer.skipToGroupEnd();
        }
        return Unit.INSTANCE;
    }
}
