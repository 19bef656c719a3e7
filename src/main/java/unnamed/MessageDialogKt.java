/*
 * Composable message dialog. MessageDialog works out which arguments changed, fills in defaults
 * and shows a dialog whose body, MessageDialogContent, stacks an optional title, an optional
 * message and a row of one or two buttons. Changes are tracked in a bit field that gives each
 * parameter a three-bit slot; defaults holds one bit per parameter the caller left unset. When its
 * restart group ends, MessageDialog registers MessageDialog$lambda$5 so a later recomposition can
 * run it again with the same arguments. The private lambda helpers run the click callbacks and
 * draw the button labels.
 */
package unnamed;

import com.melvenix.fishingpoints.R;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.functions.Function2;
import kotlin.jvm.functions.Function3;

public abstract class MessageDialogKt {
    /**
     * Restart entry point that calls MessageDialog again with the captured arguments. It sets bit
     * 0 of the original changed flags before ChangedFlags.update transforms them; that is the bit
     * MessageDialog passes on to shouldExecute and checks before skipping its defaults.
     */
    public static Unit MessageDialog$lambda$5(String title, String message, TextStyle messageTextStyle,
            Function0 onPrimaryButtonClick, Function0 onSecondaryButtonClick, String secondaryButtonText,
            String primaryButtonText, boolean isDismissable, Function0 onDismissRequest, int changed, int defaults,
            Composer composer, int scopeChanged) {
        MessageDialog(title, message, messageTextStyle, onPrimaryButtonClick, onSecondaryButtonClick,
                secondaryButtonText, primaryButtonText, isDismissable, onDismissRequest, composer,
                ChangedFlags.update(changed | 1), defaults);
        return Unit.INSTANCE;
    }

