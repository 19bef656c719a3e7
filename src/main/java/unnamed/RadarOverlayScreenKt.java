/*
 * Draws the radar overlay settings card with Jetpack Compose. radarOverlays builds a card whose
 * content is radarOverlayList, which lays out a title, a row of three overlay tiles and two switch
 * rows. Tiles go through overlayItemFromRes or overlayItem, switches through optionItem, and every
 * tap becomes a RadarMapEvent passed to the shared onEvent callback. Each function that opens a
 * restart group follows one protocol: fold per-argument change bits into a dirty mask, run or skip
 * the body, then register a restart wrapper that re-enters it with the force bit set.
 */
package unnamed;

import android.content.Context;
import android.content.res.Configuration;

import androidx.compose.ui.platform.AndroidCompositionLocals_androidKt;

import com.melvenix.fishingpoints.R;
import com.melvenix.fishingpoints.forecasts.weather.alerts.hp.core.utils.DateTimeFormatHelper;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.functions.Function3;

/**
 * There are no fields, so values that must survive recomposition, such as click lambdas, live in
 * the Composer's slot table through rememberedValue.
 */
public abstract class RadarOverlayScreenKt {
    /**
     * Re-entry point registered by optionItem to recompose that row alone; ORing 1 into the saved
     * changed flags sets the force bit so the body is asked to run, and the original defaults mask
     * is kept so an omitted modifier is replaced again.
     */
    public static Unit restartOptionItem(int labelRes, boolean checked, Modifier modifier, Function0 onCheckedChange,
            int changed, int defaults, Composer composer, int force) {
        optionItem(labelRes, checked, modifier, onCheckedChange, composer,
                RecomposeScopeImplKt.updateChangedFlags(changed | 1), defaults);
        return Unit.INSTANCE;
    }

    /**
     * Same re-entry role for overlayItem, replaying the captured label, image, selection, callback
     * and modifier with the force bit set.
     */
    public static Unit restartOverlayItem(String label, int imageRes, boolean selected, Function0 onClick,
            Modifier modifier, int changed, int defaults, Composer composer, int force) {
        overlayItem(label, imageRes, selected, onClick, modifier, composer,
                RecomposeScopeImplKt.updateChangedFlags(changed | 1), defaults);
        return Unit.INSTANCE;
    }

