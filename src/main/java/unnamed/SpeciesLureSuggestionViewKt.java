/*
 * Builds a Compose card that shows a fixed heading, the caller's title text and, only when the
 * lure list is non-empty, a second heading followed by one clickable row per lure.
 * SpeciesLureSuggestionView emits a wrap-content box holding the outer card, whose content lambda
 * speciesLureSuggestionContent lays out the column and hands the list to LureList, which calls
 * LureListItem for each lure in order. Each row shows LureImage, the lure name and a small
 * trailing card, and a tap passes that row's SpeciesLureDTO to the onLureSelected callback handed
 * down unchanged from the top. Every composable folds per-parameter change bits into an int so
 * unchanged work can be skipped, and registers a restart lambda (the update* methods) that
 * re-invokes it with the same arguments.
 */
package unnamed;

import com.melvenix.fishingpoints.R;
import com.melvenix.fishingpoints.species.dto.SpeciesLureDTO;

import java.util.List;

import kotlin.Triple;
import kotlin.Unit;
import kotlin.collections.CollectionsKt;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.functions.Function3;

/**
 * Abstract holder of static composables and helpers; nothing in it keeps instance state.
 */
public abstract class SpeciesLureSuggestionViewKt {

    /**
     * $changed carries one 3-bit slot per parameter, starting at bits 1, 4, 7 and 10; within a
     * slot 4 means changed, 2 means unchanged, and the slot's top bit picks identity comparison.
     * $default bit 0 marks an omitted modifier and bit 2 an omitted lure list; title and callback
     * have no default.
     */
    public static final void SpeciesLureSuggestionView(Modifier2 modifier,
                                                       String title,
                                                       List<SpeciesLureDTO> lures,
                                                       Function1<SpeciesLureDTO, Unit> onLureSelected,
                                                       Composer composer,
                                                       int $changed,
                                                       int $default) {
        // Working copies, because the lure list and flags may be replaced below while the
        // originals are still needed for the restart lambda.
        List<SpeciesLureDTO> lures1 = lures;
        int $changedfinal = $changed;
        Composer $this$SpeciesLureSuggestionView$iv = composer.startRestartGroup(-2021724676);
        int changed2 = $default & 1;
        Modifier2 modifier1;
        // An omitted modifier gets slot value 6 so no comparison is made; the real default is
        // substituted only once the body runs.
        if (changed2 != 0) {
            $changedfinal = $changed | 6;
            modifier1 = modifier;
        } else if (($changed & 6) == 0) {
            modifier1 = modifier;
            // The composer compares against the value stored on the previous pass: 4 when it
            // differs, 2 when it matches.
            $changedfinal = ($this$SpeciesLureSuggestionView$iv.changed(modifier) ? 4 : 2) | $changed;
        } else {
            modifier1 = modifier;
        }
        if (($changed & 0x30) == 0) {
            // Same scheme for title in the second slot: 32 when changed, 16 when unchanged.
            $changedfinal |= $this$SpeciesLureSuggestionView$iv.changed(title) ? 32 : 16;
        }
        int i = $default & 4;
        if (i != 0) {
            // 0x180 is 384, the "no comparison needed" value of the third slot, used when the lure
            // list was omitted.
            $changedfinal |= 0x180;
        } else if (($changed & 0x180) == 0) {
            // Bit 0x200 set by the caller asks for an identity comparison of the list instead of
            // an equality comparison.
            $changedfinal |= (($changed & 0x200) == 0 ? $this$SpeciesLureSuggestionView$iv.changed(lures) : $this$SpeciesLureSuggestionView$iv.changedInstance(lures)) ? 256 : 128;
        }
        if (($changed & 0xc00) == 0) {
            // The callback is always compared by identity, so a new lambda instance each pass
            // counts as a change.
            $changedfinal |= $this$SpeciesLureSuggestionView$iv.changedInstance(onLureSelected) ? 2048 : 1024;
        }
        // The mask keeps bit 0 and each slot's "unchanged" bit; skipping is possible only when the
        // result is 2|16|128|1024 = 1170. Example: a changed title sets 32 instead of 16, giving
        // 1154, so the body runs; a restart passes bit 0 set, which also breaks the match.
        if ($this$SpeciesLureSuggestionView$iv.shouldExecute(($changedfinal & 0x493) != 1170, $changedfinal & 1)) {
            // Defaults are substituted only when the body actually runs; a skipped pass reuses
            // what is already composed.
            if (changed2 != 0) {
                modifier1 = Modifier2.ModifierDefaults;
            }
            if (i != 0) {
                lures1 = CollectionsKt.emptyList();
            }
            // Tracing calls are paired: every traceEventStart here has a matching traceEventEnd
            // before the group closes.
            if (ComposerTracing.isTraceInProgress()) {
                ComposerTracing.traceEventStart(-2021724676, $changedfinal, -1, "com.melvenix.fishingpoints.species.ui.views.info.SpeciesLureSuggestionView (SpeciesLureSuggestionView.kt:46)");
            }
            // The caller's modifier is extended so the box sizes to its content.
            Modifier2 modifier2 = SizeModifiers.wrapContent(modifier1, null, false, 3, null);
            MeasurePolicy measurePolicy = BoxMeasurer.boxMeasurePolicy(Alignment.Companion.getTopStart(), false);
            // The composite key hash, the current composition locals and the materialized modifier
            // are gathered before the node exists so they can be written onto it below.
            int hashCode = Long.hashCode(CompositeKeyHash.currentCompositeKeyHash($this$SpeciesLureSuggestionView$iv, 0));
            LayoutNodeRef compositeKeyHash = $this$SpeciesLureSuggestionView$iv.getCurrentCompositionLocalMap();
            Modifier2 ModifierFactory$materializeModifier = ComposeModifierChain.materializeModifier($this$SpeciesLureSuggestionView$iv, modifier2);
            LayoutNodeFactory.Companion layoutNodeFactory = LayoutNodeFactory.Companion;
            Function0 composer2 = layoutNodeFactory.getConstructor();
            // Emitting a layout node needs an applier; without one the composer is reported as
            // invalid.
            if ($this$SpeciesLureSuggestionView$iv.getApplier() == null) {
                CompositeKeyHash.invalidApplier();
            }
            // On the first composition a fresh layout node is created; on later passes the
            // existing node at this position is reused.
            $this$SpeciesLureSuggestionView$iv.startReusableNode();
            if ($this$SpeciesLureSuggestionView$iv.getInserting()) {
                $this$SpeciesLureSuggestionView$iv.createNode(composer2);
            } else {
                $this$SpeciesLureSuggestionView$iv.useNode();
            }
            // Writes the box's measure policy, composition locals, key hash and modifier onto the
            // created or reused node; the updater only reapplies values that differ from the
            // node's current ones.
            Composer composer3 = Updater.create($this$SpeciesLureSuggestionView$iv);
            Updater.set(composer3, measurePolicy, layoutNodeFactory.getSetMeasurePolicy());
            Updater.set(composer3, compositeKeyHash, layoutNodeFactory.getSetCompositionLocalMap());
            Updater.setCompositeKeyHash(composer3, hashCode, layoutNodeFactory.getSetCompositeKeyHash());
            Updater.reconcile(composer3, layoutNodeFactory.getApplyOnDeactivatedNodeAssertion());
            Updater.set(composer3, ModifierFactory$materializeModifier, layoutNodeFactory.getSetModifier());
            BoxScopeInstance boxScope = BoxScopeInstance.INSTANCE;
            Modifier2 modifier3 = Modifier2.ModifierDefaults;
            // Outer card shape: 8 dp rounded corners, with the background color from the
            // sp_card_color resource.
            RoundedCornerShape shape = RoundedCornerShapes.roundedCorner(Dp.toDp(8.0f));
            CardDefaults cardDefaults = CardDefaults.INSTANCE;
            long plex = ColorResources.colorResource(R.color.sp_card_color, $this$SpeciesLureSuggestionView$iv, 6);
            // Effectively final copy of the possibly replaced list, which Java needs before the
            // content lambda can capture it.
            List<SpeciesLureDTO> lures2 = lures1;
            // The card's body is a remembered composable lambda keyed by a fixed group id, so the
            // same lambda instance survives passes and only its captured title, list and callback
            // feed speciesLureSuggestionContent.
            Cards.card(modifier3, shape, cardDefaults.cardColors(plex, 0L, 0L, 0L, $this$SpeciesLureSuggestionView$iv, 24576, 14), null, null, ComposableLambdas.rememberComposableLambda(-1408800524, true, (Function3<ColumnScope, Composer, Integer, Unit>) (columnScope, composer4, changedValue) -> speciesLureSuggestionContent(title, lures2, onLureSelected, columnScope, composer4, changedValue), $this$SpeciesLureSuggestionView$iv, 54), $this$SpeciesLureSuggestionView$iv, 196614, 24);
            // Closes the box node opened by startReusableNode; the card emitted above becomes its
            // only child.
            $this$SpeciesLureSuggestionView$iv.endNode();
            if (ComposerTracing.isTraceInProgress()) {
                ComposerTracing.traceEventEnd();
            }
        } else {
            // Nothing changed, so the previous output of this group is kept as is.
            $this$SpeciesLureSuggestionView$iv.skipToGroupEnd();
        }
        // The restart lambda captures the resolved list and modifier, but still passes the
        // original $changed and $default, so defaults are re-applied consistently on a restart.
        List<SpeciesLureDTO> list = lures1;
        // A non-null scope means this group can be recomposed on its own; the registered lambda
        // calls back through updateSpeciesLureSuggestionView.
        RecomposeScope recomposeScope$iv = $this$SpeciesLureSuggestionView$iv.endRestartGroup();
        if (recomposeScope$iv != null) {
            Modifier2 modifier1fin = modifier1;
            recomposeScope$iv.updateScope((composer2, changed1) -> updateSpeciesLureSuggestionView(modifier1fin, title, list, onLureSelected, $changed, $default, composer2, changed1));
        }
    }

