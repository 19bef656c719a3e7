/*
 * Draws an elevated Compose button with an optional loading state. FpElevatedButton is the restart
 * entry point that calls FpElevatedButtonImpl, which resolves defaults, tracks changed inputs,
 * builds colours and a remembered click handler, and hands FpElevatedButton$lambda$3 to
 * ButtonKt.button as content. That content centres, in one box, a 24 dp
 * HorizontalDivider.indicator while loading and a row with the optional leading icon and label,
 * drawn at alpha 0 while loading. The click handler ignores clicks while loading; otherwise it
 * calls ViewAccessibility.performFeedback, then onClick.
 */
package unnamed;

import android.view.View;

import androidx.compose.ui.platform.AndroidCompositionLocals_androidKt;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.functions.Function3;

public abstract class FpElevatedButtonKt {
    public static Unit FpElevatedButton$lambda$3(boolean $isLoading, Painter $leadingIcon, long $contentColor, int $labelRes, ButtonScope $this$Button, Composer $composer, int $changed) {
        // Throws NullPointerException if the button scope is null.
        $this$Button.getClass();
        // The body runs only when shouldExecute agrees; otherwise the whole group is skipped and
        // the content composed before stays.
        if ($composer.shouldExecute(($changed & 17) != 16, $changed & 1)) {
            if (SpanKeys.isTraceInProgress()) {
                SpanKeys.traceEventStart(-560646362, $changed, -1, "com.melvenix.fishingpoints.onboarding.ui.components.FpElevatedButton.<anonymous> (FpElevatedButton.kt:69)");
            }
            Alignment.Companion alignments = Alignment.Companion;
            Alignment contentAlignment = alignments.getCenter();
            Modifier2.Element childModifier = Modifier2.Defaults;
            // The outer box centres its children and is emitted step by step: fetch key hash,
            // locals and modifier, then create or reuse a node and write those values into it.
            MeasurePolicy single = BoxMeasurer.measurePolicy(contentAlignment, false);
            int compositeKeyHash = Long.hashCode(CompositeKeyHash.current($composer, 0));
            LayoutNodeRef localMap = $composer.getCurrentLocalMap();
            Modifier2 materialized = ComposeModifierChain.materialize($composer, childModifier);
            LayoutNodeFactory.Constructors factory = LayoutNodeFactory.Constructors;
            Function0 it = factory.constructor();
            if ($composer.getApplier() == null) {
                CompositeKeyHash.reportInvalidApplier();
            }
            $composer.startReusableNode();
            if ($composer.getInserting()) {
                $composer.createNode(it);
            } else {
                $composer.useNode();
            }
            Composer this$0_iv = Updater.of($composer);
            // These writes go into the node just created or reused, so they must come after
            // startReusableNode and before the matching endNode.
            Updater.set(this$0_iv, single, factory.setMeasurePolicy());
            Updater.set(this$0_iv, localMap, factory.setLocalMap());
            Updater.setInt(this$0_iv, compositeKeyHash, factory.setCompositeKeyHash());
            Updater.reconcile(this$0_iv, factory.applyOnDeactivated());
            Updater.set(this$0_iv, materialized, factory.setModifier());
            BoxScope this_$iv = BoxScope.INSTANCE;
            if ($isLoading) {
                // Each branch opens its own keyed group, the else branch an empty one, so toggling
                // isLoading replaces the group instead of mixing slots.
                $composer.startReplaceGroup(-662087859);
                HorizontalDivider.indicator(SizeModifiers.size(childModifier, Dp.of(24.0F)), FpTheme.INSTANCE.colors($composer, 6).progressIndicatorColor(), 0.0F, 0L, 0, 0.0F, $composer, 6, 60);
                $composer.endReplaceGroup();
            } else {
                $composer.startReplaceGroup(-661883166);
                $composer.endReplaceGroup();
            }
            Alignment.VerticalAlignment verticalAlignment = alignments.getCenterVertically();
            // The row is emitted in both states and so still sizes the box; while loading, f is 0
            // and the row is drawn fully transparent.
            float f = 1.0f;
            if ($isLoading) {
                f = 0.0f;
            }
            Modifier2 alpha$iv = AlphaModifiers.alpha(childModifier, f);
            // The row centres its children horizontally and vertically and is emitted with the
            // same create-or-reuse sequence as the box.
            MeasurePolicy single2 = ConstraintsFactory.rowMeasurePolicy(Arrangement.INSTANCE.getCenter(), verticalAlignment, $composer, 48);
            int compositeKeyHash2 = Long.hashCode(CompositeKeyHash.current($composer, 0));
            LayoutNodeRef localMap2 = $composer.getCurrentLocalMap();
            Modifier2 materialized2 = ComposeModifierChain.materialize($composer, alpha$iv);
            Function0 it2 = factory.constructor();
            if ($composer.getApplier() == null) {
                CompositeKeyHash.reportInvalidApplier();
            }
            $composer.startReusableNode();
            if ($composer.getInserting()) {
                $composer.createNode(it2);
            } else {
                $composer.useNode();
            }
            Composer this$0_iv2 = Updater.of($composer);
            Updater.set(this$0_iv2, single2, factory.setMeasurePolicy());
            Updater.set(this$0_iv2, localMap2, factory.setLocalMap());
            Updater.setInt(this$0_iv2, compositeKeyHash2, factory.setCompositeKeyHash());
            Updater.reconcile(this$0_iv2, factory.applyOnDeactivated());
            Updater.set(this$0_iv2, materialized2, factory.setModifier());
            RowScopeHolder this_$iv2 = RowScopeHolder.INSTANCE;
            if ($leadingIcon != null) {
                $composer.startReplaceGroup(-1560867409);
                // The icon is tinted with contentColor and gets a 4 dp padding; without an icon an
                // empty group is opened instead.
                ImageIcons.icon($leadingIcon, null, ShapeUtilsKt.padding(childModifier, 0.0f, 0.0f, Dp.of(4.0F), 0.0f, 11, null), $contentColor, $composer, Painter.$stable | 0x1b0, 0);
                $composer.endReplaceGroup();
            } else {
                $composer.startReplaceGroup(-1560608218);
                $composer.endReplaceGroup();
            }
            // The label is read from labelRes and drawn centred in contentColor with 8 dp padding,
            // using the theme's labelLarge style copied with one size value replaced by 15 sp.
            Modifier2 modifier = ShapeUtilsKt.paddingSymmetric(childModifier, 0.0f, Dp.of(8.0F), 1, null);
            String valueOf = StringResources.stringResource($labelRes, $composer, 0);
            TextStyle textStyle = TextStyle.copy(AppTypography.resolve(FpTheme.INSTANCE.labelLarge($composer, 6), $composer, 0), 0L, TextUnits.sp(15), null, null, null, null, null, 0L, null, null, null, 0L, null, null, null, 0, 0, 0L, null, null, null, 0, 0, null, 16777213, null);
            TextKt.text(valueOf, modifier, $contentColor, null, 0L, null, null, null, 0L, null, TextAlign.box(TextAlign.Companion.getCenter()), 0L, 0, false, 0, 0, null, textStyle, $composer, 48, 0, 130040);
            // The two endNode calls close the row, then the box, matching the two
            // startReusableNode calls in reverse order.
            $composer.endNode();
            $composer.endNode();
            if (SpanKeys.isTraceInProgress()) {
                SpanKeys.traceEventEnd();
            }
        } else {
            $composer.skipToGroupEnd();
        }
        return Unit.INSTANCE;
    }