    /**
     * Card body: a vertically scrollable column holding the title, the overlay tile row, a divider
     * and two switch rows, in that order; taps reach onEvent through remembered lambdas.
     */
    public static Unit radarOverlayList(float contentPadding, RadarMapState state, Function1 onEvent, long time,
            String rainRadarTimestamp, String cloudTimestamp, String rainCloudTimestamp,
            DateTimeFormatHelper dateTimeFormatHelper, double value, ColumnScope scope, Composer composer,
            int changed) {
        // The first argument is false only when the flags masked with 0x11 equal 16 (bit 4 set,
        // force bit 0 clear); in that case the composer may skip and jump to the group end below.
        if (composer.shouldExecute((changed & 0x11) != 16, changed & 1)) {
            if (ComposerKt.isTraceInProgress()) {
                ComposerKt.traceEventStart(1959708314, changed, -1,
                        "com.melvenix.fishingpoints.forecasts.weather.radar.ui.RadarOverlaysScreen.<anonymous> (RadarOverlayScreen.kt:90)");
            }
            Modifier.Companion modifier = Modifier.Companion;
            // Scroll is applied before padding, so the vertical contentPadding inset (horizontal
            // left at its default by mask 1) scrolls with the content; the scroll state is
            // remembered so the offset survives recomposition.
            Modifier columnModifier = PaddingKt.padding$default(
                    ScrollKt.verticalScroll$default(modifier, ScrollKt.rememberScrollState(0, composer, 0, 1), false,
                            null, false, 14, null),
                    0.0F, contentPadding, 1, null);
            Arrangement arrangement = Arrangement.INSTANCE;
            Arrangement.Vertical top = arrangement.getTop();
            Alignment.Companion alignment = Alignment.Companion;
            // Column children stack from the top and align to the start edge.
            MeasurePolicy columnPolicy = ColumnKt.columnMeasurePolicy(top, alignment.getStart(), composer, 0);
            int keyHash = Long.hashCode(ComposablesKt.getCurrentCompositeKeyHashCode(composer, 0));
            CompositionLocalMap localMap = composer.getCurrentCompositionLocalMap();
            Modifier materializedColumn = ComposedModifierKt.materializeModifier(composer, columnModifier);
            ComposeUiNode.Companion node = ComposeUiNode.Companion;
            Function0 columnFactory = node.getConstructor();
            // A missing applier means this code is not running inside a UI composition;
            // invalidApplier reports that before any node is touched.
            if (composer.getApplier() == null) {
                ComposablesKt.invalidApplier();
            }
            // Emit the column layout node inline
            composer.startReusableNode();
            // On first composition a new layout node is created from the factory; on later passes
            // the existing node at this position is reused, so the order of emitted nodes must
            // stay the same between passes.
            if (composer.getInserting()) {
                composer.createNode(columnFactory);
            } else {
                composer.useNode();
            }
            // Each setImpl writes its value to the node only on insertion or when it differs from
            // the remembered one, so unchanged properties cost no node update.
            Composer columnUpdater = Updater.constructorImpl(composer);
            Updater.setImpl(columnUpdater, columnPolicy, node.getSetMeasurePolicy());
            Updater.setImpl(columnUpdater, localMap, node.getSetResolvedCompositionLocals());
            Updater.setIntImpl(columnUpdater, keyHash, node.getSetCompositeKeyHash());
            Updater.initImpl(columnUpdater, node.getApplyOnDeactivatedNodeAssertion());
            Updater.setImpl(columnUpdater, materializedColumn, node.getSetModifier());
            ColumnScopeInstance columnScope = ColumnScopeInstance.INSTANCE;
            // Title text takes its color from the theme (Unspecified) and sits inside a horizontal
            // contentPadding; flags 432 (48 | 384) mark the modifier and color arguments as
            // static.
            String title = StringResources_androidKt.stringResource(
                    R.string.string_weather_map_overlay_radar_overlays_title, composer, 6);
            long titleColor = Color.Companion.getUnspecified();
            FishingPointsThemeAccessor theme = FishingPointsThemeAccessor.INSTANCE;
            TextStyle titleStyle = AppTypography.titleSmallBold(theme.getTypography(composer, 6), composer, 0);
            TextKt.Text(title, PaddingKt.padding$default(modifier, contentPadding, 0.0F, 2, null), titleColor, null,
                    0L, null, null, null, 0L, null, null, 0L, 0, false, 0, 0, null, titleStyle, composer, 432, 0,
                    131064);
            // Tile row spans the full width with 8 dp above and below.
            Modifier rowModifier = PaddingKt.padding$default(SizeKt.fillMaxWidth$default(modifier, 0.0F, 1, null),
                    0.0F, Dp.constructorImpl(8.0F), 1, null);
            MeasurePolicy rowPolicy = RowKt.rowMeasurePolicy(arrangement.getStart(), alignment.getTop(), composer, 0);
            int rowKeyHash = Long.hashCode(ComposablesKt.getCurrentCompositeKeyHashCode(composer, 0));
            CompositionLocalMap rowLocalMap = composer.getCurrentCompositionLocalMap();
            Modifier materializedRow = ComposedModifierKt.materializeModifier(composer, rowModifier);
            Function0 rowFactory = node.getConstructor();
            if (composer.getApplier() == null) {
                ComposablesKt.invalidApplier();
            }
            // Emit the row layout node inline
            composer.startReusableNode();
            if (composer.getInserting()) {
                composer.createNode(rowFactory);
            } else {
                composer.useNode();
            }
            Composer rowUpdater = Updater.constructorImpl(composer);
            Updater.setImpl(rowUpdater, rowPolicy, node.getSetMeasurePolicy());
            Updater.setImpl(rowUpdater, rowLocalMap, node.getSetResolvedCompositionLocals());
            Updater.setIntImpl(rowUpdater, rowKeyHash, node.getSetCompositeKeyHash());
            Updater.initImpl(rowUpdater, node.getApplyOnDeactivatedNodeAssertion());
            Updater.setImpl(rowUpdater, materializedRow, node.getSetModifier());
            RowScopeInstance rowScope = RowScopeInstance.INSTANCE;
            // Four 20 dp spacers frame three tiles that each take weight 1, so tiles split the
            // leftover width equally: on a 360 dp row, 360 − 4 × 20 = 280 dp leaves about 93.3 dp
            // per tile.
            SpacerKt.Spacer(SizeKt.width(modifier, Dp.constructorImpl(20.0F)), composer, 6);
            boolean rainEnabled = state.isRainEnabled();
            // The non-short-circuit | makes both change checks run on every pass; each call also
            // stores its argument in the slot table, so skipping one would shift the slots read
            // afterwards.
            boolean rainInvalid = composer.changedInstance(state) | composer.changed(onEvent);
            Object onRainClick = composer.rememberedValue();
            // The click lambda is rebuilt only when state or onEvent changed, or on first
            // composition when the slot holds the Empty sentinel; otherwise the stored instance is
            // reused, keeping its identity stable for the tile's own change check.
            if (rainInvalid || onRainClick == Composer.Companion.getEmpty()) {
                onRainClick = (Function0) () -> onRainRadarClick(state, onEvent);
                composer.updateRememberedValue(onRainClick);
            }
            // Flags 54 (6 | 48) mark the label and image resource ids as static constants, so
            // overlayItemFromRes never compares them.
            overlayItemFromRes(R.string.string_weather_map_overlay_rain_radar, R.drawable.layer_rain, rainEnabled,
                    (Function0) onRainClick, RowScope.weight$default(rowScope, modifier, 1.0F, false, 2, null),
                    composer, 54, 0);
            SpacerKt.Spacer(SizeKt.width(modifier, Dp.constructorImpl(20.0F)), composer, 6);
            boolean cloudEnabled = state.isCloudEnabled();
            boolean cloudInvalid = composer.changedInstance(state) | composer.changed(onEvent);
            Object onCloudClick = composer.rememberedValue();
            if (cloudInvalid || onCloudClick == Composer.Companion.getEmpty()) {
                onCloudClick = (Function0) () -> onCloudClick(state, onEvent);
                composer.updateRememberedValue(onCloudClick);
            }
            overlayItemFromRes(R.string.string_weather_map_overlay_type_cloud, R.drawable.layer_clouds, cloudEnabled,
                    (Function0) onCloudClick, RowScope.weight$default(rowScope, modifier, 1.0F, false, 2, null),
                    composer, 54, 0);
            // The combined tile label is two resource strings joined by " + ", a computed string
            // rather than a resource id; that is why this tile calls overlayItem directly, and its
            // flags 48 mark only the image id static.
            String rainCloudLabel = StringResources_androidKt.stringResource(
                    R.string.string_weather_map_overlay_type_rain, composer, 6) + " + "
                    + StringResources_androidKt.stringResource(R.string.string_weather_map_overlay_type_cloud,
                            composer, 6);
            SpacerKt.Spacer(SizeKt.width(modifier, Dp.constructorImpl(20.0F)), composer, 6);
            boolean rainCloudEnabled = state.isRainCloudEnabled();
            boolean rainCloudInvalid = composer.changedInstance(state) | composer.changed(onEvent);
            Object onRainCloudClick = composer.rememberedValue();
            if (rainCloudInvalid || onRainCloudClick == Composer.Companion.getEmpty()) {
                onRainCloudClick = (Function0) () -> onRainCloudClick(state, onEvent);
                composer.updateRememberedValue(onRainCloudClick);
            }
            overlayItem(rainCloudLabel, R.drawable.layer_rain_clouds, rainCloudEnabled, (Function0) onRainCloudClick,
                    RowScope.weight$default(rowScope, modifier, 1.0F, false, 2, null), composer, 48, 0);
            SpacerKt.Spacer(SizeKt.width(modifier, Dp.constructorImpl(20.0F)), composer, 6);
            // Closes the tile row node, so the divider and switches that follow become children of
            // the column, not of the row.
            composer.endNode();
            // Divider is inset horizontally by contentPadding and drawn hairline thin in the
            // theme's divider color.
            DividerKt.HorizontalDivider(PaddingKt.padding$default(modifier, contentPadding, 0.0F, 2, null),
                    Dp.Companion.getHairline(), theme.getExtendedColors(composer, 6).getDivider(), composer, 54, 0);
            boolean radarCoverageEnabled = state.isRadarCoverageEnabled();
            Modifier coverageModifier = PaddingKt.padding$default(modifier, contentPadding, 0.0F, 2, null);
            // Coverage and auto-play lambdas capture only onEvent, so onEvent is their sole
            // remember key.
            boolean coverageInvalid = composer.changed(onEvent);
            Object onCoverageClick = composer.rememberedValue();
            if (coverageInvalid || onCoverageClick == Composer.Companion.getEmpty()) {
                onCoverageClick = (Function0) () -> onRadarCoverageClick(onEvent);
                composer.updateRememberedValue(onCoverageClick);
            }
            // Flags 390 (6 | 384) mark the label id slot and the modifier slot as static.
            optionItem(R.string.string_weather_map_overlay_show_radar_coverage, radarCoverageEnabled,
                    coverageModifier, (Function0) onCoverageClick, composer, 390, 0);
            boolean autoPlayEnabled = state.isAutoPlayEnabled();
            Modifier autoPlayModifier = PaddingKt.padding$default(modifier, contentPadding, 0.0F, 2, null);
            boolean autoPlayInvalid = composer.changed(onEvent);
            Object onAutoPlayClick = composer.rememberedValue();
            if (autoPlayInvalid || onAutoPlayClick == Composer.Companion.getEmpty()) {
                onAutoPlayClick = (Function0) () -> onAutoPlayClick(onEvent);
                composer.updateRememberedValue(onAutoPlayClick);
            }
            optionItem(R.string.string_weather_map_overlay_auto_play_animation, autoPlayEnabled, autoPlayModifier,
                    (Function0) onAutoPlayClick, composer, 390, 0);
            composer.startReplaceGroup(1842275870);
            composer.endReplaceGroup();
            // Closes the column node; startReusableNode and endNode calls must stay balanced or
            // later nodes attach to the wrong parent.
            composer.endNode();
            if (ComposerKt.isTraceInProgress()) {
                ComposerKt.traceEventEnd();
            }
        } else {
            // On a skipped pass the composer jumps over this group, leaving the previously emitted
            // nodes as they were.
            composer.skipToGroupEnd();
        }
        return Unit.INSTANCE;
    }