    /**
     * Body of the outer card: a padded column with the fixed heading, the title text and, for a
     * non-empty list, the lure section.
     */
    private static final Unit speciesLureSuggestionContent(String title,
                                                           List<SpeciesLureDTO> lures,
                                                           Function1<SpeciesLureDTO, Unit> onLureSelected,
                                                           ColumnScope $this$Card,
                                                           Composer composer,
                                                           int changed) {
        // Mask 0x11 keeps bit 0 and the column-scope slot's "unchanged" bit; a result of 16 with
        // bit 0 clear lets the body be skipped.
        if (!composer.shouldExecute((changed & 0x11) != 16, changed & 1)) {
            composer.skipToGroupEnd();
            return Unit.INSTANCE;
        }
        if (ComposerTracing.isTraceInProgress()) {
            ComposerTracing.traceEventStart(-1408800524, changed, -1, "com.melvenix.fishingpoints.species.ui.views.info.SpeciesLureSuggestionView.<anonymous>.<anonymous> (SpeciesLureSuggestionView.kt:55)");
        }
        // 8 dp padding on all sides of the column inside the card.
        Modifier2 modifier = PaddingModifiers.paddingAll(Modifier2.ModifierDefaults, Dp.toDp(8.0f));
        // Children stack from the top and align to the start edge.
        MeasurePolicy measurePolicy = MeasurePolicies.columnMeasurePolicy(Arrangement.INSTANCE.getTop(), Alignment.Companion.getStart(), composer, 0);
        int hashCode = Long.hashCode(CompositeKeyHash.currentCompositeKeyHash(composer, 0));
        LayoutNodeRef compositeKeyHash = composer.getCurrentCompositionLocalMap();
        Modifier2 modifier2 = ComposeModifierChain.materializeModifier(composer, modifier);
        LayoutNodeFactory.Companion layoutNodeFactory = LayoutNodeFactory.Companion;
        Function0 composer2 = layoutNodeFactory.getConstructor();
        if (composer.getApplier() == null) {
            CompositeKeyHash.invalidApplier();
        }
        composer.startReusableNode();
        if (composer.getInserting()) {
            composer.createNode(composer2);
        } else {
            composer.useNode();
        }
        Composer composer3 = Updater.create(composer);
        Updater.set(composer3, measurePolicy, layoutNodeFactory.getSetMeasurePolicy());
        Updater.set(composer3, compositeKeyHash, layoutNodeFactory.getSetCompositionLocalMap());
        Updater.setCompositeKeyHash(composer3, hashCode, layoutNodeFactory.getSetCompositeKeyHash());
        Updater.reconcile(composer3, layoutNodeFactory.getApplyOnDeactivatedNodeAssertion());
        Updater.set(composer3, modifier2, layoutNodeFactory.getSetModifier());
        ColumnScopeInstance columnScope = ColumnScopeInstance.INSTANCE;
        // Heading text from the string resource, bold black at 17 sp.
        String string_species_fish_lure_sug = StringResources.stringResource(R.string.string_species_fish_lure_sug, composer, 6);
        long plex = ColorResources.colorResource(R.color.black, composer, 6);
        FontWeight.Companion fontWeights = FontWeight.Companion;
        FontWeight bold = fontWeights.bold();
        long size = TextUnits.sp(17);
        TextOverflow.Companion overflows = TextOverflow.Companion;
        // single-line headers, cut off with an ellipsis
        Texts.text(string_species_fish_lure_sug, null, plex, null, size, null, bold, null, 0L, null, null, 0L, overflows.ellipsis(), false, 1, 0, null, null, composer, 1597440, 24960, 241578);
        // Only the second padding value, 4 dp, is passed; mask 13 sets bits 0, 2 and 3, leaving
        // the other three values at their defaults.
        Modifier2 modifier1 = PaddingModifiers.paddingEach(Modifier2.ModifierDefaults, 0.0f, Dp.toDp(4.0f), 0.0f, 0.0f, 13, null);
        long plex2 = ColorResources.colorResource(R.color.black_70, composer, 6);
        long lineHeight = TextUnits.sp(18);
        long size2 = TextUnits.sp(15);
        long charSpacing = TextUnits.sp(0);
        // The caller's title is shown at 15 sp in the black_70 color with an 18 sp line height and
        // no line limit.
        Texts.text(title, modifier1, plex2, null, size2, null, null, FontFamily.Companion.defaultFamily(), charSpacing, null, null, lineHeight, 0, false, 0, 0, null, null, composer, 100687920, 48, 259688);
        // An empty list shows no lure heading and no rows; the empty branch still opens a group
        // with its own key so the two branches never share slot state.
        if (!lures.isEmpty()) {
            composer.startReplaceGroup(-970709869);
            // 8 dp vertical padding around the lure section heading.
            Modifier2 modifier3 = PaddingModifiers.paddingSymmetric(Modifier2.ModifierDefaults, 0.0f, Dp.toDp(8.0f), 1, null);
            String string_specie_details_buy_lures = StringResources.stringResource(R.string.specie_details_buy_lures, composer, 6);
            long plex3 = ColorResources.colorResource(R.color.black, composer, 6);
            FontWeight bold2 = fontWeights.bold();
            Texts.text(string_specie_details_buy_lures, modifier3, plex3, null, TextUnits.sp(17), null, bold2, null, 0L, null, null, 0L, overflows.ellipsis(), false, 1, 0, null, null, composer, 1597488, 24960, 241576);
            // Passes $changed 0, so every argument is compared afresh, and $default 1, so LureList
            // uses the default modifier.
            LureList(null, lures, onLureSelected, composer, 0, 1);
            composer.endReplaceGroup();
        } else {
            composer.startReplaceGroup(-970120776);
            composer.endReplaceGroup();
        }
        composer.endNode();
        if (ComposerTracing.isTraceInProgress()) {
            ComposerTracing.traceEventEnd();
        }
        return Unit.INSTANCE;
    }

