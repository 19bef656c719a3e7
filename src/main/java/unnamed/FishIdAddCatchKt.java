/*
 * Draws a save button that runs onClick, placed under window-inset padding plus 16dp of extra
 * spacing. fishIdAddCatch records which arguments changed and substitutes Modifier2.INSTANCE when
 * defaultFlags marks the modifier as omitted. It then emits or skips the button, and registers
 * fishIdAddCatchRecompose to rerun itself with the same arguments.
 */
package unnamed;

import com.melvenix.fishingpoints.R;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;

public abstract class FishIdAddCatchKt {
    public static Unit fishIdAddCatchRecompose(Function0 onClick, Modifier2 modifier, int changed, int defaultFlags, Composer composer, int changedFlags) {
        fishIdAddCatch(onClick, modifier, composer, RecomposeFlags.updateChangedFlags(changed | 1), defaultFlags);
        return Unit.INSTANCE;
    }

    public static final void fishIdAddCatch(Function0 onClick, Modifier2 modifier, Composer composer, int changed, int defaultFlags) {
        int i2 = changed;
        Composer composerI = composer.startRestartGroup(1664807343);
        if ((changed & 6) == 0) {
            i2 = (composerI.changedInstance(onClick) ? 4 : 2) | changed;
        }
        // Bit 1 of defaultFlags marks the modifier as defaulted. Its changed bits are then forced
        // to 48 so it is not compared, and the default value is assigned only inside the executing
        // branch.
        int modifierDefault = defaultFlags & 2;
        Modifier2 modifier3;
        if (modifierDefault != 0) {
            i2 |= 48;
            modifier3 = modifier;
        } else if ((changed & 48) == 0) {
            modifier3 = modifier;
            i2 |= composerI.changed(modifier) ? 32 : 16;
        } else {
            modifier3 = modifier;
        }
        if (composerI.shouldExecute((i2 & 19) != 18, i2 & 1)) {
            if (modifierDefault != 0) {
                modifier3 = Modifier2.INSTANCE;
            }
            if (ComposerTracing.isTraceInProgress()) {
                ComposerTracing.traceEventStart(1664807343, i2, -1, "com.melvenix.fishingpoints.fishid.ui.components.FishIdAddCatch (FishIdAddCatch.kt:17)");
            }
            // (i2 << 12) & 57344 moves onClick's changed bits 1–3 up to bits 13–15 for the button;
            // for example, i2 = 4 becomes 16384, which lies inside the mask. The modifier wraps
            // content height before the inset padding is applied.
            FpElevatedButtonKt.fpElevatedButton(R.string.string_fish_id_details_button_save, PaddingModifiers.paddingWithDefaults(PointerInputKt.windowInsetsPadding(SizeModifiers.wrapContentHeight(modifier3, null, false, 3, null)), 0.0f, 0.0f, 0.0f, Dp.toDp(16.0f), 7, null), false, false, onClick, null, Dp.toDp(32.0f), 0L, 0L, null, composerI, (i2 << 12) & 57344 | 1572870, 940);
            if (ComposerTracing.isTraceInProgress()) {
                ComposerTracing.traceEventEnd();
            }
        } else {
            composerI.skipToGroupEnd();
        }
        RecomposeScope recomposeScopeL = composerI.endRestartGroup();
        if (recomposeScopeL != null) {
            Modifier2 finalModifier = modifier3;
            recomposeScopeL.updateScope((givenComposer, changedFlags) -> fishIdAddCatchRecompose(onClick, finalModifier, changed, defaultFlags, givenComposer, changedFlags));
        }
    }
}
