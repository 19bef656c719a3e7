/*
 * Function3 that returns the captured TransitionSpec for any transition segment, wrapping the
 * lookup in a Compose replace group and an optional trace event.
 */
package unnamed;

import kotlin.jvm.functions.Function3;

public final class TextFieldTransitionLambda implements Function3 {
    final TransitionSpec $transitionScope;

    public TextFieldTransitionLambda(TransitionSpec transitionScope) {
        this.$transitionScope = transitionScope;
    }

    /**
     * The receiver segment and $changed do not affect the result; $changed is only passed to
     * traceEventStart.
     */
    public final TransitionSpec provideTransition(StateTransition.Segment receiver, Composer $composer, int $changed) {
        $composer.startReplaceGroup(2126293195);
        if (ComposerTracing.isTraceInProgress()) {
            ComposerTracing.traceEventStart(2126293195, $changed, -1, "androidx.compose.material3.internal.TextFieldTransitionScope.<anonymous> (TextFieldImpl.kt:426)");
        }
        TransitionSpec spec = this.$transitionScope;
        if (ComposerTracing.isTraceInProgress()) {
            ComposerTracing.traceEventEnd();
        }
        $composer.endReplaceGroup();
        return spec;
    }

    @Override
    public Object invoke(Object p1, Object p2, Object p3) {
        // The third argument must be a Number; it is unboxed with intValue before delegating.
        return provideTransition((StateTransition.Segment) p1, (Composer) p2, ((Number) p3).intValue());
    }
}
