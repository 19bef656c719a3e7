/*
 * A composable radio button drawn on a canvas: an outer ring, plus a filled inner dot whose radius
 * and color animate with the selection. RadioButton records which arguments changed, resolves
 * defaults, and starts both animations. It makes the button selectable and gives it a minimum size
 * only when a click handler is given. It then draws through a remembered lambda that calls
 * drawRadioButtonIndicator. The restart scope registered at the end lets the composer rerun
 * RadioButton, through RadioButton$lambda$10, with the same arguments.
 */
package unnamed;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.functions.Function1;

public abstract class RadioButtonKt {
    private static final float strokeWidth = Dp.toDp(2.0f);
    /**
     * The dot animates to half this size, so a selected button has a 6dp dot radius.
     */
    private static final float radioSize = Dp.toDp(12.0f);
    private static final float padding = Dp.toDp(2.0f);

    public static Unit drawRadioButtonIndicator$lambda$8$lambda$6(
            ValueHolder2 colorHolder,
            ValueHolder2 sizeHolder,
            DrawScope drawScope) {
        float radioCenter;
        float f = padding;
        // The 2dp padding in pixels serves as the ring's stroke width.
        float strokeWidthCorrected = drawScope.toPx(f);
        long uColor = ((ColorMath) colorHolder.getValue()).getValue();
        // The ring radius is half the icon size, reduced by half the stroke so the stroke's outer
        // edge stays inside the icon. For example, a 20dp icon at density 1 gives a radius of 10 -
        // 1 = 9px, with the stroke spanning 8 to 10px.
        radioCenter = drawScope.toPx(Dp.toDp((float) (ColorTokens.INSTANCE.getIconSize() / (float) 2.0d)));
        float radiusOffset = strokeWidthCorrected / (float) 2.0d;
        DrawScope.drawCircle(
                drawScope,
                uColor,
                radioCenter - radiusOffset,
                0L,
                0.0F,
                new StrokeStyle(strokeWidthCorrected, 0.0F, 0, 0, null, 30, null),
                null,
                0,
                108,
                null);
        float radioSizeAnimation = ((Dp) sizeHolder.getValue()).getValue();
        // The dot is skipped once the animated size reaches zero, so an unselected button draws
        // only the ring.
        if (Dp.compareFloats(radioSizeAnimation, Dp.toDp(0.0f)) > 0
        ) {
            DrawScope.drawCircle(
                    drawScope,
                    ((ColorMath) colorHolder.getValue()).getValue(),
                    drawScope.toPx(((Dp) sizeHolder.getValue()).getValue()) - radiusOffset,
                    0L,
                    0.0F,
                    FillStyle.INSTANCE,
                    null,
                    0,
                    108,
                    null);
        }

        return Unit.INSTANCE;
    }

    public static Unit RadioButton$lambda$10(
            boolean selected,
            Function0 function0,
            Modifier2 modifier2,
            boolean enabled,
            RadioColors colors,
            SuspendingHandler itemProvider,
            int _changed,
            int _default,
            Composer $composer,
            int force) {

        // Reruns RadioButton with bit 0 of the changed flags set, which lets the defaults block
        // below skip recomputing defaults unless they are invalid.
        RadioButton(selected, function0, modifier2, enabled, colors, itemProvider, $composer, ChangedFlags.update(_changed | 1), _default);
        return Unit.INSTANCE;
    }


