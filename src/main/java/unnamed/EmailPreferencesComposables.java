/*
 * Holds two Compose lambdas that are created once as static singletons: a back-arrow icon, exposed
 * through getBackArrowIcon, and a preview that renders the email preferences screen. Each lambda
 * body checks its change flags and skips when it is allowed to. Otherwise it wraps its content in
 * optional trace events, keyed by the same number that was passed to composableLambdaInstance.
 */
package unnamed;

import com.melvenix.fishingpoints.R;

import kotlin.Unit;
import kotlin.jvm.functions.Function2;

public final class EmailPreferencesComposables {
    public static final EmailPreferencesComposables INSTANCE = new EmailPreferencesComposables();
    private static Function2 backArrowIcon = ComposableLambdas.composableLambdaInstance(958046021, false, new Function2() {
        public final Object invoke(Object obj, Object obj2) {
            return EmailPreferencesComposables.backArrowIconContent((Composer) obj, ((Integer) obj2).intValue());
        }
    });
    private static Function2 previewContent = ComposableLambdas.composableLambdaInstance(-422373273, false, new Function2() {
        public final Object invoke(Object obj, Object obj2) {
            return EmailPreferencesComposables.previewContentBody((Composer) obj, ((Integer) obj2).intValue());
        }
    });

    public static Unit backArrowIconContent(Composer composer, int i) {
        // The low two bits of i are the change flags; when they equal 2 and the composer permits
        // it, the body is skipped through skipToGroupEnd.
        if (!composer.shouldExecute((i & 3) != 2, i & 1)) {
            composer.skipToGroupEnd();
        } else {
            if (ComposerTracing.isTraceInProgress()) {
                ComposerTracing.traceEventStart(958046021, i, -1, "com.melvenix.fishingpoints.account.ui.screens.ComposableSingletons$EmailPreferencesScreenKt.lambda$958046021.<anonymous> (EmailPreferencesScreen.kt:126)");
            }
            // Draws the left-arrow drawable with a null content description, so the icon carries
            // no descriptive text.
            IconKt.Icon(PainterResources.painterResource(R.drawable.ic_arrow_left_white, composer, 6), null, null, 0L, composer, Painter.STABILITY | 0x30, 12);
            if (ComposerTracing.isTraceInProgress()) {
                ComposerTracing.traceEventEnd();
            }
        }
        return Unit.INSTANCE;
    }

    public static Unit previewContentBody(Composer composer, int i) {
        if (!composer.shouldExecute((i & 3) != 2, i & 1)) {
            composer.skipToGroupEnd();
        } else {
            if (ComposerTracing.isTraceInProgress()) {
                ComposerTracing.traceEventStart(-422373273, i, -1, "com.melvenix.fishingpoints.account.ui.screens.ComposableSingletons$EmailPreferencesScreenKt.lambda$-422373273.<anonymous> (EmailPreferencesScreen.kt:221)");
            }
            // Renders the screen with a state built here, passing null for the four optional
            // parameters that follow it.
            LocationSettingsState fakePresetState = new LocationSettingsState(null, true, null, 5, null);
            EmailPreferencesScreenKt.EmailPreferencesScreen(fakePresetState, null, null, null, null, composer, LocationSettingsState.STABILITY, 30);
            if (ComposerTracing.isTraceInProgress()) {
                ComposerTracing.traceEventEnd();
            }
        }
        return Unit.INSTANCE;
    }

    public final Function2 getBackArrowIcon() {
        return backArrowIcon;
    }
}