    /**
     * Column of lure rows spaced 10 dp apart; flags use slots at bits 1, 4 and 7, with bit 0x40
     * picking identity comparison for the list.
     */
    public static final void LureList(Modifier2 modifier,
                                      List<SpeciesLureDTO> lures,
                                      Function1<SpeciesLureDTO, Unit> onLureSelected,
                                      Composer composer,
                                      int $changed,
                                      int $default) {
        int $dirty;
        Modifier2 modifier2;
        Composer $this$LureList$iv = composer.startRestartGroup(-648909182);
        // Omitted modifier: slot set to 6 and the default substituted once the body runs.
        if (($default & 1) != 0) {
            $dirty = $changed | 6;
            modifier2 = modifier;
        } else if (($changed & 6) == 0) {
            $dirty = ($this$LureList$iv.changed(modifier) ? 4 : 2) | $changed;
            modifier2 = modifier;
        } else {
            modifier2 = modifier;
            $dirty = $changed;
        }
        if (($changed & 0x30) == 0) {
            $dirty |= (($changed & 0x40) == 0 ? $this$LureList$iv.changed(lures) : $this$LureList$iv.changedInstance(lures)) ? 32 : 16;
        }
        if (($changed & 0x180) == 0) {
            $dirty |= $this$LureList$iv.changedInstance(onLureSelected) ? 256 : 128;
        }
        // Mask 0x93 keeps bit 0 and the three "unchanged" bits 2, 16 and 128; the body is skipped
        // only when the result is 146.
        if (!$this$LureList$iv.shouldExecute(($dirty & 0x93) != 146, $dirty & 1)) {
            $this$LureList$iv.skipToGroupEnd();
        } else {
            if (($default & 1) != 0) {
                modifier2 = Modifier2.ModifierDefaults;
            }
            if (ComposerTracing.isTraceInProgress()) {
                ComposerTracing.traceEventStart(-648909182, $dirty, -1, "com.melvenix.fishingpoints.species.ui.views.info.LureList (SpeciesLureSuggestionView.kt:99)");
            }
            MeasurePolicy measurePolicy = MeasurePolicies.columnMeasurePolicy(Arrangement.INSTANCE.spacedBy(Dp.toDp(10.0f)), Alignment.Companion.getStart(), $this$LureList$iv, 6);
            int hashCode = Long.hashCode(CompositeKeyHash.currentCompositeKeyHash($this$LureList$iv, 0));
            LayoutNodeRef compositeKeyHash = $this$LureList$iv.getCurrentCompositionLocalMap();
            // The caller's modifier, or the default when omitted, is materialized for the column
            // node.
            Modifier2 ModifierFactory$materializeModifier = ComposeModifierChain.materializeModifier($this$LureList$iv, modifier2);
            LayoutNodeFactory.Companion layoutNodeFactory = LayoutNodeFactory.Companion;
            Function0 composer2 = layoutNodeFactory.getConstructor();
            if ($this$LureList$iv.getApplier() == null) {
                CompositeKeyHash.invalidApplier();
            }
            $this$LureList$iv.startReusableNode();
            if ($this$LureList$iv.getInserting()) {
                $this$LureList$iv.createNode(composer2);
            } else {
                $this$LureList$iv.useNode();
            }
            Composer composer3 = Updater.create($this$LureList$iv);
            Updater.set(composer3, measurePolicy, layoutNodeFactory.getSetMeasurePolicy());
            Updater.set(composer3, compositeKeyHash, layoutNodeFactory.getSetCompositionLocalMap());
            Updater.setCompositeKeyHash(composer3, hashCode, layoutNodeFactory.getSetCompositeKeyHash());
            Updater.reconcile(composer3, layoutNodeFactory.getApplyOnDeactivatedNodeAssertion());
            Updater.set(composer3, ModifierFactory$materializeModifier, layoutNodeFactory.getSetModifier());
            ColumnScopeInstance columnScope = ColumnScopeInstance.INSTANCE;
            // The loop sits in its own replace group so the number of rows can vary between
            // passes.
            $this$LureList$iv.startReplaceGroup(1947109450);
            // Rows follow list order; an empty list leaves an empty column.
            for (SpeciesLureDTO lure : lures) {
                // Shifting right by 3 moves the callback slot from bits 7-9 to bits 4-6,
                // LureListItem's second slot; for example 256 becomes 32, still "changed". The
                // lure's bits come from SpeciesLureDTO.$stable.
                LureListItem(lure, onLureSelected, $this$LureList$iv, SpeciesLureDTO.$stable | (($dirty >> 3) & 0x70));
            }
            $this$LureList$iv.endReplaceGroup();
            $this$LureList$iv.endNode();
            if (ComposerTracing.isTraceInProgress()) {
                ComposerTracing.traceEventEnd();
            }
        }
        // Effectively final copy of the resolved modifier for capture by the restart lambda.
        Modifier2 modifier3fin = modifier2;
        RecomposeScope recomposeScope$iv = $this$LureList$iv.endRestartGroup();
        if (recomposeScope$iv != null) {
            recomposeScope$iv.updateScope((composer1, changed1) -> updateLureList(modifier3fin, lures, onLureSelected, $changed, $default, composer1, changed1));
        }
    }

