/*
 * Eight shared composable lambdas for a scaffold. Six draw nothing beyond opening and closing a
 * trace section, and two render a HostSlot for the state they receive. Each lambda is wrapped once
 * at class initialisation, and the instance getters return those same objects every time, so
 * callers that pass them on give the composer an unchanged function on each pass.
 */
package unnamed;

import kotlin.Unit;
import kotlin.jvm.functions.Function2;
import kotlin.jvm.functions.Function3;

public final class ScaffoldSingletons {

    /**
     * The instance only carries the getters; the lambdas themselves live in static fields.
     */
    public static final ScaffoldSingletons INSTANCE = new ScaffoldSingletons();

    /**
     * Each field wraps a method reference with composableLambda under a fixed key. The false
     * argument is the same for all eight, and each key matches the one that method uses in its
     * trace call.
     */
    private static Function2 scaffoldLambdaLine180Field = ComposableLambdas.composableLambda(
            866784315, false,
            (Function2<Composer, Integer, Unit>) ScaffoldSingletons::scaffoldLambdaLine180);
    private static Function2 scaffoldLambdaLine181Field = ComposableLambdas.composableLambda(
            1714259275, false,
            (Function2<Composer, Integer, Unit>) ScaffoldSingletons::scaffoldLambdaLine181);
    /**
     * The two Function3 fields take a HostSlotState as their first argument, in addition to the
     * composer and the change flags.
     */
    private static Function3 scaffoldLambdaLine182Field = ComposableLambdas.composableLambda(
            -1836397928, false,
            (Function3<HostSlotState, Composer, Integer, Unit>) ScaffoldSingletons::scaffoldLambdaLine182);
    private static Function2 scaffoldLambdaLine183Field = ComposableLambdas.composableLambda(
            -1406416085, false,
            (Function2<Composer, Integer, Unit>) ScaffoldSingletons::scaffoldLambdaLine183);
    private static Function2 scaffoldLambdaLine305Field = ComposableLambdas.composableLambda(
            566090785, false,
            (Function2<Composer, Integer, Unit>) ScaffoldSingletons::scaffoldLambdaLine305);
    private static Function2 scaffoldLambdaLine306Field = ComposableLambdas.composableLambda(
            -1624772335, false,
            (Function2<Composer, Integer, Unit>) ScaffoldSingletons::scaffoldLambdaLine306);
    private static Function3 scaffoldLambdaLine307Field = ComposableLambdas.composableLambda(
            939725476, false,
            (Function3<HostSlotState, Composer, Integer, Unit>) ScaffoldSingletons::scaffoldLambdaLine307);
    private static Function2 scaffoldLambdaLine308Field = ComposableLambdas.composableLambda(
            -1341284559, false,
            (Function2<Composer, Integer, Unit>) ScaffoldSingletons::scaffoldLambdaLine308);

    /**
     * The first argument to shouldExecute is false only when the low two bits of the flags equal
     * 2, that is bit 1 set and bit 0 clear.
     */
    public static Unit scaffoldLambdaLine183(Composer composer, int $changed) {
        if (composer.shouldExecute(($changed & 3) != 2, $changed & 1)) {
            // There is no content between the two trace checks, so executing the body draws
            // nothing.
            if (SpanKeys.isTraceInProgress()) {
                SpanKeys.traceEventStart(-1406416085, $changed, -1,
                        "androidx.compose.material.ComposableSingletons$ScaffoldKt.lambda$-1406416085.<anonymous> (Scaffold.kt:183)");
            }
            if (SpanKeys.isTraceInProgress()) {
                SpanKeys.traceEventEnd();
            }
        } else {
            // When execution is declined, skipToGroupEnd lets the composer keep what this group
            // produced before.
            composer.skipToGroupEnd();
        }
        return Unit.INSTANCE;
    }

    /**
     * The state's flag pair, bits 1 and 2, is filled from composer.changed when the caller left it
     * zero: 4 when changed, 2 when unchanged.
     */
    public static Unit scaffoldLambdaLine182(HostSlotState $noName_0, Composer composer, int $changed) {
        if (($changed & 6) == 0) {
            $changed |= (composer.changed($noName_0) ? 4 : 2);
        }
        // Mask 19 keeps bits 0, 1 and 4, so the first argument is false only when the result is
        // 18: state unchanged, bit 4 set and bit 0 clear.
        if (composer.shouldExecute(($changed & 19) != 18, $changed & 1)) {
            if (SpanKeys.isTraceInProgress()) {
                SpanKeys.traceEventStart(-1836397928, $changed, -1,
                        "androidx.compose.material.ComposableSingletons$ScaffoldKt.lambda$-1836397928.<anonymous> (Scaffold.kt:182)");
            }
            // Only the state's own flag bits, $changed & 14, are forwarded to HostSlot.
            HostSlotKt.HostSlot($noName_0, null, null, composer, $changed & 14, 6);
            if (SpanKeys.isTraceInProgress()) {
                SpanKeys.traceEventEnd();
            }
        } else {
            // Declined execution skips the group, so the previously rendered HostSlot is kept.
            composer.skipToGroupEnd();
        }
        return Unit.INSTANCE;
    }