    /**
     * Draws the dialog body. The outer column is 80% of the available width, has 16 dp rounded
     * corners, the theme's dialog background and padding with three 16 dp values and the fourth
     * left at its default. Inside it come the optional title, a 16 dp gap, the optional message, a
     * 32 dp gap and a full-width row of buttons.
     */
    public static Unit MessageDialogContent(String title, String message, TextStyle messageTextStyle,
            String secondaryButtonText, Function0 onPrimaryButtonClick, Function0 onSecondaryButtonClick,
            String primaryButtonText, Composer composer, int changed) {
        // The first argument is true unless the low two flag bits read exactly 2, the "unchanged"
        // pattern; bit 0 goes along as the second argument. When shouldExecute refuses, the whole
        // group is skipped.
        if (composer.shouldExecute((changed & 3) != 2, changed & 1)) {
            if (ComposerTracing.isTraceInProgress()) {
                ComposerTracing.traceEventStart(-1025088789, changed, -1,
                        "com.melvenix.fishingpoints.onboarding.ui.components.MessageDialog.<anonymous> (Dialogs.kt:67)");
            }
            Modifier2.Companion companion = Modifier2.ModifierDefaults;
            // Clipping is applied before the background, so the background is painted inside the
            // rounded shape.
            Modifier2 clippedModifier = ClipModifiers.clip(SizeModifiers.fillMaxWidth(companion, 0.8F),
                    RoundedCornerShapes.of(Dp.of(16.0F)));
            FishingPointsThemeAccessor fishingPointsThemeAccessor = FishingPointsThemeAccessor.instance;
            Modifier2 columnModifier = ShapeUtilsKt.padding(
                    BrushModifierKt.background(clippedModifier,
                            fishingPointsThemeAccessor.getColors(composer, 6).getDialogBackground(), null, 2, null),
                    Dp.of(16.0F), Dp.of(16.0F), Dp.of(16.0F), 0.0F, 8, null);
            Arrangement arrangement = Arrangement.instance;
            Arrangement.Vertical verticalArrangement = arrangement.getVerticalArrangement();
            Alignment.Companion alignment = Alignment.instance;
            MeasurePolicy columnMeasurePolicy = ColumnMeasurePolicies.of(verticalArrangement,
                    alignment.getColumnAlignment(), composer, 0);
            // The key hash, composition locals and materialized modifier are read before the node
            // starts. The Updater calls below then write them into the new or reused node.
            int hashCode = Long.hashCode(CompositeKeyHash.getCurrentHash(composer, 0));
            LayoutNodeRef localMap = composer.getCurrentCompositionLocalMap();
            Modifier2 materializedColumnModifier = ComposeModifierChain.materialize(composer, columnModifier);
            LayoutNodeFactory.Companion layoutNodeFactory = LayoutNodeFactory.instance;
            Function0 columnConstructor = layoutNodeFactory.getConstructor();
            // A null applier is reported through CompositeKeyHash.invalidApplier before any node
            // work begins.
            if (composer.getApplier() == null) {
                CompositeKeyHash.invalidApplier();
            }
            composer.startReusableNode();
            // While inserting, a fresh column node is built from the factory constructor;
            // otherwise the node from the previous composition is reused.
            if (composer.getInserting()) {
                composer.createNode(columnConstructor);
            } else {
                composer.useNode();
            }
            Composer columnUpdater = Updater.create(composer);
            Updater.set(columnUpdater, columnMeasurePolicy, layoutNodeFactory.getSetMeasurePolicy());
            Updater.set(columnUpdater, localMap, layoutNodeFactory.getSetLocalMap());
            Updater.setKeyHash(columnUpdater, hashCode, layoutNodeFactory.getSetKeyHash());
            Updater.init(columnUpdater, layoutNodeFactory.getApplyInit());
            Updater.set(columnUpdater, materializedColumnModifier, layoutNodeFactory.getSetModifier());
            ColumnScope columnScope = ColumnScope.instance;
            // Null and non-null titles use separate replace groups with distinct keys, so
            // switching between them replaces the group rather than misaligning its contents. A
            // null title emits nothing, but the 16 dp spacer after it is still placed.
            if (title == null) {
                composer.startReplaceGroup(-1809092101);
                composer.endReplaceGroup();
            } else {
                composer.startReplaceGroup(-1809092100);
                TextStyle titleStyle = StringResources.getTitleStyle(fishingPointsThemeAccessor.getTypography(composer, 6),
                        composer, 0);
                TextKt.text(title, null, fishingPointsThemeAccessor.getColors(composer, 6).getPrimaryText(), null, 0L,
                        null, null, null, 0L, null, null, 0L, 0, false, 0, 0, null, titleStyle, composer, 0, 0,
                        131066);
                Unit unit = Unit.INSTANCE;
                composer.endReplaceGroup();
            }
            Spacer.place(SizeModifiers.height(companion, Dp.of(16.0F)), composer, 6);
            // Same scheme for the message, which is drawn in the secondary text colour with the
            // caller's style. A null message leaves only the two spacers.
            if (message == null) {
                composer.startReplaceGroup(-1808788611);
                composer.endReplaceGroup();
            } else {
                composer.startReplaceGroup(-1808788610);
                TextKt.text(message, null, fishingPointsThemeAccessor.getColors(composer, 6).getSecondaryText(), null,
                        0L, null, null, null, 0L, null, null, 0L, 0, false, 0, 0, null, messageTextStyle, composer, 0,
                        0, 131066);
                Unit unit = Unit.INSTANCE;
                composer.endReplaceGroup();
            }
            Spacer.place(SizeModifiers.height(companion, Dp.of(32.0F)), composer, 6);
            // Button row using the default horizontal arrangement: the secondary button comes
            // first, only when its text is non-null, and the primary button always follows.
            Modifier2 rowModifier = SizeModifiers.fillMaxWidthDefault(companion, 0.0F, 1, null);
            MeasurePolicy rowMeasurePolicy = RowMeasurePolicies.of(arrangement.getHorizontalArrangement(),
                    alignment.getRowAlignment(), composer, 6);
            int hashCode2 = Long.hashCode(CompositeKeyHash.getCurrentHash(composer, 0));
            LayoutNodeRef localMap2 = composer.getCurrentCompositionLocalMap();
            Modifier2 materializedRowModifier = ComposeModifierChain.materialize(composer, rowModifier);
            Function0 rowConstructor = layoutNodeFactory.getConstructor();
            if (composer.getApplier() == null) {
                CompositeKeyHash.invalidApplier();
            }
            // Second node, nested inside the column; it is built or reused by the same rule as the
            // column.
            composer.startReusableNode();
            if (composer.getInserting()) {
                composer.createNode(rowConstructor);
            } else {
                composer.useNode();
            }
            Composer rowUpdater = Updater.create(composer);
            Updater.set(rowUpdater, rowMeasurePolicy, layoutNodeFactory.getSetMeasurePolicy());
            Updater.set(rowUpdater, localMap2, layoutNodeFactory.getSetLocalMap());
            Updater.setKeyHash(rowUpdater, hashCode2, layoutNodeFactory.getSetKeyHash());
            Updater.init(rowUpdater, layoutNodeFactory.getApplyInit());
            Updater.set(rowUpdater, materializedRowModifier, layoutNodeFactory.getSetModifier());
            RowScopeInstance rowScope = RowScopeInstance.instance;
            if (secondaryButtonText == null) {
                composer.startReplaceGroup(-1215086471);
                composer.endReplaceGroup();
            } else {
                composer.startReplaceGroup(-1215086470);
                // The click wrapper is remembered and rebuilt only when onSecondaryButtonClick
                // changed or nothing was stored yet, so an unchanged callback keeps the same
                // lambda instance across recompositions.
                boolean zV = composer.changed(onSecondaryButtonClick);
                Object objE = composer.rememberedValue();
                if (zV || objE == Composer.Companion.getEmpty()) {
                    objE = (Function0) () -> MessageDialog$lambda$2$0(onSecondaryButtonClick);
                    composer.updateRememberedValue(objE);
                }
                ButtonKt.button((Function0) objE, null, false, null, null, null, null, null, null,
                        ComposableLambdas.composableLambda(-1098537622, true,
                                (Function3) (scope, buttonComposer, buttonChanged) -> MessageDialog$lambda$2$1(
                                        secondaryButtonText, (RowScope) scope, (Composer) buttonComposer,
                                        ((Integer) buttonChanged).intValue()),
                                composer, 54),
                        composer, 805306368, 510);
                Unit unit = Unit.INSTANCE;
                composer.endReplaceGroup();
            }
            // The primary button is always emitted, and its click lambda is remembered under the
            // same rule as the secondary one.
            boolean zV2 = composer.changed(onPrimaryButtonClick);
            Object objE2 = composer.rememberedValue();
            if (zV2 || objE2 == Composer.Companion.getEmpty()) {
                objE2 = (Function0) () -> MessageDialog$lambda$4$0(onPrimaryButtonClick);
                composer.updateRememberedValue(objE2);
            }
            ButtonKt.button((Function0) objE2, null, false, null, null, null, null, null, null,
                    ComposableLambdas.composableLambda(666414530, true,
                            (Function3) (scope, buttonComposer, buttonChanged) -> MessageDialog$lambda$4$1(
                                    primaryButtonText, (RowScope) scope, (Composer) buttonComposer,
                                    ((Integer) buttonChanged).intValue()),
                            composer, 54),
                    composer, 805306368, 510);
            // The first endNode closes the row and the second closes the column, the reverse of
            // the order they were started.
            composer.endNode();
            composer.endNode();
            if (ComposerTracing.isTraceInProgress()) {
                ComposerTracing.traceEventEnd();
            }
        } else {
            composer.skipToGroupEnd();
        }
        return Unit.INSTANCE;
    }