    /**
     * Re-entry point for overlayItemFromRes with the force bit set, replaying the resource ids as
     * captured.
     */
    public static Unit restartOverlayItemFromRes(int labelRes, int imageRes, boolean selected, Function0 onClick,
            Modifier modifier, int changed, int defaults, Composer composer, int force) {
        overlayItemFromRes(labelRes, imageRes, selected, onClick, modifier, composer,
                RecomposeScopeImplKt.updateChangedFlags(changed | 1), defaults);
        return Unit.INSTANCE;
    }

    /**
     * Re-entry point for radarOverlays; replays all eight arguments with the force bit ORed into
     * the saved changed flags.
     */
    public static Unit restartRadarOverlays(RadarMapState state, long time, String rainRadarTimestamp,
            String cloudTimestamp, String rainCloudTimestamp, DateTimeFormatHelper dateTimeFormatHelper,
            double value, Function1 onEvent, int changed, Composer composer, int force) {
        radarOverlays(state, time, rainRadarTimestamp, cloudTimestamp, rainCloudTimestamp, dateTimeFormatHelper,
                value, onEvent, composer, RecomposeScopeImplKt.updateChangedFlags(changed | 1));
        return Unit.INSTANCE;
    }

    /**
     * One labeled switch row: the label takes the free width and is ellipsized, then an 8 dp gap
     * and a Switch tinted with the theme primary color. A toggle only invokes onCheckedChange; the
     * position shown comes solely from the checked argument.
     */
    private static final void optionItem(int labelRes, boolean checked, Modifier modifier, Function0 onCheckedChange,
            Composer composer, int changed, int defaults) {
        int dirty = changed;
        // The restart group key is fixed for this function, so the composer can match the group to
        // the same call position across passes.
        Composer restartComposer = composer.startRestartGroup(1108453489);
        // Each argument owns three bits of the changed mask, starting at bit 1; when the caller
        // left them zero (uncertain) the value is compared here, writing 4 for different or 2 for
        // same into slot 0, 32 or 16 into slot 1, and so on.
        if ((changed & 6) == 0) {
            dirty = (restartComposer.changed(labelRes) ? 4 : 2) | changed;
        }
        if ((changed & 0x30) == 0) {
            dirty |= restartComposer.changed(checked) ? 32 : 16;
        }
        // Bit 4 of defaults (argument index 2, the modifier) means the caller omitted the
        // modifier; its slot is then marked static (0x180) so it never forces a rerun, and the
        // default Modifier is substituted inside the body.
        int modifierDefault = defaults & 4;
        Modifier actualModifier;
        if (modifierDefault != 0) {
            dirty |= 0x180;
            actualModifier = modifier;
        } else if ((changed & 0x180) == 0) {
            actualModifier = modifier;
            dirty |= restartComposer.changed(modifier) ? 256 : 128;
        } else {
            actualModifier = modifier;
        }
        if ((changed & 0xc00) == 0) {
            dirty |= restartComposer.changedInstance(onCheckedChange) ? 2048 : 1024;
        }
        // Worked check: if all four slots report same, dirty holds 2 | 16 | 128 | 1024 = 1170,
        // masking with 0x493 still yields 1170, and without the force bit the composer may skip
        // the body.
        if (restartComposer.shouldExecute((dirty & 0x493) != 1170, dirty & 1)) {
            if (modifierDefault != 0) {
                actualModifier = Modifier.Companion;
            }
            if (ComposerKt.isTraceInProgress()) {
                ComposerKt.traceEventStart(1108453489, dirty, -1,
                        "com.melvenix.fishingpoints.forecasts.weather.radar.ui.OptionItem (RadarOverlayScreen.kt:311)");
            }
            Alignment.Vertical centerVertically = Alignment.Companion.getCenterVertically();
            Arrangement.HorizontalOrVertical spaceBetween = Arrangement.INSTANCE.getSpaceBetween();
            // Full-width row with 2 dp horizontal padding; children are centered vertically and
            // spread with spaceBetween.
            Modifier rowModifier = PaddingKt.padding$default(
                    SizeKt.fillMaxWidth$default(actualModifier, 0.0F, 1, null), Dp.constructorImpl(2.0F), 0.0F, 2,
                    null);
            MeasurePolicy rowPolicy = RowKt.rowMeasurePolicy(spaceBetween, centerVertically, restartComposer, 54);
            int keyHash = Long.hashCode(ComposablesKt.getCurrentCompositeKeyHashCode(restartComposer, 0));
            CompositionLocalMap localMap = restartComposer.getCurrentCompositionLocalMap();
            Modifier materializedRow = ComposedModifierKt.materializeModifier(restartComposer, rowModifier);
            ComposeUiNode.Companion node = ComposeUiNode.Companion;
            Function0 rowFactory = node.getConstructor();
            if (restartComposer.getApplier() == null) {
                ComposablesKt.invalidApplier();
            }
            restartComposer.startReusableNode();
            if (restartComposer.getInserting()) {
                restartComposer.createNode(rowFactory);
            } else {
                restartComposer.useNode();
            }
            Composer rowUpdater = Updater.constructorImpl(restartComposer);
            Updater.setImpl(rowUpdater, rowPolicy, node.getSetMeasurePolicy());
            Updater.setImpl(rowUpdater, localMap, node.getSetResolvedCompositionLocals());
            Updater.setIntImpl(rowUpdater, keyHash, node.getSetCompositeKeyHash());
            Updater.initImpl(rowUpdater, node.getApplyOnDeactivatedNodeAssertion());
            Updater.setImpl(rowUpdater, materializedRow, node.getSetModifier());
            RowScopeInstance rowScope = RowScopeInstance.INSTANCE;
            Modifier.Companion companion = Modifier.Companion;
            Modifier labelModifier = RowScope.weight$default(rowScope, companion, 1.0F, false, 2, null);
            // The label slot's bits (dirty & 0xe) are forwarded so stringResource receives the
            // resource id's change state.
            String label = StringResources_androidKt.stringResource(labelRes, restartComposer, dirty & 0xe);
            FishingPointsThemeAccessor theme = FishingPointsThemeAccessor.INSTANCE;
            TextStyle labelStyle = AppTypography.labelMediumBold(theme.getTypography(restartComposer, 6),
                    restartComposer, 0);
            TextKt.Text(label, labelModifier, Color.Companion.getUnspecified(), null, 0L, null, null, null, 0L, null,
                    null, 0L, TextOverflow.Companion.getEllipsis(), false, 0, 0, null, labelStyle, restartComposer,
                    384, 384, 126968);
            SpacerKt.Spacer(SizeKt.width(companion, Dp.constructorImpl(8.0F)), restartComposer, 6);
            // The switch handler is rebuilt only when slot 3 (bits 10–12) reads exactly 2048,
            // meaning onCheckedChange was reported different; a same or static callback keeps the
            // remembered handler.
            int callbackChanged = (dirty & 0x1c00) == 2048 ? 1 : 0;
            Object onSwitchChange = restartComposer.rememberedValue();
            if (callbackChanged != 0 || onSwitchChange == Composer.Companion.getEmpty()) {
                // The Boolean the Switch reports is dropped, so onCheckedChange only learns that a
                // toggle was requested.
                onSwitchChange = (Function1) isChecked -> onOptionCheckedChange(onCheckedChange, (boolean) isChecked);
                restartComposer.updateRememberedValue(onSwitchChange);
            }
            // dirty >> 3 & 0xe moves the checked slot (bits 4–6) into slot 0 for the Switch: a
            // different checked value, 32, becomes 4.
            SwitchKt.Switch(checked, (Function1) onSwitchChange, null, false, null,
                    SwitchDefaults.INSTANCE.colors(theme.getColors(restartComposer, 6).getPrimary(), 0L, 0.0F, 0L,
                            0L, 0.0F, 0L, 0L, 0L, 0L, restartComposer, 0, 6, 1022),
                    restartComposer, dirty >> 3 & 0xe, 28);
            restartComposer.endNode();
            if (ComposerKt.isTraceInProgress()) {
                ComposerKt.traceEventEnd();
            }
        } else {
            restartComposer.skipToGroupEnd();
        }
        // A non-null scope receives a lambda that reruns this row through restartOptionItem with
        // the original changed and defaults masks.
        ScopeUpdateScope updateScope = restartComposer.endRestartGroup();
        if (updateScope != null) {
            Modifier finalModifier = actualModifier;
            updateScope.updateScope((nextComposer, force) -> restartOptionItem(labelRes, checked, finalModifier,
                    onCheckedChange, changed, defaults, nextComposer, force));
        }
    }

