/*
 * Composable password text field. Missing arguments are filled from the $default mask, and a
 * visibility flag (initially hidden) and a handler are remembered across recompositions. Both go
 * to a PasswordDecoration together with the value and the enabled flag. The flag selects one of
 * two SlotPosition values passed to TextField and is flipped by the decoration's icon button
 * through setPasswordVisible. Keyboard actions route the IME action to onImeAction, and when the
 * group can restart alone, restartPasswordTextField calls the composable again with the original
 * flags.
 */
package unnamed;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;

public abstract class PasswordTextField {
    public static Unit restartPasswordTextField(final SnapshotCallback value, final Modifier2 modifier, final boolean enabled, final int imeAction, final Function0 onImeAction, final int $changed, final int $default, final Composer $composer, final int n) {
        // Passes the same $default, so omitted arguments get their defaults again, and sets bit 0
        // so the body runs.
        PasswordTextField(value, modifier, enabled, imeAction, onImeAction, $composer, ChangedFlags.updateChangedFlags($changed | 0x1), $default);
        return Unit.INSTANCE;
    }

    public static final void PasswordTextField(final SnapshotCallback value, Modifier2 modifier, boolean enabled, int imeAction, Function0 onImeAction, Composer $composer, final int $changed, final int $default) {
        // $dirty holds one slot per parameter: value 0x6, modifier 0x30, enabled 0x180, imeAction
        // 0xC00, onImeAction 0x6000. In each slot the lower bit (2, 16, 128, 1024, 8192) means
        // same and the upper bit means changed.
        int $dirty = $changed;
        value.getClass();
        $composer = $composer.startRestartGroup(-858575489);
        if (($changed & 0x6) == 0x0) {
            $dirty |= ($composer.changed(value) ? 4 : 2);
        }
        // An omitted argument sets both bits of its slot, including the same bit, so a defaulted
        // parameter never prevents skipping.
        if (($default & 0x2) != 0x0) {
            $dirty |= 0x30;
        }
        else if (($changed & 0x30) == 0x0) {
            $dirty |= ($composer.changed(modifier) ? 32 : 16);
        }
        if (($default & 0x4) != 0x0) {
            $dirty |= 0x180;
        }
        else if (($changed & 0x180) == 0x0) {
            $dirty |= ($composer.changed(enabled) ? 256 : 128);
        }
        if (($default & 0x8) != 0x0) {
            $dirty |= 0xC00;
        }
        else if (($changed & 0xC00) == 0x0) {
            $dirty |= ($composer.changed(imeAction) ? 2048 : 1024);
        }
        if (($default & 0x10) != 0x0) {
            $dirty |= 0x6000;
        }
        else if (($changed & 0x6000) == 0x0) {
            $dirty |= ($composer.changedInstance(onImeAction) ? 16384 : 8192);
        }
        // Skips when all five same bits are set and bit 0 is clear: 2 + 16 + 128 + 1024 + 8192 =
        // 0x2492.
        if ($composer.shouldExecute((($dirty & 0x2493) != 0x2492), $dirty & 0x1)) {
            if (($default & 0x2) != 0x0) {
                modifier = Modifier2.Companion;
            }
            if (($default & 0x4) != 0x0) {
                enabled = true;
            }
            if (($default & 0x8) != 0x0) {
                imeAction = ImeAction.Companion.getDefault();
            }
            if (($default & 0x10) != 0x0) {
                // The default no-op is remembered, so the same instance reaches the keyboard
                // handler on each pass.
                Object rememberedOnImeAction = $composer.rememberedValue();
                if (rememberedOnImeAction == Composer.Companion.getEmpty()) {
                    rememberedOnImeAction = (Function0) () -> defaultOnImeAction();
                    $composer.updateRememberedValue(rememberedOnImeAction);
                }
                onImeAction = (Function0) rememberedOnImeAction;
            }
            if (ComposerTracing.isTraceInProgress()) {
                ComposerTracing.traceEventStart(-858575489, $dirty, -1, "com.example.fishingpoints.compose.PasswordTextField (PasswordTextField.kt:40)");
            }
            // Remembered slots are read in call order, so this first read is the visibility flag
            // and the next is the handler; reordering the reads would swap the stored values.
            Object value2 = $composer.rememberedValue();
            if (value2 == Composer.Companion.getEmpty()) {
                value2 = ComposeState.mutableStateOf(Boolean.FALSE, null, 2, null);
                $composer.updateRememberedValue(value2);
            }
            final MutableState visibleState = (MutableState) value2;
            value2 = $composer.rememberedValue();
            SuspendingHandler value3;
            if (value2 == Composer.Companion.getEmpty()) {
                value2 = RememberHelper.createHandler();
                $composer.updateRememberedValue(value2);
            }
            value3 = (SuspendingHandler)value2;
            final Modifier2 clipAllDefault = ShapeUtilsKt.clipAllDefault(SizeModifiers.defaultMinSize(SizeModifiers.fillMaxWidth$default(modifier, 0.0f, 1, null), Dp.ofFloat(50.0f), 0.0f, 2, null), 0.0f, Dp.ofFloat(4.0f), 0.0f, 0.0f, 13, null);
            // A visible flag gives SlotPosition zero, a hidden one gives SlotPosition one.
            final int n = getVisibleState(visibleState) ? SlotPosition.Companion.getZero() : SlotPosition.Companion.getOne();
            final KeyboardOptions keyboardOptions = new KeyboardOptions(0, null, KeyboardCapitalization.Companion.getNone(), imeAction, null, null, null, 115, null);
            // True only when onImeAction's slot says changed (0x4000); a defaulted or unchanged
            // callback keeps the remembered handler.
            final boolean b = ($dirty & 0xE000) == 0x4000;
            Object keyboardActions = $composer.rememberedValue();
            if (b || keyboardActions == Composer.Companion.getEmpty()) {
                final Function0 $onImeAction = onImeAction;
                // The handler checks performDefaultAction for null but only runs onImeAction.
                keyboardActions = (KeyboardActionHandler) performDefaultAction -> invokeImeAction($onImeAction, performDefaultAction);
                $composer.updateRememberedValue(keyboardActions);
            }
            final KeyboardActionHandler keyboardActionHandler = (KeyboardActionHandler) keyboardActions;
            FishingPointsThemeAccessor themeAccessor = FishingPointsThemeAccessor.INSTANCE;
            // $dirty & 0xE and $dirty & 0x380 pass the change bits of value and enabled through
            // unchanged.
            TextFieldKt.TextField(value, clipAllDefault, enabled, false, null, themeAccessor.getTypography($composer, 6).getTextStyle(), keyboardOptions, keyboardActionHandler, null, value3, new SolidColorBrush(themeAccessor.getColorScheme($composer, 6).getPrimary(), null), new PasswordDecoration(value, enabled, value3, visibleState), n, '\0', null, $composer, $dirty & 0xE | 0x30000000 | $dirty & 0x380, 0, 24856);
            if (ComposerTracing.isTraceInProgress()) {
                ComposerTracing.traceEventEnd();
            }
        }
        else {
            $composer.skipToGroupEnd();
        }
        final ScopeUpdateScope endRestartGroup = $composer.endRestartGroup();
        if (endRestartGroup != null) {
            // Copies the values into effectively final locals for the lambda; these hold the
            // defaulted values, and the restart still passes $default.
            final Modifier2 modifier2 = modifier;
            final boolean b2 = enabled;
            final int n2 = imeAction;
            final Function0 function2 = onImeAction;
            endRestartGroup.updateScope((composer, force) -> restartPasswordTextField(value, modifier2, b2, n2, function2, $changed, $default, composer, force));
        }
    }

    private static final Unit defaultOnImeAction() {
        return Unit.INSTANCE;
    }

    private static final boolean getVisibleState(final MutableState mutableState) {
        return (Boolean)mutableState.getValue();
    }

    private static final void setVisibleState(final MutableState mutableState, final boolean value) {
        mutableState.setValue(value);
    }

    private static final void invokeImeAction(final Function0 onImeAction, final Function0 performDefaultAction) {
        performDefaultAction.getClass();
        onImeAction.invoke();
    }

    /**
     * Public accessors let PasswordDecoration read and flip the flag created here.
     */
    public static final boolean isPasswordVisible(final MutableState mutableState) {
        return getVisibleState(mutableState);
    }

    public static final void setPasswordVisible(final MutableState mutableState, final boolean visible) {
        setVisibleState(mutableState, visible);
    }
}