    /**
     * Entry point that builds the dirty flags, resolves defaults and then shows the dialog.
     * onPrimaryButtonClick and onSecondaryButtonClick must be non-null, because calling getClass
     * on null throws.
     */
    public static final void MessageDialog(String title, String message, TextStyle messageTextStyle,
            Function0 onPrimaryButtonClick, Function0 onSecondaryButtonClick, String secondaryButtonText,
            String primaryButtonText, boolean isDismissable, Function0 onDismissRequest, Composer composer,
            int changed, int defaults) {
        // dirty starts as the caller's flags. Each parameter owns a three-bit slot: title at bit
        // 1, message at bit 4, style at bit 7, and so on. Within a slot the code writes its lowest
        // bit for "same" and the next bit for "changed".
        int dirty = changed;
        onPrimaryButtonClick.getClass();
        onSecondaryButtonClick.getClass();
        Composer composer3 = composer.startRestartGroup(688715348);
        // The caller's flags are used as given when the slot's low two bits are non-zero; only
        // when they are 0 is composer3.changed asked. Example: changed = 0 and a new title give
        // dirty = 4.
        if ((changed & 6) == 0) {
            dirty = (composer3.changed(title) ? 4 : 2) | changed;
        }
        int messageDefault = defaults & 2;
        // A defaulted message sets both low bits of its slot (0x30) without asking the composer.
        if (messageDefault != 0) {
            dirty |= 0x30;
        } else if ((changed & 0x30) == 0) {
            dirty |= composer3.changed(message) ? 32 : 16;
        }
        TextStyle textStyle;
        // A defaulted style records "same" (128) without comparing the value passed in, because
        // the body replaces that value with the theme's body style.
        if ((changed & 0x180) == 0) {
            int styleFlag;
            if ((defaults & 4) == 0) {
                textStyle = messageTextStyle;
                if (composer3.changed(messageTextStyle)) {
                    styleFlag = 256;
                } else {
                    styleFlag = 128;
                }
            } else {
                textStyle = messageTextStyle;
                styleFlag = 128;
            }
            dirty |= styleFlag;
        } else {
            textStyle = messageTextStyle;
        }
        // Callbacks are compared by instance: 2048 or 1024 for the primary click, 16384 or 8192
        // for the secondary click.
        if ((changed & 0xc00) == 0) {
            dirty |= composer3.changedInstance(onPrimaryButtonClick) ? 2048 : 1024;
        }
        Function0 secondaryClick;
        if ((changed & 0x6000) == 0) {
            secondaryClick = onSecondaryButtonClick;
            dirty |= composer3.changedInstance(onSecondaryButtonClick) ? 16384 : 8192;
        } else {
            secondaryClick = onSecondaryButtonClick;
        }
        String secondaryText;
        // Defaulted button texts likewise record "same" (65536, or 524288 for the primary text).
        // Their real values come from string resources further down.
        if ((0x30000 & changed) == 0) {
            int textFlag;
            if ((defaults & 0x20) == 0) {
                secondaryText = secondaryButtonText;
                if (composer3.changed(secondaryButtonText)) {
                    textFlag = 131072;
                } else {
                    textFlag = 65536;
                }
            } else {
                secondaryText = secondaryButtonText;
                textFlag = 65536;
            }
            dirty |= textFlag;
        } else {
            secondaryText = secondaryButtonText;
        }
        String primaryText;
        if ((0x180000 & changed) == 0) {
            int textFlag;
            if ((defaults & 0x40) == 0) {
                primaryText = primaryButtonText;
                if (composer3.changed(primaryButtonText)) {
                    textFlag = 1048576;
                } else {
                    textFlag = 524288;
                }
            } else {
                primaryText = primaryButtonText;
                textFlag = 524288;
            }
            dirty |= textFlag;
        } else {
            primaryText = primaryButtonText;
        }
        int dismissableDefault = defaults & 0x80;
        // A defaulted isDismissable sets both low bits of its slot (0xc00000), just as a defaulted
        // message does.
        if (dismissableDefault != 0) {
            dirty |= 0xc00000;
        } else if ((0xc00000 & changed) == 0) {
            dirty |= composer3.changedFlag(isDismissable) ? 8388608 : 4194304;
        }
        Function0 dismissRequest;
        // onDismissRequest is compared by instance unless it was defaulted; in that case the
        // secondary click takes its place further down.
        if ((changed & 0x6000000) == 0) {
            int dismissFlag;
            if ((defaults & 0x100) == 0) {
                dismissRequest = onDismissRequest;
                if (composer3.changedInstance(onDismissRequest)) {
                    dismissFlag = 67108864;
                } else {
                    dismissFlag = 33554432;
                }
            } else {
                dismissRequest = onDismissRequest;
                dismissFlag = 33554432;
            }
            dirty |= dismissFlag;
        } else {
            dismissRequest = onDismissRequest;
        }
        String messageText;
        // The mask keeps the lowest bit of every slot plus bit 0. The first argument is false only
        // when every slot carries its "same" bit and bit 0 is clear, the case in which
        // shouldExecute may skip the whole body.
        if (composer3.shouldExecute((dirty & 0x2492493) != 38347922, dirty & 1)) {
            composer3.startDefaults();
            int noChange;
            // Bit 0 set with valid defaults means the arguments already hold values resolved in an
            // earlier pass, because the restart lambda passes the resolved ones. The defaults
            // group is then skipped, and the slots of defaulted parameters are cleared rather than
            // refilled.
            if ((changed & 1) != 0 && !composer3.getDefaultsInvalid()) {
                composer3.skipToGroupEnd();
                if ((defaults & 4) != 0) {
                    dirty &= ~0x380;
                }
                if ((defaults & 0x20) != 0) {
                    dirty &= ~0x70000;
                }
                if ((defaults & 0x40) != 0) {
                    dirty &= ~0x380000;
                }
                if ((defaults & 0x100) != 0) {
                    dirty &= 0xf1ffffff;
                }
                noChange = 0;
                messageText = message;
            } else {
                // First pass: each defaulted parameter gets its value here, and its slot is
                // cleared. The message becomes null, the style becomes the theme body style, the
                // texts come from the cancel and ok resources, isDismissable becomes true and the
                // secondary click becomes the dismiss action.
                if (messageDefault != 0) {
                    messageText = null;
                } else {
                    messageText = message;
                }
                if ((defaults & 4) != 0) {
                    Typography typography = FishingPointsThemeAccessor.instance.getTypography(composer3, 6);
                    noChange = 0;
                    textStyle = StringResources.getBodyStyle(typography, composer3, 0);
                    dirty &= ~0x380;
                } else {
                    noChange = 0;
                }
                if ((defaults & 0x20) != 0) {
                    secondaryText = StringResources2.stringResource(R.string.string_dialog_cancel, composer3, 6);
                    dirty &= ~0x70000;
                }
                if ((defaults & 0x40) != 0) {
                    primaryText = StringResources2.stringResource(R.string.string_dialog_ok, composer3, 6);
                    dirty &= ~0x380000;
                }
                if (dismissableDefault != 0) {
                    isDismissable = true;
                }
                if ((defaults & 0x100) != 0) {
                    dirty &= 0xf1ffffff;
                    // With no dismiss handler given, dismissing the dialog runs the
                    // secondary-button click.
                    dismissRequest = secondaryClick;
                }
            }
            composer3.endDefaults();
            if (ComposerTracing.isTraceInProgress()) {
                ComposerTracing.traceEventStart(688715348, dirty, -1,
                        "com.melvenix.fishingpoints.onboarding.ui.components.MessageDialog (Dialogs.kt:57)");
            }
            // shouldUpdate is 1 when the isDismissable slot reads "changed" (8388608), or the
            // dismiss slot reads "changed" (67108864), or that slot is uncertain and
            // composer3.changed reports a new dismissRequest. noChange is 0 on every path, so it
            // is the fallback value.
            int shouldUpdate = ((0x1c00000 & dirty) == 8388608 ? 1 : 0) | ((0xe000000 & dirty ^ 0x6000000) > 67108864
                    && composer3.changed(dismissRequest) || (dirty & 0x6000000) == 67108864 ? 1 : noChange);
            Object objE = composer3.rememberedValue();
            // The dismiss lambda is rebuilt only when shouldUpdate is set or nothing is
            // remembered. It captures the current isDismissable and dismissRequest, so a
            // non-dismissable dialog ignores dismiss requests.
            if (shouldUpdate != 0 || objE == Composer.Companion.getEmpty()) {
                boolean dismissable = isDismissable;
                Function0 dismissAction = dismissRequest;
                objE = (Function0) () -> MessageDialog$lambda$0$0(dismissable, dismissAction);
                composer3.updateRememberedValue(objE);
            }
            String str6 = messageText;
            TextStyle textStyle2 = textStyle;
            String str8 = secondaryText;
            String str7 = primaryText;
            // The content lambda forwards the resolved message, style and button texts to
            // MessageDialogContent, rather than the raw ones; the title and both clicks pass
            // through unchanged.
            AlertDialogKt.dialog((Function0) objE, new DialogProperties(false, false, false, 3, null),
                    ComposableLambdas.composableLambda(-1025088789, true,
                            (Function2) (contentComposer, contentChanged) -> MessageDialogContent(title, str6,
                                    textStyle2, str8, onPrimaryButtonClick, onSecondaryButtonClick, str7,
                                    (Composer) contentComposer, ((Integer) contentChanged).intValue()),
                            composer3, 54),
                    composer3, 432, 0);
            if (ComposerTracing.isTraceInProgress()) {
                ComposerTracing.traceEventEnd();
            }
        } else {
            // When the body is skipped, the raw message stands in for the resolved one, and the
            // other locals already hold the values passed in.
            composer3.skipToGroupEnd();
            messageText = message;
        }
        RecomposeScope recomposeScopeL = composer3.endRestartGroup();
        // A non-null scope receives a restart lambda that captures the resolved values together
        // with the original changed and defaults, so a re-run repeats this call with defaults
        // already applied.
        if (recomposeScopeL != null) {
            String str6 = messageText;
            TextStyle textStyle2 = textStyle;
            String str8 = secondaryText;
            String str7 = primaryText;
            boolean dismissable = isDismissable;
            Function0 dismissAction = dismissRequest;
            recomposeScopeL.updateScope((scopeComposer, scopeChanged) -> MessageDialog$lambda$5(title, str6,
                    textStyle2, onPrimaryButtonClick, onSecondaryButtonClick, str8, str7, dismissable, dismissAction,
                    changed, defaults, (Composer) scopeComposer, ((Integer) scopeChanged).intValue()));
        }
    }