    /**
     * Bits of $default select defaults: 2 modifier, 4 enabled, 8 isLoading, 32 leadingIcon, 64
     * elevation, 128 containerColor, 256 contentColor, 512 buttonElevation; labelRes and onClick
     * have no default.
     */
    public static final void FpElevatedButtonImpl(int $labelRes, Modifier2 $modifier, boolean $enabled, boolean $isLoading, Function0 $onClick, Painter $leadingIcon, float $elevation, long $containerColor, long $contentColor, ButtonElevation $buttonElevation, Composer $composer, int $changed, int $default) {
        Painter leadingIcon;
        ButtonElevation buttonElevation;
        Modifier2 modifier;
        int $dirty = $changed;
        $onClick.getClass();
        Composer $composer2 = $composer.startRestartGroup(1276454636);
        // $dirty gets one three-bit slot per parameter; when the caller's slot is 0, the composer
        // is asked and 4 (changed) or 2 (not changed) is set for labelRes, each later slot being
        // eight times the one before.
        if (($changed & 6) == 0) {
            $dirty = ($composer2.changed($labelRes) ? 4 : 2) | $changed;
        }
        int modifierDefault = $default & 2;
        // A defaulted parameter gets its whole slot set, 48 for modifier, without asking the
        // composer.
        if (modifierDefault != 0) {
            $dirty |= 48;
            modifier = $modifier;
        } else if (($changed & 48) == 0) {
            modifier = $modifier;
            $dirty |= $composer2.changed($modifier) ? 32 : 16;
        } else {
            modifier = $modifier;
        }
        int enabledDefault = $default & 4;
        if (enabledDefault != 0) {
            $dirty |= 384;
        } else if (($changed & 384) == 0) {
            $dirty |= $composer2.changed($enabled) ? 256 : 128;
        }
        int isLoadingDefault = $default & 8;
        if (isLoadingDefault != 0) {
            $dirty |= 3072;
        } else if (($changed & 3072) == 0) {
            $dirty |= $composer2.changed($isLoading) ? 2048 : 1024;
        }
        if (($changed & 24576) == 0) {
            $dirty |= $composer2.changedInstance($onClick) ? 16384 : 8192;
        }
        int leadingIconDefault = $default & 32;
        if (leadingIconDefault != 0) {
            $dirty |= 196608;
        } else if (($changed & 196608) == 0) {
            // leadingIcon is compared with changed when bit 262144 of $changed is clear and with
            // changedInstance when it is set.
            $dirty |= (($changed & 262144) == 0 ? $composer2.changed($leadingIcon) : $composer2.changedInstance($leadingIcon)) ? 131072 : 65536;
        }
        int elevationDefault = $default & 64;
        if (elevationDefault != 0) {
            $dirty |= 1572864;
        } else if (($changed & 1572864) == 0) {
            $dirty |= $composer2.changed($elevation) ? 1048576 : 524288;
        }
        if (($changed & 12582912) == 0) {
            // For the colours and buttonElevation a set default bit short-circuits the && so the
            // lower flag is set without asking the composer.
            $dirty |= ($default & 128) == 0 && $composer2.changed($containerColor) ? 8388608 : 4194304;
        }
        if (($changed & 100663296) == 0) {
            $dirty |= ($default & 256) == 0 && $composer2.changed($contentColor) ? 67108864 : 33554432;
        }
        if (($changed & 805306368) == 0) {
            $dirty |= ($default & 512) == 0 && $composer2.changed($buttonElevation) ? 536870912 : 268435456;
        }
        // When shouldExecute declines, the group is skipped and the passed values are kept for the
        // restart lambda.
        if ($composer2.shouldExecute(($dirty & 306783379) != 306783378, $dirty & 1)) {
            $composer2.startDefaults();
            // When bit 1 of $changed is set, as FpElevatedButton always does, and defaults are
            // still valid, the passed values are kept as they are and only the defaulted slots are
            // cleared; otherwise defaults are computed below.
            if (($changed & 1) != 0 && !$composer2.getDefaultsInvalid()) {
                $composer2.skipToGroupEnd();
                if (($default & 128) != 0) {
                    $dirty &= 0xfe3fffff;
                }
                if (($default & 256) != 0) {
                    $dirty &= 0xf1ffffff;
                }
                if (($default & 512) != 0) {
                    $dirty &= 0x8fffffff;
                }
                leadingIcon = $leadingIcon;
                buttonElevation = $buttonElevation;
            } else {
                if (modifierDefault != 0) {
                    modifier = Modifier2.Defaults;
                }
                if (enabledDefault != 0) {
                    $enabled = true;
                }
                if (isLoadingDefault != 0) {
                    $isLoading = false;
                }
                if (leadingIconDefault != 0) {
                    leadingIcon = null;
                } else {
                    leadingIcon = $leadingIcon;
                }
                if (elevationDefault != 0) {
                    // Default elevation is 8 dp; default colours come from FpTheme and
                    // buttonElevation from ButtonDefaults, each clearing its dirty slot.
                    $elevation = Dp.of(8.0F);
                }
                if (($default & 128) != 0) {
                    $containerColor = FpTheme.INSTANCE.colors($composer2, 6).buttonContainerColor();
                    $dirty &= 0xfe3fffff;
                }
                if (($default & 256) != 0) {
                    $contentColor = FpTheme.INSTANCE.colors($composer2, 6).buttonContentColor();
                    $dirty &= 0xf1ffffff;
                }
                if (($default & 512) != 0) {
                    buttonElevation = ButtonDefaults.INSTANCE.elevation(0.0f, 0.0f, 0.0f, 0.0f, 0.0f, $composer2, 196608, 31);
                    $dirty &= 0x8fffffff;
                } else {
                    buttonElevation = $buttonElevation;
                }
            }
            $composer2.endDefaults();
            if (SpanKeys.isTraceInProgress()) {
                SpanKeys.traceEventStart(1276454636, $dirty, -1, "com.melvenix.fishingpoints.onboarding.ui.components.FpElevatedButton (FpElevatedButton.kt:48)");
            }
            // Reads a composition local and casts it to View; the click handler passes it to
            // ViewAccessibility.performFeedback.
            View view = (View) $composer2.consume(AndroidCompositionLocals_androidKt.h());
            // Starts from ButtonDefaults colours and swaps in the container and content colours
            // plus the theme's disabled container colour.
            ButtonColors buttonColors = ButtonColors.copy(ButtonDefaults.INSTANCE.colors($composer2, 6), $containerColor, $contentColor, ThemeAccessor.INSTANCE.colorScheme($composer2, 6).disabledContainerColor(), 0L, 8, null);
            ElevationValue elevationValue = ElevationValues.of($elevation);
            // Non-short-circuit so that the view is always recorded as a dependency.
            boolean invalid = ($dirty & 7168) == 2048 | $composer2.changedInstance(view) | ($dirty & 57344) == 16384;
            // On first composition the remembered value is the Empty marker, so a handler is
            // always built then; later it is rebuilt only when invalid.
            Object value$iv$iv = $composer2.rememberedValue();
            if (invalid || value$iv$iv == Composer.Companion.getEmpty()) {
                // $isLoading is reassigned above, so it is copied into an effectively final local
                // the lambda can capture; the later copies and the restart locals exist for the
                // same reason.
                boolean clickIsLoading = $isLoading;
                value$iv$iv = (Function0) () -> FpElevatedButton$lambda$1$lambda$0(clickIsLoading, view, $onClick);
                $composer2.updateRememberedValue(value$iv$iv);
            }
            Function0 onClickHandler = (Function0) value$iv$iv;
            boolean contentIsLoading = $isLoading;
            Painter contentIcon = leadingIcon;
            long contentColor = $contentColor;
            // modifier and enabled keep their slot positions in the flags passed to button, and
            // buttonElevation's slot is shifted down 12 bits to sit where button takes that
            // argument.
            ButtonKt.button(onClickHandler, modifier, $enabled, elevationValue, buttonColors, buttonElevation, null, null, null,
                    ComposableLambdas.composableLambda(-560646362, true,
                            (Function3) (scope, composer, changed) -> FpElevatedButton$lambda$3(contentIsLoading, contentIcon, contentColor, $labelRes, (ButtonScope) scope, (Composer) composer, (Integer) changed),
                            $composer2, 54),
                    $composer2, ($dirty & 112) | 805306368 | ($dirty & 896) | (($dirty >> 12) & 458752), 448);
            if (SpanKeys.isTraceInProgress()) {
                SpanKeys.traceEventEnd();
            }
        } else {
            $composer2.skipToGroupEnd();
            leadingIcon = $leadingIcon;
            buttonElevation = $buttonElevation;
        }
        // endRestartGroup returns null when no restart is needed; otherwise the lambda re-enters
        // through FpElevatedButton with the resolved values and the original $changed and
        // $default, so defaults are not recomputed while they stay valid.
        RecomposeScope endRestartGroup = $composer2.endRestartGroup();
        if (endRestartGroup != null) {
            Modifier2 restartModifier = modifier;
            boolean restartEnabled = $enabled;
            boolean restartIsLoading = $isLoading;
            Painter restartLeadingIcon = leadingIcon;
            float restartElevation = $elevation;
            long restartContainerColor = $containerColor;
            long restartContentColor = $contentColor;
            ButtonElevation restartButtonElevation = buttonElevation;
            endRestartGroup.updateScope((obj, obj2) -> FpElevatedButton($labelRes, restartModifier, restartEnabled, restartIsLoading, $onClick, restartLeadingIcon, restartElevation, restartContainerColor, restartContentColor, restartButtonElevation, $changed, $default, (Composer) obj, (Integer) obj2));
        }
    }

    public static Unit FpElevatedButton(int labelRes, Modifier2 modifier, boolean enabled, boolean isLoading, Function0 onClick, Painter leadingIcon, float elevation, long containerColor, long contentColor, ButtonElevation buttonElevation, int $changed, int $default, Composer $composer, int $force) {
        // ORs 1 into $changed, which makes FpElevatedButtonImpl keep the passed values while
        // defaults stay valid, and returns Unit so it can serve as the restart lambda.
        FpElevatedButtonImpl(labelRes, modifier, enabled, isLoading, onClick, leadingIcon, elevation, containerColor, contentColor, buttonElevation, $composer, ChangedFlags.updateChangedFlags($changed | 1), $default);
        return Unit.INSTANCE;
    }

    private static final Unit FpElevatedButton$lambda$1$lambda$0(boolean $isLoading, View $view, Function0 $onClick) {
        // A click while loading does nothing; otherwise feedback is performed on the view before
        // onClick runs.
        if (!$isLoading) {
            ViewAccessibility.performFeedback($view, 1);
            $onClick.invoke();
        }
        return Unit.INSTANCE;
    }
}