    /**
     * One full-width clickable card per lure; slot bits 1-3 hold the lure, with bit 8 picking
     * identity comparison, and bits 4-6 hold the callback.
     */
    public static final void LureListItem(SpeciesLureDTO lure,
                                          Function1<SpeciesLureDTO, Unit> onLureSelected,
                                          Composer composer,
                                          int changed) {
        Composer composer1 = composer.startRestartGroup(1953429249);
        int dirty = changed;
        if ((changed & 6) == 0) {
            // Bit 8 chooses identity comparison of the lure over equality; either way 4 means
            // changed and 2 unchanged.
            dirty |= (changed & 8) == 0 ? (composer1.changed(lure) ? 4 : 2) : composer1.changedInstance(lure) ? 4 : 2;
        }
        if ((changed & 48) == 0) {
            dirty |= composer1.changedInstance(onLureSelected) ? 32 : 16;
        }
        // Mask 0x13 keeps bit 0 and the "unchanged" bits 2 and 16; the row is skipped only when
        // the result is 18.
        if (!composer1.shouldExecute((dirty & 0x13) != 18, dirty & 1)) {
            composer1.skipToGroupEnd();
        } else {
            if (ComposerTracing.isTraceInProgress()) {
                ComposerTracing.traceEventStart(1953429249, dirty, -1, "com.melvenix.fishingpoints.species.ui.views.info.LureListItem (SpeciesLureSuggestionView.kt:117)");
            }
            // Fills the column width; the 6 dp corners and the white_100 resource color set the
            // row card's look.
            Modifier2 modifier = SizeModifiers.fillMaxWidth(Modifier2.ModifierDefaults, 0.0f, 1, null);
            RoundedCornerShape shape = RoundedCornerShapes.roundedCorner(Dp.toDp(6.0f));
            CardColors cardColors = CardDefaults.INSTANCE.cardColors(ColorResources.colorResource(R.color.white_100, composer1, 6), 0L, 0L, 0L, composer1, 24576, 14);
            // the click callback is remembered until the callback or the lure changes
            boolean lureListItem$lambda$8 = ((dirty & 0x70) == 32) | ((dirty & 14) == 4 || ((dirty & 8) != 0 && composer1.changedInstance(lure)));
            Object onClick$iv = composer1.rememberedValue();
            // A new click lambda is also built on the first pass, when the slot still holds the
            // composer's empty marker; otherwise the stored one is reused.
            if (lureListItem$lambda$8 || onClick$iv == Composer.Companion.empty()) {
                onClick$iv = (Function0<Unit>) () -> onLureClick(onLureSelected, lure);
                composer1.updateRememberedValue(onClick$iv);
            }
            // The card's body is a remembered composable lambda that renders the row through
            // lureListItemContent.
            Cards.clickableCard((Function0) onClick$iv, modifier, false, shape, cardColors, null, null, null, ComposableLambdas.rememberComposableLambda(671681644, true, (Function3<ColumnScope, Composer, Integer, Unit>) (columnScope, composer2, changed2) -> lureListItemContent(lure, columnScope, composer2, changed2), composer1, 54), composer1, 100663344, 228);
            if (ComposerTracing.isTraceInProgress()) {
                ComposerTracing.traceEventEnd();
            }
        }
        RecomposeScope recomposeScope$iv = composer1.endRestartGroup();
        if (recomposeScope$iv != null) {
            // The restart passes the original changed flags, not dirty, so LureListItem recomputes
            // the comparisons itself.
            recomposeScope$iv.updateScope((composer2, changed1) -> updateLureListItem(lure, onLureSelected, changed, composer2, changed1));
        }
    }