    /**
     * Adapter from the Switch's one-argument callback to the no-argument onCheckedChange; the new
     * checked value never reaches the caller.
     */
    private static final Unit onOptionCheckedChange(Function0 onCheckedChange, boolean isChecked) {
        onCheckedChange.invoke();
        return Unit.INSTANCE;
    }

    /**
     * Resource-id variant of a tile: resolves labelRes to a string, then delegates all drawing to
     * overlayItem.
     */
    private static final void overlayItemFromRes(int labelRes, int imageRes, boolean selected, Function0 onClick,
            Modifier modifier, Composer composer, int changed, int defaults) {
        int dirty = changed;
        Composer restartComposer = composer.startRestartGroup(-224068693);
        if ((changed & 6) == 0) {
            dirty = (restartComposer.changed(labelRes) ? 4 : 2) | changed;
        }
        if ((changed & 0x30) == 0) {
            dirty |= restartComposer.changed(imageRes) ? 32 : 16;
        }
        if ((changed & 0x180) == 0) {
            dirty |= restartComposer.changed(selected) ? 256 : 128;
        }
        if ((changed & 0xc00) == 0) {
            dirty |= restartComposer.changedInstance(onClick) ? 2048 : 1024;
        }
        // Bit 0x10 of defaults (argument index 4) marks an omitted modifier; its slot is set
        // static (0x6000) and Modifier is used in its place.
        int modifierDefault = defaults & 0x10;
        Modifier actualModifier;
        if (modifierDefault != 0) {
            dirty |= 0x6000;
            actualModifier = modifier;
        } else if ((changed & 0x6000) == 0) {
            actualModifier = modifier;
            dirty |= restartComposer.changed(modifier) ? 16384 : 8192;
        } else {
            actualModifier = modifier;
        }
        // All five slots reporting same give 2 | 16 | 128 | 1024 | 8192 = 9362, the value that
        // lets the composer skip.
        if (restartComposer.shouldExecute((dirty & 0x2493) != 9362, dirty & 1)) {
            if (modifierDefault != 0) {
                actualModifier = Modifier.Companion;
            }
            if (ComposerKt.isTraceInProgress()) {
                ComposerKt.traceEventStart(-224068693, dirty, -1,
                        "com.melvenix.fishingpoints.forecasts.weather.radar.ui.OverlayItem (RadarOverlayScreen.kt:295)");
            }
            // dirty & 0xfff0 keeps the change bits for image, selected, onClick and modifier but
            // clears the force bit and slot 0, because the label is now a resolved string that
            // overlayItem must compare itself; defaults is 0 since the modifier is already
            // resolved.
            overlayItem(StringResources_androidKt.stringResource(labelRes, restartComposer, dirty & 0xe), imageRes,
                    selected, onClick, actualModifier, restartComposer, dirty & 0xfff0, 0);
            if (ComposerKt.isTraceInProgress()) {
                ComposerKt.traceEventEnd();
            }
        } else {
            restartComposer.skipToGroupEnd();
        }
        ScopeUpdateScope updateScope = restartComposer.endRestartGroup();
        if (updateScope != null) {
            Modifier finalModifier = actualModifier;
            updateScope.updateScope((nextComposer, force) -> restartOverlayItemFromRes(labelRes, imageRes, selected,
                    onClick, finalModifier, changed, defaults, nextComposer, force));
        }
    }