    /**
     * Same flag handling and HostSlot call as the other HostSlotState lambda, but under its own
     * key.
     */
    public static Unit scaffoldLambdaLine307(HostSlotState $noName_0, Composer composer, int $changed) {
        if (($changed & 6) == 0) {
            $changed |= (composer.changed($noName_0) ? 4 : 2);
        }
        if (composer.shouldExecute(($changed & 19) != 18, $changed & 1)) {
            if (SpanKeys.isTraceInProgress()) {
                SpanKeys.traceEventStart(939725476, $changed, -1,
                        "androidx.compose.material.ComposableSingletons$ScaffoldKt.lambda$939725476.<anonymous> (Scaffold.kt:307)");
            }
            HostSlotKt.HostSlot($noName_0, null, null, composer, $changed & 14, 6);
            if (SpanKeys.isTraceInProgress()) {
                SpanKeys.traceEventEnd();
            }
        } else {
            composer.skipToGroupEnd();
        }
        return Unit.INSTANCE;
    }

    /**
     * Empty lambda under its own key, with the same behaviour as the other five empty ones.
     */
    public static Unit scaffoldLambdaLine180(Composer composer, int $changed) {
        if (composer.shouldExecute(($changed & 3) != 2, $changed & 1)) {
            if (SpanKeys.isTraceInProgress()) {
                SpanKeys.traceEventStart(866784315, $changed, -1,
                        "androidx.compose.material.ComposableSingletons$ScaffoldKt.lambda$866784315.<anonymous> (Scaffold.kt:180)");
            }
            if (SpanKeys.isTraceInProgress()) {
                SpanKeys.traceEventEnd();
            }
        } else {
            composer.skipToGroupEnd();
        }
        return Unit.INSTANCE;
    }

    /**
     * Empty lambda; only the key and the trace name differ from the others.
     */
    public static Unit scaffoldLambdaLine305(Composer composer, int $changed) {
        if (composer.shouldExecute(($changed & 3) != 2, $changed & 1)) {
            if (SpanKeys.isTraceInProgress()) {
                SpanKeys.traceEventStart(566090785, $changed, -1,
                        "androidx.compose.material.ComposableSingletons$ScaffoldKt.lambda$566090785.<anonymous> (Scaffold.kt:305)");
            }
            if (SpanKeys.isTraceInProgress()) {
                SpanKeys.traceEventEnd();
            }
        } else {
            composer.skipToGroupEnd();
        }
        return Unit.INSTANCE;
    }

    /**
     * Empty lambda; only the key and the trace name differ from the others.
     */
    public static Unit scaffoldLambdaLine181(Composer composer, int $changed) {
        if (composer.shouldExecute(($changed & 3) != 2, $changed & 1)) {
            if (SpanKeys.isTraceInProgress()) {
                SpanKeys.traceEventStart(1714259275, $changed, -1,
                        "androidx.compose.material.ComposableSingletons$ScaffoldKt.lambda$1714259275.<anonymous> (Scaffold.kt:181)");
            }
            if (SpanKeys.isTraceInProgress()) {
                SpanKeys.traceEventEnd();
            }
        } else {
            composer.skipToGroupEnd();
        }
        return Unit.INSTANCE;
    }

    /**
     * Empty lambda; only the key and the trace name differ from the others.
     */
    public static Unit scaffoldLambdaLine308(Composer composer, int $changed) {
        if (composer.shouldExecute(($changed & 3) != 2, $changed & 1)) {
            if (SpanKeys.isTraceInProgress()) {
                SpanKeys.traceEventStart(-1341284559, $changed, -1,
                        "androidx.compose.material.ComposableSingletons$ScaffoldKt.lambda$-1341284559.<anonymous> (Scaffold.kt:308)");
            }
            if (SpanKeys.isTraceInProgress()) {
                SpanKeys.traceEventEnd();
            }
        } else {
            composer.skipToGroupEnd();
        }
        return Unit.INSTANCE;
    }

    /**
     * Empty lambda; only the key and the trace name differ from the others.
     */
    public static Unit scaffoldLambdaLine306(Composer composer, int $changed) {
        if (composer.shouldExecute(($changed & 3) != 2, $changed & 1)) {
            if (SpanKeys.isTraceInProgress()) {
                SpanKeys.traceEventStart(-1624772335, $changed, -1,
                        "androidx.compose.material.ComposableSingletons$ScaffoldKt.lambda$-1624772335.<anonymous> (Scaffold.kt:306)");
            }
            if (SpanKeys.isTraceInProgress()) {
                SpanKeys.traceEventEnd();
            }
        } else {
            composer.skipToGroupEnd();
        }
        return Unit.INSTANCE;
    }

    /**
     * Each getter returns its static field directly, so repeated calls return the same lambda
     * object.
     */
    public final Function2 getLambdaLine308() { return scaffoldLambdaLine308Field; }
    public final Function2 getLambdaLine183() { return scaffoldLambdaLine183Field; }
    public final Function2 getLambdaLine306() { return scaffoldLambdaLine306Field; }
    public final Function3 getLambdaLine182() { return scaffoldLambdaLine182Field; }
    public final Function2 getLambdaLine181() { return scaffoldLambdaLine181Field; }
    public final Function2 getLambdaLine305() { return scaffoldLambdaLine305Field; }
    public final Function2 getLambdaLine180() { return scaffoldLambdaLine180Field; }
    public final Function3 getLambdaLine307() { return scaffoldLambdaLine307Field; }
}
