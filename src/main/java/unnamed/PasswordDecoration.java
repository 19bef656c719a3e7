/*
 * Compose decoration for the password field. render lays out the standard text field decoration
 * around the inner field, with a leading icon button that flips the shared visibility state and a
 * suffix slot holding a decoration box. The visibility MutableState is owned by PasswordTextField,
 * which reads it to choose the visual mode; this class reads it to choose the icon and writes it
 * on click. Each composable body skips when its change flags show nothing changed, and render
 * registers a restart lambda that calls it again through renderDecorationAgain.
 */
package unnamed;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.functions.Function2;

final class PasswordDecoration implements ToolbarRenderer {
    final SnapshotCallback snapshotCallback;
    final boolean enabled;
    final SuspendingHandler handler;
    final MutableState visibleState;

    PasswordDecoration(final SnapshotCallback $snapshot, final boolean $enabled, final SuspendingHandler $suspending, final MutableState $visibleState) {
        this.snapshotCallback = $snapshot;
        this.enabled = $enabled;
        this.handler = $suspending;
        this.visibleState = $visibleState;
    }

    public static Unit renderDecorationAgain(final PasswordDecoration value, final Function2 function2, final int n, final Composer composer, final int n2) {
        // Setting bit 0 marks the restart as forced, which render's shouldExecute check reads from
        // $dirty & 0x1.
        value.render(function2, composer, ChangedFlags.updateChangedFlags(n | 0x1));
        return Unit.INSTANCE;
    }

    public static Unit renderPrefixContent(final MutableState mutableState, final Composer composer, final int n) {
        // The two low bits equal 2 only when nothing changed and no force is set; only then is the
        // group skipped.
        if (composer.shouldExecute(((n & 0x3) != 0x2), n & 0x1)) {
            if (ComposerTracing.isTraceInProgress()) {
                ComposerTracing.traceEventStart(500316798, n, -1, "com.example.fishingpoints.compose.PasswordTextField.<no name provided>.Decoration.<anonymous> (PasswordTextField.kt:73)");
            }
            // The visible state picks the Visibility icon, the hidden state picks VisibilityOff.
            final ImageVector imageVector = PasswordTextField.isPasswordVisible(mutableState) ? VisibilityKt.getVisibility(Icons.IconScope.INSTANCE) : VisibilityOffKt.getVisibilityOff(Icons.IconScope.INSTANCE);
            Object rememberedValue;
            // The toggle lambda is remembered in this slot, so the icon button gets the same
            // instance on every recomposition.
            if ((rememberedValue = composer.rememberedValue()) == Composer.Companion.getEmpty()) {
                rememberedValue = (Function0) () -> togglePasswordVisible(mutableState);
                composer.updateRememberedValue(rememberedValue);
            }
            // Key 573865760 matches the trace key in renderVisibilityIcon, which draws the chosen
            // icon inside the button.
            IconButtonKt.IconButtonContent((Function0)rememberedValue, null, false, null, null, null, ComposableLambdas.composableLambda(573865760, true, (Function2<Composer, Integer, Unit>) (innerComposer, changed) -> renderVisibilityIcon(imageVector, innerComposer, changed), composer, 54), composer, 1572870, 62);
            if (ComposerTracing.isTraceInProgress()) {
                ComposerTracing.traceEventEnd();
            }
        }
        else {
            composer.skipToGroupEnd();
        }
        return Unit.INSTANCE;
    }

    public static Unit renderSuffixContent(final boolean b, final SuspendingHandler suspendingHandler, final Composer composer, final int n) {
        if (composer.shouldExecute(((n & 0x3) != 0x2), n & 0x1)) {
            if (ComposerTracing.isTraceInProgress()) {
                ComposerTracing.traceEventStart(-1742768380, n, -1, "com.example.fishingpoints.compose.PasswordTextField.<no name provided>.Decoration.<anonymous> (PasswordTextField.kt:89)");
            }
            final TextFieldDefaults instance = TextFieldDefaults.INSTANCE;
            instance.DecorationBox(b, false, suspendingHandler, null, instance.getColors(composer, 6), instance.getContainerShape(composer, 6), 0.0f, 0.0f, composer, 100663728, 200);
            if (ComposerTracing.isTraceInProgress()) {
                ComposerTracing.traceEventEnd();
            }
        }
        else {
            composer.skipToGroupEnd();
        }
        return Unit.INSTANCE;
    }