    /**
     * Selectable tile: a clickable column with a 70 dp rounded image and a centered caption. When
     * selected, the image gets a 3 dp primary border and the caption sits on a primary-colored
     * rounded box in the on-primary color; otherwise the caption is plain body text.
     */
    public static final void overlayItem(String label, int imageRes, boolean selected, Function0 onClick,
            Modifier modifier, Composer composer, int changed, int defaults) {
        int dirty = changed;
        Composer restartComposer = composer.startRestartGroup(-1543546861);
        if ((changed & 6) == 0) {
            dirty = (restartComposer.changed(label) ? 4 : 2) | changed;
        }
        if ((changed & 0x30) == 0) {
            dirty |= restartComposer.changed(imageRes) ? 32 : 16;
        }
        if ((changed & 0x180) == 0) {
            dirty |= restartComposer.changed(selected) ? 256 : 128;
        }
        if ((changed & 0xc00) == 0) {
            dirty |= restartComposer.changedInstance(onClick) ? 2048 : 1024;
        }
        int modifierDefault = defaults & 0x10;
        Modifier actualModifier;
        if (modifierDefault != 0) {
            dirty |= 0x6000;
            actualModifier = modifier;
        } else if ((changed & 0x6000) == 0) {
            actualModifier = modifier;
            dirty |= restartComposer.changed(modifier) ? 16384 : 8192;
        } else {
            actualModifier = modifier;
        }
        if (restartComposer.shouldExecute((dirty & 0x2493) != 9362, dirty & 1)) {
            if (modifierDefault != 0) {
                actualModifier = Modifier.Companion;
            }
            if (ComposerKt.isTraceInProgress()) {
                ComposerKt.traceEventStart(-1543546861, dirty, -1,
                        "com.melvenix.fishingpoints.forecasts.weather.radar.ui.OverlayItem (RadarOverlayScreen.kt:224)");
            }
            // The tap handler is remembered and replaced only when onClick was reported different
            // (slot 3 equals 2048).
            int callbackChanged = (dirty & 0x1c00) == 2048 ? 1 : 0;
            Object onItemClick = restartComposer.rememberedValue();
            if (callbackChanged != 0 || onItemClick == Composer.Companion.getEmpty()) {
                onItemClick = (Function0) () -> onOverlayItemClick(onClick);
                restartComposer.updateRememberedValue(onItemClick);
            }
            // clickable wraps the caller's modifier before the 8 dp vertical padding is added, so
            // the padded area is part of the tap target.
            Modifier columnModifier = PaddingKt.padding$default(ClickableKt.clickable$default(actualModifier, false,
                    null, null, null, (Function0) onItemClick, 15, null), 0.0F, Dp.constructorImpl(8.0F), 1, null);
            Alignment.Companion alignment = Alignment.Companion;
            Alignment.Horizontal centerHorizontally = alignment.getCenterHorizontally();
            MeasurePolicy columnPolicy = ColumnKt.columnMeasurePolicy(Arrangement.INSTANCE.getTop(),
                    centerHorizontally, restartComposer, 48);
            int keyHash = Long.hashCode(ComposablesKt.getCurrentCompositeKeyHashCode(restartComposer, 0));
            CompositionLocalMap localMap = restartComposer.getCurrentCompositionLocalMap();
            Modifier materializedColumn = ComposedModifierKt.materializeModifier(restartComposer, columnModifier);
            ComposeUiNode.Companion node = ComposeUiNode.Companion;
            Function0 columnFactory = node.getConstructor();
            if (restartComposer.getApplier() == null) {
                ComposablesKt.invalidApplier();
            }
            restartComposer.startReusableNode();
            if (restartComposer.getInserting()) {
                restartComposer.createNode(columnFactory);
            } else {
                restartComposer.useNode();
            }
            Composer columnUpdater = Updater.constructorImpl(restartComposer);
            Updater.setImpl(columnUpdater, columnPolicy, node.getSetMeasurePolicy());
            Updater.setImpl(columnUpdater, localMap, node.getSetResolvedCompositionLocals());
            Updater.setIntImpl(columnUpdater, keyHash, node.getSetCompositeKeyHash());
            Updater.initImpl(columnUpdater, node.getApplyOnDeactivatedNodeAssertion());
            Updater.setImpl(columnUpdater, materializedColumn, node.getSetModifier());
            ColumnScopeInstance columnScope = ColumnScopeInstance.INSTANCE;
            Modifier.Companion companion = Modifier.Companion;
            // Image is fixed at 70 dp and clipped to 8 dp rounded corners; the border uses the
            // same radius so it follows the clipped outline.
            Modifier imageModifier = ClipKt.clip(SizeKt.size(companion, Dp.constructorImpl(70.0F)),
                    RoundedCornerShapeKt.RoundedCornerShape(Dp.constructorImpl(8.0F)));
            float borderWidth = Dp.constructorImpl(3.0F);
            RoundedCornerShape borderShape = RoundedCornerShapeKt.RoundedCornerShape(Dp.constructorImpl(8.0F));
            FishingPointsThemeAccessor theme = FishingPointsThemeAccessor.INSTANCE;
            Modifier selectedBorder = BorderKt.border(companion, borderWidth,
                    theme.getColors(restartComposer, 6).getPrimary(), borderShape);
            // Only the selected overlay gets the highlighted border
            Modifier finalImageModifier = imageModifier.then(!selected ? companion : selectedBorder);
            // dirty >> 3 & 0xe moves the image id's slot into slot 0 for painterResource; the
            // picture is cropped to fill the square and has no content description.
            ImageKt.Image(PainterResources_androidKt.painterResource(imageRes, restartComposer, dirty >> 3 & 0xe),
                    null, finalImageModifier, null, ContentScale.Companion.getCrop(), 0.0F, null, restartComposer,
                    Painter.$stable | 0x6030, 104);
            // The two branches use different replace-group keys, so flipping selected discards one
            // subtree and builds the other instead of reusing slots between differing node shapes.
            if (selected) {
                restartComposer.startReplaceGroup(1379909490);
                // Selected caption box: 8 dp top padding (mask 13 defaults the other three edges)
                // is applied before clipping to 4 dp corners and filling with primary, so the gap
                // above stays uncolored.
                Modifier labelBoxModifier = BackgroundKt.background$default(
                        ClipKt.clip(PaddingKt.paddingEdges$default(companion, 0.0F, Dp.constructorImpl(8.0F), 0.0F,
                                0.0F, 13, null), RoundedCornerShapeKt.RoundedCornerShape(Dp.constructorImpl(4.0F))),
                        theme.getColors(restartComposer, 6).getPrimary(), null, 2, null);
                // The box centers its single text child and does not pass minimum constraints down
                // (false).
                MeasurePolicy boxPolicy = BoxKt.maybeCachedBoxMeasurePolicy(alignment.getCenter(), false);
                int boxKeyHash = Long.hashCode(ComposablesKt.getCurrentCompositeKeyHashCode(restartComposer, 0));
                CompositionLocalMap boxLocalMap = restartComposer.getCurrentCompositionLocalMap();
                Modifier materializedBox = ComposedModifierKt.materializeModifier(restartComposer, labelBoxModifier);
                Function0 boxFactory = node.getConstructor();
                if (restartComposer.getApplier() == null) {
                    ComposablesKt.invalidApplier();
                }
                restartComposer.startReusableNode();
                if (restartComposer.getInserting()) {
                    restartComposer.createNode(boxFactory);
                } else {
                    restartComposer.useNode();
                }
                Composer boxUpdater = Updater.constructorImpl(restartComposer);
                Updater.setImpl(boxUpdater, boxPolicy, node.getSetMeasurePolicy());
                Updater.setImpl(boxUpdater, boxLocalMap, node.getSetResolvedCompositionLocals());
                Updater.setIntImpl(boxUpdater, boxKeyHash, node.getSetCompositeKeyHash());
                Updater.initImpl(boxUpdater, node.getApplyOnDeactivatedNodeAssertion());
                Updater.setImpl(boxUpdater, materializedBox, node.getSetModifier());
                BoxScopeInstance boxScope = BoxScopeInstance.INSTANCE;
                Modifier labelModifier = PaddingKt.padding$default(companion, Dp.constructorImpl(2.0F), 0.0F, 2, null);
                TextStyle labelStyle = AppTypography.bodySmallSemiBold(theme.getTypography(restartComposer, 6),
                        restartComposer, 0);
                // Selected caption is centered text in the on-primary color; flags forward the
                // label slot (dirty & 0xe) and mark the modifier static (0x30).
                TextKt.Text(label, labelModifier, theme.getColors(restartComposer, 6).getOnPrimary(), null, 0L, null,
                        null, null, 0L, null, TextAlign.boxImpl(TextAlign.Companion.getCenter()), 0L, 0, false, 0, 0,
                        null, labelStyle, restartComposer, dirty & 0xe | 0x30, 0, 130040);
                restartComposer.endNode();
                restartComposer.endReplaceGroup();
            } else {
                // Unselected caption gets the same 8 dp top and 2 dp horizontal spacing as the
                // selected box, but no background.
                restartComposer.startReplaceGroup(1380572797);
                TextStyle labelStyle = AppTypography.bodySmall(theme.getTypography(restartComposer, 6),
                        restartComposer, 0);
                long labelColor = Color.Companion.getUnspecified();
                TextKt.Text(label,
                        PaddingKt.padding$default(PaddingKt.paddingEdges$default(companion, 0.0F,
                                Dp.constructorImpl(8.0F), 0.0F, 0.0F, 13, null), Dp.constructorImpl(2.0F), 0.0F, 2,
                                null),
                        labelColor, null, 0L, null, null, null, 0L, null,
                        TextAlign.boxImpl(TextAlign.Companion.getCenter()), 0L, 0, false, 0, 0, null, labelStyle,
                        restartComposer, dirty & 0xe | 0x1b0, 0, 130040);
                restartComposer.endReplaceGroup();
            }
            // Closes the tile column opened above.
            restartComposer.endNode();
            if (ComposerKt.isTraceInProgress()) {
                ComposerKt.traceEventEnd();
            }
        } else {
            restartComposer.skipToGroupEnd();
        }
        // Registers restartOverlayItem so this tile can recompose alone, replaying its captured
        // arguments.
        ScopeUpdateScope updateScope = restartComposer.endRestartGroup();
        if (updateScope != null) {
            Modifier finalModifier = actualModifier;
            updateScope.updateScope((nextComposer, force) -> restartOverlayItem(label, imageRes, selected, onClick,
                    finalModifier, changed, defaults, nextComposer, force));
        }
    }

