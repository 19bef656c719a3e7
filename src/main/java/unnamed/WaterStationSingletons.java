/*
 * Keeps one shared composable lambda that renders the water station legend view. It is wrapped
 * once at class initialisation, so the getter always returns the same object.
 */
package unnamed;

import kotlin.Unit;
import kotlin.jvm.functions.Function2;

public final class WaterStationSingletons {

    public static final WaterStationSingletons INSTANCE = new WaterStationSingletons();

    private static Function2 legendLambda = ComposableLambdas.composableLambda(-969944283, false, (Function2<Composer, Integer, Unit>) WaterStationSingletons::legendLambdaContent);

    public static Unit legendLambdaContent(Composer composer, int i) {
        // The first argument to shouldExecute is false only when the low two bits of the flags
        // equal 2, that is bit 1 set and bit 0 clear. When execution is declined, the group is
        // skipped.
        if (composer.shouldExecute((i & 3) != 2, i & 1)) {
            if (SpanKeys.isTraceInProgress()) {
                SpanKeys.traceEventStart(-969944283, i, -1, "com.melvenix.fishingpoints.water.ui.dialogs.ComposableSingletons$WaterStationLegendDialogFragmentKt.lambda$-969944283.<anonymous> (WaterStationLegendDialogFragment.kt:84)");
            }
            WaterStationLegendViewKt.WaterStationLegendView(composer, 0);
            if (SpanKeys.isTraceInProgress()) {
                SpanKeys.traceEventEnd();
            }
        } else {
            composer.skipToGroupEnd();
        }
        return Unit.INSTANCE;
    }

    public final Function2 getLegendLambda() {
        return legendLambda;
    }

}