    /**
     * Dismiss handler that forwards to the callback only when the dialog is dismissable.
     */
    private static final Unit MessageDialog$lambda$0$0(boolean z, Function0 function0) {
        if (z) {
            function0.invoke();
        }
        return Unit.INSTANCE;
    }

    /**
     * Secondary click wrapper that runs the caller's callback and returns Unit to fit the Kotlin
     * function type.
     */
    private static final Unit MessageDialog$lambda$2$0(Function0 function0) {
        function0.invoke();
        return Unit.INSTANCE;
    }

    /**
     * Secondary button label, drawn in the theme's primary text colour with the title typography.
     * rowScope must be non-null, since getClass throws on null. The composer may skip drawing when
     * the flags read 16 in bits 0 and 4, that is bit 4 set and bit 0 clear.
     */
    private static final Unit MessageDialog$lambda$2$1(String str, RowScope rowScope, Composer composer, int i) {
        rowScope.getClass();
        if (!composer.shouldExecute((i & 17) != 16, i & 1)) {
            composer.skipToGroupEnd();
        } else {
            if (ComposerTracing.isTraceInProgress()) {
                ComposerTracing.traceEventStart(-1098537622, i, -1, "com.melvenix.fishingpoints.onboarding.ui.components.MessageDialog.<anonymous>.<anonymous>.<anonymous>.<anonymous>.<anonymous> (Dialogs.kt:105)");
            }
            FishingPointsThemeAccessor fishingPointsThemeAccessor = FishingPointsThemeAccessor.instance;
            TextStyle buttonStyle = StringResources.getTitleStyle(fishingPointsThemeAccessor.getTypography(composer, 6), composer, 0);
            TextKt.text(str, null, fishingPointsThemeAccessor.getColors(composer, 6).getPrimaryText(), null, 0L, null, null, null, 0L, null, null, 0L, 0, false, 0, 0, null, buttonStyle, composer, 0, 0, 131066);
            if (ComposerTracing.isTraceInProgress()) {
                ComposerTracing.traceEventEnd();
            }
        }
        return Unit.INSTANCE;
    }

