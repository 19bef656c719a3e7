/*
 * Holds two Compose lambdas that are created once and shared. One draws a back-arrow icon. The
 * other renders InputEmailScreenContent with a fixed sample address and callbacks that do nothing.
 * Each lambda body first asks the composer whether it must run, wraps its work in trace events
 * while tracing is active, and otherwise skips to the end of its group. The screen lambda keeps
 * its three callbacks in the composer's remembered slots, so the same function objects are reused
 * across recompositions.
 */
package unnamed;

import com.melvenix.fishingpoints.R;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.functions.Function2;

public final class InputEmailScreenSingletons {

    public static final InputEmailScreenSingletons INSTANCE = new InputEmailScreenSingletons();

    /**
     * Each integer key passed to lambdaInstance is the same key its body passes to
     * traceEventStart.
     */
    private static Function2 lambdaBackIcon = ComposableLambdas.lambdaInstance(-717389249, false, (Function2<Composer, Integer, Unit>) InputEmailScreenSingletons::BackIconLambda);
    private static Function2 lambdaTestEmailScreen = ComposableLambdas.lambdaInstance(1932308707, false, (Function2<Composer, Integer, Unit>) InputEmailScreenSingletons::TestEmailScreenLambda);

    public static Unit TestEmailScreenLambda(Composer composer, int i) {
        // The first argument is false only when the low two bits of i equal 2, as with i = 2 or 6.
        // Values such as i = 0 or 1 make it true.
        if (composer.shouldExecute((i & 3) != 2, i & 1)) {
            if (ComposerTracing.isTraceInProgress()) {
                ComposerTracing.traceEventStart(1932308707, i, -1, "com.melvenix.fishingpoints.login.screens.ComposableSingletons$InputEmailScreenKt.lambda$1932308707.<anonymous> (InputEmailScreen.kt:204)");
            }

            Function1 onEmailChanged;
            Object changeCallback = composer.rememberedValue();
            Composer.Companion companion = Composer.Companion;
            // On first composition rememberedValue returns the Empty marker, so the callback is
            // created and stored once. Later compositions read it back. The three reads run in a
            // fixed order, and each one takes the next remembered slot.
            if (changeCallback == companion.getEmpty()) {
                changeCallback = (Function1<String, Unit>) email -> {
                    onEmailChanged(email);
                    return Unit.INSTANCE;
                };
                composer.updateRememberedValue(changeCallback);
            }
            onEmailChanged = (Function1) changeCallback;

            Function0 onBackClicked;
            Object backCallback = composer.rememberedValue();
            if (backCallback == companion.getEmpty()) {
                backCallback = (Function0<Unit>) () -> {
                    onBackClicked();
                    return Unit.INSTANCE;
                };
                composer.updateRememberedValue(backCallback);
            }
            onBackClicked = (Function0) backCallback;

            Function1 onEmailSubmitted;
            Object submitCallback = composer.rememberedValue();
            if (submitCallback == companion.getEmpty()) {
                submitCallback = (Function1<String, Unit>) email -> {
                    onEmailSubmitted(email);
                    return Unit.INSTANCE;
                };
                composer.updateRememberedValue(submitCallback);
            }
            onEmailSubmitted = (Function1) submitCallback;

            // Renders the screen content with a fixed sample address, false, and the three
            // remembered callbacks.
            EmailInputScreenKt.InputEmailScreenContent(
                    "test@example.com",
                    false,
                    onEmailChanged,
                    onBackClicked,
                    onEmailSubmitted,
                    composer, 28086, 0);
            if (ComposerTracing.isTraceInProgress()) {
                ComposerTracing.traceEventEnd();
            }
        } else {
            // When execution is not required, the group's previous output is kept as it is.
            composer.skipToGroupEnd();
        }
        return Unit.INSTANCE;
    }

    /**
     * All three callbacks ignore their input and return Unit, so the rendered content reacts to no
     * user events.
     */
    private static final Unit onEmailChanged(String email) {
        return Unit.INSTANCE;
    }

    private static final Unit onBackClicked() {
        return Unit.INSTANCE;
    }

    private static final Unit onEmailSubmitted(String email) {
        return Unit.INSTANCE;
    }

    public static Unit BackIconLambda(Composer composer, int i) {
        if (composer.shouldExecute((i & 3) != 2, i & 1)) {
            if (ComposerTracing.isTraceInProgress()) {
                ComposerTracing.traceEventStart(-717389249, i, -1, "com.melvenix.fishingpoints.login.screens.ComposableSingletons$InputEmailScreenKt.lambda$-717389249.<anonymous> (InputEmailScreen.kt:182)");
            }
            // Loads the ic_arrow_left_white drawable as a Painter and passes it to the icon
            // drawing routine, with null and default values for the remaining arguments.
            Painter painter = PainterResources.painterResource(R.drawable.ic_arrow_left_white, composer, 6);
            IconKt.drawVectorIcon$default(painter, null, null, 0L, composer, Painter.$stable | 0x30, 12);
            if (ComposerTracing.isTraceInProgress()) {
                ComposerTracing.traceEventEnd();
            }
        } else {
            composer.skipToGroupEnd();
        }
        return Unit.INSTANCE;
    }

    public final Function2 getLambdaBackIcon() {
        return lambdaBackIcon;
    }
}
