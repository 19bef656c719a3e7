/*
 * Draws a full-width outlined button whose background, border, content color and text style follow
 * a checked flag, with an optional leading icon and an optional trailing switch. FpOutlinedButton
 * records in a dirty bit set which arguments changed, and skips its body when none did. Otherwise
 * it caches the checked-dependent values with rememberedValue and hands a content lambda to
 * ButtonComposables.outlinedButton. That lambda, FpOutlinedButton$lambda$3$lambda$2$lambda$1,
 * builds a box node that holds the icon, the title and the switch. A restart scope later re-enters
 * FpOutlinedButton through FpOutlinedButton$lambda$5 with the same arguments.
 */
package unnamed;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.functions.Function3;

public abstract class FpOutlinedButtonKt {
    /**
     * Runs as the button's content, using the icon, colors, style and flags that FpOutlinedButton
     * captured. scope is only null-checked here, and layout goes through boxScope instead.
     */
    public static Unit FpOutlinedButton$lambda$3$lambda$2$lambda$1(IconPainter icon, boolean withSwitch, String title, long contentColor, TypographyStyle textStyle, boolean checked, ButtonContentScope scope, UiComposer composer, int changed) {
        scope.getClass();
        // An int used as a boolean: it is 1 when an icon was passed and 0 otherwise, and it drives
        // the padding, the text alignment and whether the icon group draws anything.
        int hasIcon = 0;
        // The body runs unless (changed & 0x11) equals 16, that is, bit 0x10 set and bit 0 clear;
        // in that case skipToGroupEnd keeps the previous content.
        if (composer.shouldExecute((changed & 0x11) != 16, changed & 1)) {
            if (ComposerTracing.isTraceInProgress()) {
                ComposerTracing.traceEventStart(264573271, changed, -1,
                        "com.melvenix.fishingpoints.onboarding.ui.components.FpOutlinedButton.<anonymous> (FpOutlinedButton.kt:104)");
            }
            Modifier2.Companion modifierCompanion = Modifier2.Companion;
            Modifier2 boxModifier = SizeModifiers.fillMaxWidth(modifierCompanion, 0.0F, 1, null);
            BoxAlignment.Companion alignment = BoxAlignment.Companion;
            LayoutMeasurePolicy measurePolicy = BoxLayouts.boxMeasurePolicy(alignment.getTopStart(), false);
            // The key hash, local map and materialized modifier are read before the node opens, so
            // that they can be written into it through the updater below.
            int keyHash = Long.hashCode(CompositionHelpers.currentCompositeKeyHash(composer, 0));
            LocalValueMap localMap = composer.getCurrentLocalMap();
            Modifier2 materializedModifier = ModifierMaterializer.materialize(composer, boxModifier);
            UiNodeFactory.Companion nodeFactory = UiNodeFactory.Companion;
            Function0 constructor = nodeFactory.getConstructor();
            // With no applier, invalidApplier is called before any node work begins.
            if (composer.getApplier() == null) {
                CompositionHelpers.invalidApplier();
            }
            composer.startReusableNode();
            // A new node is built from the factory constructor only while inserting; otherwise the
            // node already at this position is reused.
            if (composer.getInserting()) {
                composer.createNode(constructor);
            } else {
                composer.useNode();
            }
            UiComposer updater = NodeUpdater.of(composer);
            // Measure policy, local map, key hash, reconcile and modifier are written in this
            // order while the node is open, before any child is emitted.
            NodeUpdater.set(updater, measurePolicy, nodeFactory.getSetMeasurePolicy());
            NodeUpdater.set(updater, localMap, nodeFactory.getSetLocalMap());
            NodeUpdater.setKeyHash(updater, keyHash, nodeFactory.getSetKeyHash());
            NodeUpdater.reconcile(updater, nodeFactory.getReconcile());
            NodeUpdater.set(updater, materializedModifier, nodeFactory.getSetModifier());
            BoxContentScope boxScope = BoxContentScopeImpl.INSTANCE;
            if (icon != null) {
                hasIcon = 1;
            }
            // Leave room for the icon or the switch beside the centered text.
            float startPadding;
            // Example: with no icon and no switch the title gets 16 dp; an icon, a switch or both
            // raise it to 40 dp.
            if (hasIcon == 0 && !withSwitch) {
                startPadding = Dimens.dp(16.0F);
            } else {
                startPadding = Dimens.dp(40.0F);
            }
            // With an icon the title is start-aligned so that it follows the icon; without one it
            // is centered.
            int textAlign = hasIcon != 0 ? TextAlignment.Companion.getStart() : TextAlignment.Companion.getCenter();
            if (hasIcon != 0) {
                composer.startReplaceGroup(-931632482);
                // The icon is 24 dp, aligned to the box's center-start and tinted with
                // contentColor; title is passed along with it.
                IconComposables.drawIcon(icon, title, boxScope.align(SizeModifiers.size(modifierCompanion, Dimens.dp(24.0F)), alignment.getCenterStart()), null, null, 0.0F,
                        ColorFilterFactory.Companion.tint(ColorFilterFactory.Companion, contentColor, 0, 2, null),
                        composer, IconPainter.stableFlags, 56);
                composer.endReplaceGroup();
            } else {
                // Both branches open and close a replace group under different keys, so the
                // icon-present and icon-absent paths keep separate groups.
                composer.startReplaceGroup(-931275951);
                composer.endReplaceGroup();
            }
            // The title fills the width and is aligned to the box center. It is padded first with
            // startPadding and then with a further 16 dp value, and is drawn in contentColor,
            // textStyle and textAlign.
            TextComposables.text(title, SizeModifiers.fillMaxWidth(Paddings.padding(Paddings.padding(boxScope.align(modifierCompanion, alignment.getCenter()), startPadding, 0.0F, 2, null), 0.0F, Dimens.dp(16.0F), 1, null), 0.0F, 1,
                    null), contentColor, null, 0L, null, null, null, 0L, null, TextAlignment.box(textAlign), 0L, 0, false, 0, 0, null, textStyle, composer, 0, 0,
                    130040);
            if (withSwitch) {
                composer.startReplaceGroup(-930756050);
                // The switch mirrors checked, aligned to center-end, with its colors built around
                // the AppColors outline; null is passed as its second argument.
                SwitchComposables.toggleSwitch(checked, null, boxScope.align(modifierCompanion, alignment.getCenterEnd()), false,
                        SwitchColorDefaults.INSTANCE.colors(0L, AppColors.getOutline(), 0L, 0L, 0L, 0L, composer, 1572864, 61), null,
                        composer, 48, 40);
                composer.endReplaceGroup();
            } else {
                composer.startReplaceGroup(-930366287);
                composer.endReplaceGroup();
            }
            // Closes the box that startReusableNode opened, after all its children have been
            // emitted.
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
     * Restart entry: it calls FpOutlinedButton again with the captured arguments and
     * ChangedFlags.update(changed | 1). The ignoredChanged value from the restart scope is not
     * used.
     */
    public static Unit FpOutlinedButton$lambda$5(String title, boolean checked, boolean withSwitch, Modifier2 modifier, Function0 onClick, IconPainter icon, int changed, int defaults, UiComposer composer,
            int ignoredChanged) {
        FpOutlinedButton(title, checked, withSwitch, modifier, onClick, icon, composer, ChangedFlags.update(changed | 1), defaults);
        return Unit.INSTANCE;
    }

    /**
     * title and onClick must be non-null, because getClass throws NullPointerException on null. In
     * defaults, bit 8 selects the default modifier and bit 0x20 makes the icon default to null.
     */
    public static final void FpOutlinedButton(String title, boolean checked, boolean withSwitch, Modifier2 modifier, Function0 onClick, IconPainter icon, UiComposer composer, int changed,
            int defaults) {
        IconPainter iconValue = icon;
        int dirty = changed;
        title.getClass();
        onClick.getClass();
        UiComposer restartComposer = composer.startRestartGroup(-1557338267);
        // Bit flags record which parameters changed since the last composition.
        if ((changed & 6) == 0) {
            // Each parameter owns a two-bit slot: title uses 4/2 (changed/unchanged), checked
            // 32/16, withSwitch 256/128, modifier 2048/1024, onClick 16384/8192 and icon
            // 131072/65536. A slot the caller already filled in changed is kept as it is and not
            // compared again.
            dirty = (restartComposer.changed(title) ? 4 : 2) | changed;
        }
        if ((changed & 0x30) == 0) {
            dirty |= restartComposer.changedFlag(checked) ? 32 : 16;
        }
        if ((changed & 0x180) == 0) {
            dirty |= restartComposer.changedFlag(withSwitch) ? 256 : 128;
        }
        int modifierDefault = defaults & 8;
        Modifier2 modifierValue;
        // A defaulted modifier marks its whole slot 0xc00 without any comparison; the real default
        // is substituted only inside the executed body.
        if (modifierDefault != 0) {
            dirty |= 0xc00;
            modifierValue = modifier;
        } else if ((changed & 0xc00) == 0) {
            modifierValue = modifier;
            dirty |= restartComposer.changed(modifier) ? 2048 : 1024;
        } else {
            modifierValue = modifier;
        }
        if ((changed & 0x6000) == 0) {
            dirty |= restartComposer.changedInstance(onClick) ? 16384 : 8192;
        }
        int iconDefault = defaults & 0x20;
        // 196608 is 0x30000, both bits of the icon slot, and it is what a defaulted icon writes.
        int iconFlags = 196608;
        if (iconDefault == 0) {
            if ((0x30000 & changed) == 0) {
                // With bit 0x40000 clear the icon is compared with changed; with it set,
                // changedInstance is used.
                iconFlags = ((0x40000 & changed) == 0 ? restartComposer.changed(icon) : restartComposer.changedInstance(icon)) ? 131072 : 65536;
                dirty |= iconFlags;
            }
        } else {
            dirty |= iconFlags;
        }
        // Example: the first argument is false only when dirty & 0x12493 equals 0x12492 (74898).
        // That means each slot's lower bit (2, 16, 128, 1024, 8192, 65536) is set and bit 0 is
        // clear, as happens when every parameter reported unchanged.
        if (restartComposer.shouldExecute((0x12493 & dirty) != 74898, dirty & 1)) {
            if (modifierDefault != 0) {
                modifierValue = Modifier2.Companion;
            }
            if (iconDefault != 0) {
                iconValue = null;
            }
            if (ComposerTracing.isTraceInProgress()) {
                ComposerTracing.traceEventStart(-1557338267, dirty, -1,
                        "com.melvenix.fishingpoints.onboarding.ui.components.FpOutlinedButton (FpOutlinedButton.kt:46)");
            }
            // checkedFlags is checked's slot, and 32 means checked was reported changed. In that
            // case each of the four cached values below is rebuilt; otherwise each is reused
            // unless its slot is still empty. rememberedValue takes no key, so values come back in
            // the order they were stored, and reordering or conditionally skipping one of these
            // blocks would read the wrong cached value.
            int checkedFlags = dirty & 0x70;
            int backgroundChanged = checkedFlags == 32 ? 1 : 0;
            Object backgroundValue = restartComposer.rememberedValue();
            if (backgroundChanged != 0 || backgroundValue == UiComposer.Companion.getEmpty()) {
                // The background is the selected color when checked and the unselected color
                // otherwise.
                backgroundValue = ColorValue.box(checked ? AppColors.getSelectedBackground() : AppColors.getUnselectedBackground());
                restartComposer.updateRememberedValue(backgroundValue);
            }
            long backgroundColor = ((ColorValue) backgroundValue).unbox();
            // primaryColor is read from the theme on every run, but the border and content caches
            // only take a new primary when checked changes or their slot is empty.
            long primaryColor = ThemeAccessor.INSTANCE.colors(restartComposer, 6).getPrimary();
            int borderChanged = checkedFlags == 32 ? 1 : 0;
            Object borderValue = restartComposer.rememberedValue();
            if (borderChanged != 0 || borderValue == UiComposer.Companion.getEmpty()) {
                // The border is the primary color when checked and the AppColors outline
                // otherwise.
                borderValue = ColorValue.box(checked ? primaryColor : AppColors.getOutline());
                restartComposer.updateRememberedValue(borderValue);
            }
            long borderColor = ((ColorValue) borderValue).unbox();
            int contentChanged = checkedFlags == 32 ? 1 : 0;
            Object contentValue = restartComposer.rememberedValue();
            if (contentChanged != 0 || contentValue == UiComposer.Companion.getEmpty()) {
                // The content color is the primary color when checked and ColorValue's default
                // color otherwise.
                contentValue = ColorValue.box(!checked ? ColorValue.Companion.getDefaultColor() : primaryColor);
                restartComposer.updateRememberedValue(contentValue);
            }
            long contentColor = ((ColorValue) contentValue).unbox();
            TypographyTheme theme = TypographyTheme.INSTANCE;
            TypographySet typography = theme.typography(restartComposer, 6);
            // Both styles are built on every run; only the cache-fill step picks one, using
            // selectedStyle when checked.
            TypographyStyle regularStyle = AppTypography.regularStyle(typography, restartComposer, 0);
            TypographyStyle selectedStyle = AppTypography.selectedStyle(theme.typography(restartComposer, 6), restartComposer, 0);
            int styleChanged = checkedFlags == 32 ? 1 : 0;
            Object styleValue = restartComposer.rememberedValue();
            if (styleChanged != 0 || styleValue == UiComposer.Companion.getEmpty()) {
                if (checked) {
                    regularStyle = selectedStyle;
                }
                restartComposer.updateRememberedValue(regularStyle);
                styleValue = regularStyle;
            }
            TypographyStyle textStyle = (TypographyStyle) styleValue;
            // The caller's modifier, or Modifier2.Companion when defaulted, is widened to full
            // width before it reaches the button.
            Modifier2 buttonModifier = SizeModifiers.fillMaxWidth(modifierValue, 0.0F, 1, null);
            // Only backgroundColor feeds the button colors; the other color arguments are passed
            // as 0L.
            FourColorSet colors = ToggleDefaults.INSTANCE.outlinedButtonColors(backgroundColor, 0L, 0L, 0L, restartComposer, 24576, 14);
            // Worked values: a 2 dp border in borderColor, an 8 dp rounded shape, and content
            // padding built from 16 dp and 8 dp.
            StrokeBorder border = StrokeBorders.of(Dimens.dp(2.0F), borderColor);
            ShapeAlias shape = RoundedShapes.rounded(Dimens.dp(8.0F));
            PaddingSpec contentPadding = Paddings.symmetric(Dimens.dp(16.0F), Dimens.dp(8.0F));
            // The click wrapper is rebuilt only when onClick's slot reads 16384 (changedInstance
            // reported a new instance) or when its slot is empty. Otherwise the cached wrapper
            // keeps calling the onClick it captured earlier.
            int onClickChanged = (0xe000 & dirty) == 16384 ? 1 : 0;
            Object clickValue = restartComposer.rememberedValue();
            if (onClickChanged != 0 || clickValue == UiComposer.Companion.getEmpty()) {
                clickValue = (Function0) () -> FpOutlinedButton$lambda$2(onClick);
                restartComposer.updateRememberedValue(clickValue);
            }
            Function0 onClickAction = (Function0) clickValue;
            // iconValue is reassigned elsewhere in the method, so this copy gives the content
            // lambda a value it can capture.
            IconPainter contentIcon = iconValue;
            ButtonComposables.outlinedButton(onClickAction, buttonModifier, false, shape, colors, null, border, contentPadding, null,
                    ComposableLambdas.remember(264573271, true,
                    (Function3) (contentScope, contentComposer, contentFlags) -> FpOutlinedButton$lambda$3$lambda$2$lambda$1(contentIcon, withSwitch, title, contentColor, textStyle, checked,
                            (ButtonContentScope) contentScope, (UiComposer) contentComposer, ((Number) contentFlags).intValue()), restartComposer,
                    54), restartComposer, 817889280, 292);
            if (ComposerTracing.isTraceInProgress()) {
                ComposerTracing.traceEventEnd();
            }
            iconValue = contentIcon;
        } else {
            restartComposer.skipToGroupEnd();
        }
        // A restart lambda is registered only when endRestartGroup returns a scope. It captures
        // modifierValue and iconValue after default substitution, together with the original
        // changed and defaults.
        RestartScope restartScope = restartComposer.endRestartGroup();
        if (restartScope != null) {
            Modifier2 restartModifier = modifierValue;
            IconPainter restartIcon = iconValue;
            restartScope.updateScope((nextComposer, nextChanged) -> FpOutlinedButton$lambda$5(title, checked, withSwitch, restartModifier, onClick, restartIcon, changed, defaults,
                    (UiComposer) nextComposer, ((Number) nextChanged).intValue()));
        }
    }

    /**
     * Adapts onClick to a Unit-returning function; whatever invoke returns is dropped.
     */
    private static final Unit FpOutlinedButton$lambda$2(Function0 function0) {
        function0.invoke();
        return Unit.INSTANCE;
    }
}