    /**
     * Row inside a lure card: image, name text and a trailing small card, centered vertically and
     * packed from the start.
     */
    public static Unit lureListItemContent(SpeciesLureDTO lure,
                                           ColumnScope $this$Card,
                                           Composer composer,
                                           int changed) {
        if (!composer.shouldExecute((changed & 0x11) != 16, changed & 1)) {
            composer.skipToGroupEnd();
            return Unit.INSTANCE;
        }
        if (ComposerTracing.isTraceInProgress()) {
            ComposerTracing.traceEventStart(671681644, changed, -1, "com.melvenix.fishingpoints.species.ui.views.info.LureListItem.<anonymous> (SpeciesLureSuggestionView.kt:127)");
        }
        // The row is fixed at 55 dp tall; padding mask 11 sets bits 0, 1 and 3, so only the third
        // value, 8 dp, is applied.
        Modifier2 modifier = PaddingModifiers.paddingEach(SizeModifiers.height(Modifier2.ModifierDefaults, Dp.toDp(55.0f)), 0.0f, 0.0f, Dp.toDp(8.0f), 0.0f, 11, null);
        MeasurePolicy measurePolicy = ConstraintsFactory.rowMeasurePolicy(Arrangement.INSTANCE.getStart(), Alignment.Companion.getCenterVertically(), composer, 48);
        int hashCode = Long.hashCode(CompositeKeyHash.currentCompositeKeyHash(composer, 0));
        LayoutNodeRef compositeKeyHash = composer.getCurrentCompositionLocalMap();
        Modifier2 modifier2 = ComposeModifierChain.materializeModifier(composer, modifier);
        LayoutNodeFactory.Companion layoutNodeFactory = LayoutNodeFactory.Companion;
        Function0 composer2 = layoutNodeFactory.getConstructor();
        if (composer.getApplier() == null) {
            CompositeKeyHash.invalidApplier();
        }
        composer.startReusableNode();
        if (composer.getInserting()) {
            composer.createNode(composer2);
        } else {
            composer.useNode();
        }
        Composer composer3 = Updater.create(composer);
        Updater.set(composer3, measurePolicy, layoutNodeFactory.getSetMeasurePolicy());
        Updater.set(composer3, compositeKeyHash, layoutNodeFactory.getSetCompositionLocalMap());
        Updater.setCompositeKeyHash(composer3, hashCode, layoutNodeFactory.getSetCompositeKeyHash());
        Updater.reconcile(composer3, layoutNodeFactory.getApplyOnDeactivatedNodeAssertion());
        Updater.set(composer3, modifier2, layoutNodeFactory.getSetModifier());
        RowScopeInstance rowScope = RowScopeInstance.INSTANCE;
        // LureImage receives the raw name, which may be null, as the image description.
        LureImage(lure.getImageUrl(), lure.getName(), composer, 0);
        // Weight 1 makes the name take all width left between the image and the trailing card,
        // with 10 dp horizontal padding.
        Modifier2 modifier1 = PaddingModifiers.paddingSymmetric(RowScope.weight(rowScope, Modifier2.ModifierDefaults, 1.0f, false, 2, null), Dp.toDp(10.0f), 0.0f, 2, null);
        String string = lure.getName();
        // A null name is shown as an empty string, since the text call needs a non-null value.
        if (string == null) {
            string = "";
        }
        long f = TextUnits.sp(12);
        long plex = ColorMath.Companion.defaultColor();
        long lineHeight = TextUnits.sp(16);
        // Name is bold at 12 sp with a 16 sp line height and no line limit.
        Texts.text(string, modifier1, plex, null, f, null, FontWeight.Companion.bold(), null, 0L, null, null, lineHeight, 0, false, 0, 0, null, null, composer, 1597824, 48, 260008);
        // The trailing card's background comes from the theme color scheme's accentColor, not from
        // a resource.
        CardColors cardColors = CardDefaults.INSTANCE.cardColors(MaterialTheme.INSTANCE.getColorScheme(composer, 6).accentColor(), 0L, 0L, 0L, composer, 24576, 14);
        RoundedCornerShape shape = RoundedCornerShapes.roundedCorner(Dp.toDp(6.0f));
        Modifier2 modifier3 = SizeModifiers.wrapContent(Modifier2.ModifierDefaults, null, false, 3, null);
        Modifier2 modifier4 = PaddingModifiers.paddingSymmetric(modifier3, 0.0f, Dp.toDp(8.0f), 1, null);
        // The trailing card wraps its content with 8 dp vertical padding; its body is the fixed
        // lambda held by LureSuggestionSingletons.
        Cards.card(modifier4, shape, cardColors, null, null, LureSuggestionSingletons.INSTANCE.cardContent(), composer, 196614, 24);
        composer.endNode();
        if (ComposerTracing.isTraceInProgress()) {
            ComposerTracing.traceEventEnd();
        }
        return Unit.INSTANCE;
    }