    public static final void RadioButton(
            final boolean selected,
            final Function0 function0,
            Modifier2 modifier,
            boolean enabled,
            RadioColors interactionSource,
            SuspendingHandler suspendingHandler,
            Composer parentComposer,
            final int _changed,
            final int _default
    ) {
        Modifier2 modifier2;
        boolean enabled2;
        RadioColors interactionSource2;
        SuspendingHandler itemProvider;
        int $changed = _changed;
        // This group must close through endRestartGroup on every path, including the skip path.
        Composer $composer = parentComposer.startRestartGroup(408580840);
        // Each parameter has a 3-bit slot in $changed, starting at bit 1. If the caller left a
        // slot empty, the higher bit is set when the composer reports a change and the lower bit
        // otherwise; a defaulted parameter sets both bits. For example, a changed selected adds 4
        // and an unchanged one adds 2.
        if ((_default & 1) != 0) {
            $changed |= 6;
        } else if (($changed & 6) == 0) {
            $changed |= $composer.changed(selected) ? 4 : 2;
        }
        if ((_default & 2) != 0) {
            $changed |= 48;
        } else if (($changed & 48) == 0) {
            $changed |= $composer.changedInstance(function0) ? 32 : 16;
        }
        int modifierDefault = _default & 4;
        if (modifierDefault != 0) {
            $changed |= 384;
            modifier2 = modifier;
        } else if (($changed & 384) == 0) {
            modifier2 = modifier;
            $changed |= $composer.changedValue(modifier) ? 256 : 128;
        } else {
            modifier2 = modifier;
        }
        int enabledDefault = _default & 8;
        if (enabledDefault != 0) {
            $changed |= 3072;
            enabled2 = enabled;
        } else if (($changed & 3072) == 0) {
            enabled2 = enabled;
            $changed |= $composer.changed(enabled) ? 2048 : 1024;
        } else {
            enabled2 = enabled;
        }
        // The colors slot (bits 13–15) differs: a defaulted colors value is marked unchanged
        // (8192), not with both bits.
        if (($changed & 24576) == 0) {
            if ((_default & 16) == 0) {
                interactionSource2 = interactionSource;
                $changed |= $composer.changedValue(interactionSource2) ? 16384 : 8192;
            } else {
                interactionSource2 = interactionSource;
                $changed |= 8192;
            }
        } else {
            interactionSource2 = interactionSource;
        }
        int handlerDefault = _default & 32;
        if (handlerDefault != 0) {
            $changed |= 196608;
            itemProvider = suspendingHandler;
        } else if (($changed & 196608) == 0) {
            itemProvider = suspendingHandler;
            $changed |= $composer.changedValue(itemProvider) ? 131072 : 65536;
        } else {
            itemProvider = suspendingHandler;
        }
        // 74899 is bit 0 plus the low bit of every slot. Equality with 74898 means every parameter
        // reported unchanged and the force bit is clear, so shouldExecute may skip the body.
        if ($composer.shouldExecute(($changed & 74899) != 74898, $changed & 1)) {
            $composer.startDefaults();
            if ((_changed & 1) != 0 && !$composer.getDefaultsInvalid()) {
                $composer.skipToGroupEnd();
                if ((_default & 16) != 0) {
                    // -57345 clears bits 13–15, the colors slot.
                    $changed &= -57345;
                }
            } else {
                // Defaults: an empty modifier, enabled true, colors from RadioDefaults, and no
                // handler.
                if (modifierDefault != 0) {
                    modifier2 = Modifier2.EMPTY;
                }
                if (enabledDefault != 0) {
                    enabled2 = true;
                }
                if ((_default & 16) != 0) {
                    interactionSource2 = RadioDefaults.INSTANCE.colors($composer, 6);
                    $changed &= -57345;
                }
                if (handlerDefault != 0) {
                    itemProvider = null;
                }
            }
            $composer.endDefaults();
            if (SpanKeys.isTraceInProgress()) {
                SpanKeys.traceEventStart(408580840, $changed, -1, "androidx.compose.material3.RadioButton (RadioButton.kt:80)");
            }
            // Targets half of radioSize when selected and zero otherwise. The holder yields the
            // current dot radius as the animation runs.
            ValueHolder2 sizeAnimation = DpAnimations.animateAsState(selected ? Dp.toDp(radioSize / (float) 2.0d) : Dp.toDp(0.0f), MotionSpecs.spec(MotionKey.FastSpatial, $composer, 6), null, null, $composer, 0, 12);
            // Moves each slot to the callee's positions: enabled (bits 10–12) to bits 1–3,
            // selected (bits 1–3) to bits 4–6, and colors (bits 13–15) to bits 7–9.
            ValueHolder2 colorAnimation = interactionSource2.radioColor(enabled2, selected, $composer, $changed >> 6 & 896 | $changed >> 9 & 14 | $changed << 3 & 112);
            // Without a click handler the button has no selectable modifier.
            Modifier2 selectableModifier = function0 != null ? Selectables.selectable(Modifier2.EMPTY, selected, itemProvider, Ripples.ripple(false, Dp.toDp(ColorTokens.INSTANCE.getStateLayerSize() / (float) 2.0d), 0L, 4, (Object) null), enabled2, LanguageTag.box(LanguageTag.Companion.getRadioButton()), function0) : Modifier2.EMPTY;
            // The caller's modifier comes first, then the minimum interactive size, then the
            // selectable behavior.
            Modifier2 resolvedModifier = modifier2.then(function0 != null ? InteractiveSize.minimumInteractiveSize(Modifier2.EMPTY) : Modifier2.EMPTY).then(selectableModifier);
            // The content is centered, padded by strokeWidth, and then fixed to the icon size.
            Modifier2 drawnRadioButton = SizeModifiers.requiredSize(ShapeUtilsKt.padding(SizeModifiers.wrapContentSize(resolvedModifier, Alignment.Companion.getCenter(), false, 2, (Object) null), strokeWidth), ColorTokens.INSTANCE.getIconSize());
            Modifier2 finalRadioButton = drawnRadioButton;


            Function1 function1;
            // The draw lambda is rebuilt only when either animation holder changes or nothing is
            // remembered yet. The holders are read inside the lambda, at draw time.
            boolean invalid = $composer.changedValue(colorAnimation) | $composer.changedValue(sizeAnimation);
            Object it$iv = $composer.rememberedValue();
            if (invalid || it$iv == Composer.Companion.getEmpty()) {
                it$iv = (Function1<DrawScope, Unit>) it -> drawRadioButtonIndicator$lambda$8$lambda$6(colorAnimation, sizeAnimation,
                        it);


                $composer.updateRememberedValue(it$iv);
            }
            function1 = (Function1) it$iv;
            CanvasComposables.Canvas(finalRadioButton, function1, $composer, 0);
            if (SpanKeys.isTraceInProgress()) {
                SpanKeys.traceEventEnd();
            }
        } else {
            $composer.skipToGroupEnd();
        }
        // A null scope means nothing needs restarting, so no restart lambda is registered.
        RecomposeScope scope = $composer.endRestartGroup();
        if (scope != null) {
            // Effectively final copies, because the originals are reassigned above and cannot be
            // captured.
            Modifier2 modifier3 = modifier2;
            boolean enabled3 = enabled2;
            RadioColors colors3 = interactionSource2;
            SuspendingHandler itemProvider2 = itemProvider;
            // The caller's original _changed and _default are passed, not the computed $changed.
            scope.updateScope((p1, p2) -> RadioButton$lambda$10(selected, function0, modifier3, enabled3, colors3, itemProvider2, _changed, _default, p1, p2));
        }
    }
}