    /**
     * Adapter invoking the tile's onClick and returning Unit to fit the lambda type.
     */
    private static final Unit onOverlayItemClick(Function0 onClick) {
        onClick.invoke();
        return Unit.INSTANCE;
    }

    /**
     * Entry composable: a card at full width in portrait and half width otherwise, with an opaque
     * surface color and 3 dp elevation, whose content is radarOverlayList with 12 dp content
     * padding.
     */
    public static final void radarOverlays(RadarMapState state, long time, String rainRadarTimestamp,
            String cloudTimestamp, String rainCloudTimestamp, DateTimeFormatHelper dateTimeFormatHelper,
            double value, Function1 onEvent, Composer composer, int changed) {
        int dirty = changed;
        Composer restartComposer = composer.startRestartGroup(595952076);
        // When the caller set the stable bit 8 for the state slot, identity comparison
        // (changedInstance) replaces equals-based changed; the same choice is made for
        // dateTimeFormatHelper through bit 0x40000.
        if ((changed & 6) == 0) {
            dirty = (((changed & 8) == 0 ? restartComposer.changed(state) : restartComposer.changedInstance(state))
                    ? 4 : 2) | changed;
        }
        if ((changed & 0x30) == 0) {
            dirty |= restartComposer.changed(time) ? 32 : 16;
        }
        if ((changed & 0x180) == 0) {
            dirty |= restartComposer.changed(rainRadarTimestamp) ? 256 : 128;
        }
        if ((changed & 0xc00) == 0) {
            dirty |= restartComposer.changed(cloudTimestamp) ? 2048 : 1024;
        }
        if ((changed & 0x6000) == 0) {
            dirty |= restartComposer.changed(rainCloudTimestamp) ? 16384 : 8192;
        }
        if ((0x30000 & changed) == 0) {
            dirty |= ((0x40000 & changed) == 0 ? restartComposer.changed(dateTimeFormatHelper)
                    : restartComposer.changedInstance(dateTimeFormatHelper)) ? 131072 : 65536;
        }
        if ((0x180000 & changed) == 0) {
            // Each later slot repeats the pattern three bits higher: value uses 1048576 for
            // different and 524288 for same, onEvent 8388608 and 4194304.
            dirty |= restartComposer.changed(value) ? 1048576 : 524288;
        }
        if ((0xc00000 & changed) == 0) {
            dirty |= restartComposer.changedInstance(onEvent) ? 8388608 : 4194304;
        }
        int notPortrait = 0;
        // Skip test over eight slots: all same gives 0x492492 = 4793490, so only that value with
        // no force bit lets the card be skipped.
        if (restartComposer.shouldExecute((0x492493 & dirty) != 4793490, dirty & 1)) {
            if (ComposerKt.isTraceInProgress()) {
                ComposerKt.traceEventStart(595952076, dirty, -1,
                        "com.melvenix.fishingpoints.forecasts.weather.radar.ui.RadarOverlaysScreen (RadarOverlayScreen.kt:70)");
            }
            // Orientation value 1 is Configuration.ORIENTATION_PORTRAIT; any other value,
            // including undefined, counts as not portrait.
            int portrait = ((Configuration) restartComposer.consume(
                    AndroidCompositionLocals_androidKt.getLocalConfiguration())).orientation == 1 ? 1 : notPortrait;
            float contentPadding = Dp.constructorImpl(12.0F);
            Context context = (Context) restartComposer.consume(AndroidCompositionLocals_androidKt.getLocalContext());
            // Full width in portrait, half the width otherwise
            Modifier cardModifier;
            if (portrait != 0) {
                cardModifier = SizeKt.fillMaxWidth$default(Modifier.Companion, 0.0F, 1, null);
            } else {
                cardModifier = SizeKt.fillMaxWidth(Modifier.Companion, 0.5F);
            }
            CardDefaults cardDefaults = CardDefaults.INSTANCE;
            // Surface color is copied with alpha forced to 1.0 (mask 14 keeps the other channels),
            // so the card is opaque even if the theme surface is translucent.
            CardColors cardColors = cardDefaults.cardColors(Color.copy$default(
                    FishingPointsThemeAccessor.INSTANCE.getColors(restartComposer, 6).getSurface(), 1.0F, 0.0F, 0.0F,
                    0.0F, 14, null), 0L, 0L, 0L, restartComposer, 24576, 14);
            CardElevation cardElevation = cardDefaults.cardElevation(Dp.constructorImpl(3.0F), 0.0F, 0.0F, 0.0F, 0.0F,
                    0.0F, restartComposer, 1572870, 62);
            float padding = contentPadding;
            // Card content is a remembered composable lambda keyed 1959708314, the same key
            // radarOverlayList traces with; it captures the arguments and forwards them together
            // with the ColumnScope.
            CardKt.Card(cardModifier, null, cardColors, cardElevation, null,
                    ComposableLambdaKt.rememberComposableLambda(1959708314, true,
                    (Function3<ColumnScope, Composer, Integer, Unit>) (scope, contentComposer,
                            contentChanged) -> radarOverlayList(padding, state, onEvent, time, rainRadarTimestamp,
                            cloudTimestamp, rainCloudTimestamp, dateTimeFormatHelper, value, scope, contentComposer,
                            contentChanged), restartComposer, 54), restartComposer, 196608, 18);
            if (ComposerKt.isTraceInProgress()) {
                ComposerKt.traceEventEnd();
            }
        } else {
            restartComposer.skipToGroupEnd();
        }
        // Registers restartRadarOverlays so the whole card can recompose with the same arguments.
        ScopeUpdateScope updateScope = restartComposer.endRestartGroup();
        if (updateScope != null) {
            updateScope.updateScope((nextComposer, force) -> restartRadarOverlays(state, time, rainRadarTimestamp,
                    cloudTimestamp, rainCloudTimestamp, dateTimeFormatHelper, value, onEvent, changed, nextComposer,
                    force));
        }
    }