    /**
     * Loads the lure image asynchronously and picks between the fetched image and a placeholder in
     * the content lambda.
     */
    public static final void LureImage(String imageUrl,
                                       String lureName,
                                       Composer composer,
                                       int changed) {
        Composer composer1 = composer.startRestartGroup(1391601485);
        int dirty = changed;
        if ((changed & 6) == 0) {
            dirty |= composer1.changed(imageUrl) ? 4 : 2;
        }
        if ((changed & 48) == 0) {
            dirty |= composer1.changed(lureName) ? 32 : 16;
        }
        // Mask 0x13 keeps bit 0 and the two "unchanged" bits; a result of 18 skips the load call.
        if (!composer1.shouldExecute((dirty & 0x13) != 18, dirty & 1)) {
            composer1.skipToGroupEnd();
        } else {
            if (ComposerTracing.isTraceInProgress()) {
                ComposerTracing.traceEventStart(1391601485, dirty, -1, "com.melvenix.fishingpoints.species.ui.views.info.LureImage (SpeciesLureSuggestionView.kt:183)");
            }
            // Vertical padding for the fetched image is 0 dp and for the placeholder 12 dp; both
            // are created here and captured by the content lambda.
            Modifier2 filledPadding = PaddingModifiers.paddingSymmetric(Modifier2.ModifierDefaults, 0.0f, Dp.toDp(0.0f), 1, null);
            Modifier2 outlinedPadding = PaddingModifiers.paddingSymmetric(Modifier2.ModifierDefaults, 0.0f, Dp.toDp(12.0f), 1, null);
            // The first argument's flags are forwarded as dirty & 14 (the imageUrl slot) plus 48.
            AsyncImageInternal.asyncImage(imageUrl, null, null, null, null, null, null, 0.0f, null, 0, false, ComposableLambdas.rememberComposableLambda(-1267752244, true, (Function3<AsyncImageContentScope, Composer, Integer, Unit>) (scope, composer22, changedValue) -> lureImageContent(filledPadding, outlinedPadding, lureName, scope, composer22, changedValue), composer1, 54), composer1, dirty & 14 | 48, 48, 2044);
            if (ComposerTracing.isTraceInProgress()) {
                ComposerTracing.traceEventEnd();
            }
        }
        RecomposeScope recomposeScope$iv = composer1.endRestartGroup();
        if (recomposeScope$iv != null) {
            recomposeScope$iv.updateScope((composer2, changed1) -> updateLureImage(imageUrl, lureName, changed, composer2, changed1));
        }
    }