    /**
     * Primary click wrapper, the same as the secondary one but for onPrimaryButtonClick.
     */
    private static final Unit MessageDialog$lambda$4$0(Function0 function0) {
        function0.invoke();
        return Unit.INSTANCE;
    }

    /**
     * Primary button label, drawn exactly like the secondary label but with its own trace key.
     */
    private static final Unit MessageDialog$lambda$4$1(String str, RowScope rowScope, Composer composer, int i) {
        rowScope.getClass();
        if (!composer.shouldExecute((i & 17) != 16, i & 1)) {
            composer.skipToGroupEnd();
        } else {
            if (ComposerTracing.isTraceInProgress()) {
                ComposerTracing.traceEventStart(666414530, i, -1, "com.melvenix.fishingpoints.onboarding.ui.components.MessageDialog.<anonymous>.<anonymous>.<anonymous>.<anonymous> (Dialogs.kt:114)");
            }
            FishingPointsThemeAccessor fishingPointsThemeAccessor = FishingPointsThemeAccessor.instance;
            TextStyle buttonStyle = StringResources.getTitleStyle(fishingPointsThemeAccessor.getTypography(composer, 6), composer, 0);
            TextKt.text(str, null, fishingPointsThemeAccessor.getColors(composer, 6).getPrimaryText(), null, 0L, null, null, null, 0L, null, null, 0L, 0, false, 0, 0, null, buttonStyle, composer, 0, 0, 131066);
            if (ComposerTracing.isTraceInProgress()) {
                ComposerTracing.traceEventEnd();
            }
        }
        return Unit.INSTANCE;
    }
}