    /**
     * Tile handler for rain: a tap on an already enabled overlay is ignored, so ToggleRain is sent
     * only to switch it on; state is the instance captured when the lambda was remembered, which
     * is refreshed whenever state changes.
     */
    private static final Unit onRainRadarClick(RadarMapState state, Function1 onEvent) {
        if (state.isRainEnabled()) {
            return Unit.INSTANCE;
        }
        onEvent.invoke(RadarMapEvent.ToggleRain.INSTANCE);
        return Unit.INSTANCE;
    }

    /**
     * Sends ToggleCloud only when clouds are not yet enabled, matching the rain tile rule.
     */
    private static final Unit onCloudClick(RadarMapState state, Function1 onEvent) {
        if (state.isCloudEnabled()) {
            return Unit.INSTANCE;
        }
        onEvent.invoke(RadarMapEvent.ToggleCloud.INSTANCE);
        return Unit.INSTANCE;
    }

    /**
     * Sends ToggleRainCloud only when the combined overlay is not yet enabled.
     */
    private static final Unit onRainCloudClick(RadarMapState state, Function1 onEvent) {
        if (state.isRainCloudEnabled()) {
            return Unit.INSTANCE;
        }
        onEvent.invoke(RadarMapEvent.ToggleRainCloud.INSTANCE);
        return Unit.INSTANCE;
    }

    /**
     * Unlike the tiles, the coverage switch always sends its toggle event, whatever the current
     * state.
     */
    private static final Unit onRadarCoverageClick(Function1 onEvent) {
        onEvent.invoke(RadarMapEvent.ToggleRadarCoverage.INSTANCE);
        return Unit.INSTANCE;
    }

    /**
     * The auto-play switch always sends ToggleAutoPlay; the value the switch reported is not
     * consulted.
     */
    private static final Unit onAutoPlayClick(Function1 onEvent) {
        onEvent.invoke(RadarMapEvent.ToggleAutoPlay.INSTANCE);
        return Unit.INSTANCE;
    }
}