    /**
     * Chooses what to draw for the current load state, then draws it in a 70 by 50 dp box.
     */
    public static Unit lureImageContent(Modifier2 filledPadding,
                                        Modifier2 outlinedPadding,
                                        String lureName,
                                        AsyncImageContentScope state,
                                        Composer composer,
                                        int changed) {
        // The scope parameter gets its own change bits here, since the caller cannot know whether
        // it changed.
        if ((changed & 6) == 0) {
            changed |= composer.changed(state) ? 4 : 2;
        }
        if (!composer.shouldExecute((changed & 0x13) != 18, changed & 1)) {
            composer.skipToGroupEnd();
            return Unit.INSTANCE;
        }
        if (ComposerTracing.isTraceInProgress()) {
            ComposerTracing.traceEventStart(-1267752244, changed, -1, "com.melvenix.fishingpoints.species.ui.views.info.LureImage.<anonymous> (SpeciesLureSuggestionView.kt:191)");
        }
        // The painter's state is collected as Compose state, so each status change of the load
        // recomposes this lambda.
        ImageRequestState.Status unwrapState = unwrapImageState(ComposeState.collectAsState(state.getPainter().getState(), null, composer, 0, 1));
        Triple painter;
        // Loading and Loaded both draw the painter from the scope; Idle and Failed draw the
        // placeholder.
        if (!(unwrapState instanceof ImageRequestState.Status.Loading) && !(unwrapState instanceof ImageRequestState.Status.Loaded)) {
            // Any other status falls to a no-branch-matched error and returns null after closing
            // its group.
            if (!(unwrapState instanceof ImageRequestState.Status.Idle) && !(unwrapState instanceof ImageRequestState.Status.Failed)) {
                composer.startReplaceGroup(1460809706);
                composer.endReplaceGroup();
                Exhaustiveness.noWhenBranchMatched();
                return null;
            }
            composer.startReplaceGroup(-1959196601);
            // tinted placeholder lure icon instead of the fetched image
            painter = new Triple<>(PainterResources.painterResource(R.drawable.s_lure2, composer, 6), outlinedPadding, ColorFilter.Companion.tintDefault(ColorFilter.Companion, ColorConverter.color(4283782485L), 0, 2, null));
            composer.endReplaceGroup();
        } else {
            composer.startReplaceGroup(-1959442462);
            composer.endReplaceGroup();
            // Fetched image: no extra vertical padding and no color filter.
            painter = new Triple<>(state.getPainter(), filledPadding, null);
        }
        // The triple unpacks into the painter, the padding modifier and the optional color filter,
        // so both branches share one image call.
        Painter painter1 = (Painter) painter.getFirst();
        Modifier2 modifier = (Modifier2) painter.getSecond();
        ColorFilter colorFilter = (ColorFilter) painter.getThird();
        // Width 70 dp and height 50 dp are added after the chosen padding modifier.
        Modifier2 lureImageModifier = SizeModifiers.height(SizeModifiers.width(modifier, Dp.toDp(70.0f)), Dp.toDp(50.0f));
        ImageInternal.image(painter1, lureName, lureImageModifier, null, null, 0.0f, colorFilter, composer, Painter.$stable, 56);
        if (ComposerTracing.isTraceInProgress()) {
            ComposerTracing.traceEventEnd();
        }
        return Unit.INSTANCE;
    }

