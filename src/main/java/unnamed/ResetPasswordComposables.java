/*
 * Holds two singleton composable lambdas for the reset password screen: a back-arrow icon, and a
 * preview of the email input filled with a sample address. The static initializer creates each
 * lambda once from a method reference and an integer key, and that key matches the trace key used
 * inside the method. Both methods follow the Compose pattern: they skip when the changed bits say
 * the inputs are unchanged, and they emit trace events only while tracing is on.
 */
package unnamed;

import com.melvenix.fishingpoints.R;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.functions.Function2;

public final class ResetPasswordComposables {
  public static final ResetPasswordComposables INSTANCE = new ResetPasswordComposables();

  private static Function2 backIconLambda;

  private static Function2 screenLambda;

  static {
    // Key 609588546 is the same one backArrowIcon passes to traceEventStart.
    backIconLambda = ComposableLambdas.composableLambda(609588546, false, (Function2<Composer, Integer, Unit>) ResetPasswordComposables::backArrowIcon);
    screenLambda = ComposableLambdas.composableLambda(152021543, false, (Function2<Composer, Integer, Unit>) ResetPasswordComposables::emailInputPreview);
  }

  public static Unit backArrowIcon(Composer composer, int changed) {
    // The first argument is false only when the low two bits of changed equal 2, for example
    // changed 2 or 6. In that case the composer may skip to the group end instead of redrawing.
    if (composer.shouldExecute((changed & 3) != 2, changed & 1)) {
      if (ComposerKt.isTraceInProgress()) {
        ComposerKt.traceEventStart(609588546, changed, -1, "com.melvenix.fishingpoints.login.screens.ComposableSingletons$ResetPasswordScreenKt.lambda$609588546.<anonymous> (ResetPasswordScreen.kt:165)");
      }

      IconKt.drawVectorIcon(PainterResources.painterResource(R.drawable.ic_arrow_left_white, composer, 6), null, null, 0L, composer, PainterFlags.stable | 48, 12);
      if (ComposerKt.isTraceInProgress()) {
        ComposerKt.traceEventEnd();
      }
    } else {
      // Skipping keeps the icon emitted in the previous composition.
      composer.skipToGroupEnd();
    }

    return Unit.INSTANCE;
  }

  public static Unit emailInputPreview(Composer composer, int changed) {
    if (composer.shouldExecute((changed & 3) != 2, changed & 1)) {
      if (ComposerKt.isTraceInProgress()) {
        ComposerKt.traceEventStart(152021543, changed, -1, "com.melvenix.fishingpoints.login.screens.ComposableSingletons$ResetPasswordScreenKt.lambda$152021543.<anonymous> (ResetPasswordScreen.kt:186)");
      }

      // Remembered slots are read by position, so the click handler comes first and the email
      // handler second; swapping the order would mix up the stored values across recompositions.
      Object remembered = composer.rememberedValue();
      // The slot is empty only on first composition, so the no-op handler is stored then and the
      // same instance is reused afterwards.
      if (remembered == Composer.Companion.getEmpty()) {
        remembered = (Function0<Unit>) () -> emptyAction();
        composer.updateRememberedValue(remembered);
      }

      Function0 action = (Function0) remembered;
      Object rememberedChange = composer.rememberedValue();
      if (rememberedChange == Composer.Companion.getEmpty()) {
        rememberedChange = (Function1<String, Unit>) email -> emptyEmailChange(email);
        composer.updateRememberedValue(rememberedChange);
      }

      // Shows the sample address with the two remembered no-op handlers, so the preview never
      // reacts to input.
      EmailInputs.EmailInput("test@example.com", false, action, (Function1) rememberedChange, composer, 3510, 0);
      if (ComposerKt.isTraceInProgress()) {
        ComposerKt.traceEventEnd();
      }
    } else {
      composer.skipToGroupEnd();
    }

    return Unit.INSTANCE;
  }

  private static final Unit emptyAction() {
    return Unit.INSTANCE;
  }

  private static final Unit emptyEmailChange(String email) {
    return Unit.INSTANCE;
  }

  public final Function2 getBackIconLambda() {
    return backIconLambda;
  }
}