    private static final Unit togglePasswordVisible(final MutableState mutableState) {
        // Reads the flag and writes its opposite, so each click flips false to true or back.
        PasswordTextField.setPasswordVisible(mutableState, !PasswordTextField.isPasswordVisible(mutableState));
        return Unit.INSTANCE;
    }

    private static final Unit renderVisibilityIcon(final ImageVector vector, final Composer composer, final int n) {
        if (composer.shouldExecute(((n & 0x3) != 0x2), n & 0x1)) {
            if (ComposerTracing.isTraceInProgress()) {
                ComposerTracing.traceEventStart(573865760, n, -1, "com.example.fishingpoints.compose.PasswordTextField.<no name provided>.Decoration.<anonymous>.<anonymous> (PasswordTextField.kt:78)");
            }
            IconKt.drawPainterIcon(vector, null, null, 0L, composer, 48, 12);
            if (ComposerTracing.isTraceInProgress()) {
                ComposerTracing.traceEventEnd();
            }
        }
        else {
            composer.skipToGroupEnd();
        }
        return Unit.INSTANCE;
    }

    @Override
    public final void render(final Function2 function2, Composer composer, final int $changed) {
        function2.getClass();
        composer = composer.startRestartGroup(-361756745);
        int $dirty = $changed;
        // $dirty keeps two bits per parameter: for function2, 4 means changed and 2 means same;
        // for this object, 32 and 16. Bits the caller already set are kept.
        if (($changed & 0x6) == 0x0) {
            $dirty |= (composer.changedInstance(function2) ? 4 : 2);
        }
        if (($changed & 0x30) == 0x0) {
            $dirty |= (composer.changed((Object)this) ? 32 : 16);
        }
        // Skips only when $dirty & 0x13 is 18, that is, function2 same (2), this same (16) and no
        // force bit.
        if (composer.shouldExecute((($dirty & 0x13) != 18), $dirty & 0x1)) {
            if (ComposerTracing.isTraceInProgress()) {
                ComposerTracing.traceEventStart(-361756745, $dirty, -1, "com.example.fishingpoints.compose.PasswordTextField.<no name provided>.Decoration (PasswordTextField.kt:65)");
            }
            final TextFieldDefaults textFieldDefaults = TextFieldDefaults.INSTANCE;
            // The text comes from the snapshot callback's current value through toString.
            final String text = this.snapshotCallback.getValue().toString();
            final Function2<Composer, Integer, Unit> leadingIcon = ComposableLambdas.composableLambda(500316798, true, (Function2<Composer, Integer, Unit>) (innerComposer, changed) -> renderPrefixContent(this.visibleState, innerComposer, changed), composer, 54);
            final Function2<Composer, Integer, Unit> suffix = ComposableLambdas.composableLambda(-1742768380, true, (Function2<Composer, Integer, Unit>) (innerComposer, changed) -> renderSuffixContent(this.enabled, this.handler, innerComposer, changed), composer, 54);
            // Shifting $dirty left by 3 moves function2's change bits from 0x6 to 0x30, the slot
            // of TextFieldDecoration's second argument.
            textFieldDefaults.TextFieldDecoration(text, function2, this.enabled, true, VisualTransformation.Companion.getNone(), this.handler, false, null, null, null, leadingIcon, null, null, null, null, ShapeUtilsKt.cornerSizeOfPair(Dp.ofFloat(8.0f), Dp.ofFloat(0.0f)), suffix, composer, ($dirty << 3 & 0x70) | 0x36C00, 14352390, 31680);
            if (ComposerTracing.isTraceInProgress()) {
                ComposerTracing.traceEventEnd();
            }
        }
        else {
            composer.skipToGroupEnd();
        }
        // A non-null scope lets this group recompose alone; its lambda calls render again with the
        // same function2 and the original $changed.
        final ScopeUpdateScope endRestartGroup = composer.endRestartGroup();
        if (endRestartGroup != null) {
            endRestartGroup.updateScope((innerComposer, force) -> renderDecorationAgain(this, function2, $changed, innerComposer, force));
        }
    }
}