    /**
     * Reads the current value of the collected state and casts it to the image status type.
     */
    private static final ImageRequestState.Status unwrapImageState(ValueHolder2 valueHolder) {
        return (ImageRequestState.Status) valueHolder.getValue();
    }

    /**
     * Restart entry: re-runs the composable with the original arguments and defaults, setting bit
     * 0 in the changed flags before updateChangedFlags adjusts them.
     */
    public static Unit updateSpeciesLureSuggestionView(Modifier2 modifier2,
                                                       String title,
                                                       List lures,
                                                       Function1 onLureSelected,
                                                       int changed1,
                                                       int default$iv,
                                                       Composer $this$SpeciesLureSuggestionView$iv,
                                                       int changed) {
        SpeciesLureSuggestionView(modifier2, title, lures, onLureSelected, $this$SpeciesLureSuggestionView$iv, ChangedFlags.updateChangedFlags(changed1 | 1), default$iv);
        return Unit.INSTANCE;
    }

    /**
     * Restart entry for LureList, with the same bit 0 handling.
     */
    public static Unit updateLureList(Modifier2 modifier2,
                                      List lures,
                                      Function1 onLureSelected,
                                      int changed1,
                                      int default$iv,
                                      Composer $this$LureList$iv,
                                      int changed) {
        Modifier2 modifier = modifier2;
        LureList(modifier, lures, onLureSelected, $this$LureList$iv, ChangedFlags.updateChangedFlags(changed1 | 1), default$iv);
        return Unit.INSTANCE;
    }

    /**
     * Restart entry for LureImage; bit 0 is set the same way.
     */
    public static Unit updateLureImage(String imageUrl,
                                       String lureName,
                                       int changed1,
                                       Composer $this$LureImage$iv,
                                       int changed) {
        LureImage(imageUrl, lureName, $this$LureImage$iv, ChangedFlags.updateChangedFlags(changed1 | 1));
        return Unit.INSTANCE;
    }

    /**
     * Restart entry for LureListItem, re-running it with the original changed flags plus bit 0.
     */
    public static Unit updateLureListItem(SpeciesLureDTO lure,
                                          Function1 onLureSelected,
                                          int changed1,
                                          Composer $this$LureListItem$iv,
                                          int changed) {
        LureListItem(lure, onLureSelected, $this$LureListItem$iv, ChangedFlags.updateChangedFlags(changed1 | 1));
        return Unit.INSTANCE;
    }

    /**
     * Click handler body: passes the tapped row's lure to the caller's callback.
     */
    private static final Unit onLureClick(Function1 onLureSelected, SpeciesLureDTO lure) {
        onLureSelected.invoke(lure);
        return Unit.INSTANCE;
    }
}
