/*
 * Draws the cells of a catch list with Jetpack Compose. catchListRow renders a full-width card row
 * and catchGridCell a 174dp-tall grid card. Each hands its body to a content lambda
 * (listRowContent or gridCellContent) that lays out a clickable Box holding a photo, a title, a
 * subtitle bubble and, drawn last, a selection overlay. catchCellPhoto loads the photo
 * asynchronously and shows an error icon when the load fails. catchBubbleColors picks the bubble's
 * colors, and rowCornerShape rounds only the outer edges of a group of rows. The five restartable
 * composables fold each argument's change state into a dirty mask, skip their body when nothing
 * changed, and register a matching *Update lambda so Compose can re-run that call alone.
 */
package unnamed;

import android.content.Context;
import android.graphics.Bitmap;

import androidx.compose.ui.platform.AndroidCompositionLocals_androidKt;

import com.melvenix.fishingpoints.R;

import kotlin.Unit;
import kotlin.collections.CollectionsKt;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.functions.Function2;
import kotlin.jvm.functions.Function3;
import kotlin.ranges.IntRange;

/**
 * All members are static and the class is abstract, so it cannot be instantiated directly; the two
 * fields are computed once when the class is loaded.
 */
public abstract class CatchCells {
    /**
     * Fixed color built from a constant long. listRowContent and the photo branch of
     * gridCellContent pass it to catchCellPhoto as the placeholder color.
     */
    private static final long titleColor = ColorConverter.fromLong(4294177779L);
    /**
     * 8dp radius used by rowCornerShape for every rounded corner of a list row, so grouped rows
     * and single rows share one corner size.
     */
    private static final float cornerRadius = DpUnits.toDp(8.0F);

    /**
     * Draws the selection tint and checkbox over a cell. It must be called inside a Box, because
     * its root uses boxScope.matchParentSize to cover exactly the cell's area. The changed
     * argument holds a three-bit slot per parameter that tells whether the caller already knows
     * the value changed. Only slots the caller left unknown are compared here.
     */
    private static final void catchSelectionOverlay(BoxScope boxScope, boolean selected, boolean selectionMode,
            Alignment alignment, Composer composer, int changed) {
        int dirty = changed;
        Composer restartComposer = composer.startRestartGroup(1488808423);
        // Slot 0 sits in bits 1 to 3. When the caller left it at zero, boxScope is compared with
        // the stored value: 4 marks it changed, 2 unchanged. The later slots use the same pair
        // shifted by three bits each: 32/16 for selected, 256/128 for selectionMode and 2048/1024
        // for alignment.
        if ((changed & 6) == 0) {
            dirty = (restartComposer.changed(boxScope) ? 4 : 2) | changed;
        }
        if ((changed & 0x30) == 0) {
            dirty |= restartComposer.changed(selected) ? 32 : 16;
        }
        if ((changed & 0x180) == 0) {
            dirty |= restartComposer.changed(selectionMode) ? 256 : 128;
        }
        if ((changed & 0xc00) == 0) {
            dirty |= restartComposer.changed(alignment) ? 2048 : 1024;
        }
        RecomposeScope recomposeScope;
        Function2<Composer, Integer, Unit> update;
        // The body is skipped only when every slot reads unchanged and the force bit 0 is clear.
        // Example: if only selected flips, slot 1 gets 32 instead of 16, the masked value no
        // longer equals the all-unchanged pattern, and the body runs.
        if (restartComposer.shouldExecute((dirty & 0x493) != 1170, dirty & 1)) {
            if (ComposerTracing.isTraceInProgress()) {
                ComposerTracing.traceEventStart(1488808423, dirty, -1,
                        "com.melvenix.fishingpoints.catches.list.ui.CatchSelectionOverlay (CatchCells.kt:495)");
            }
            // nothing is drawn outside selection mode
            if (!selectionMode) {
                if (ComposerTracing.isTraceInProgress()) {
                    ComposerTracing.traceEventEnd();
                }
                // This branch returns early, so it must close the restart group itself and
                // register a restart lambda. That lambda lets Compose re-run this call on its own
                // when selectionMode later becomes true.
                recomposeScope = restartComposer.endRestartGroup();
                if (recomposeScope != null) {
                    update = (nextComposer, ignoredChanged) -> selectionOverlayRetry(boxScope, selected, selectionMode,
                            alignment, changed, nextComposer, ignoredChanged);
                    recomposeScope.updateScope(update);
                    return;
                }
                return;
            }
            Modifier.Companion modifierCompanion = Modifier.INSTANCE;
            // The overlay matches the cell's size rather than measuring its own content, so it
            // adds no height or width to the parent Box.
            Modifier boxModifier = boxScope.matchParentSize(modifierCompanion);
            long backgroundColor;
            // Selected cells get the primaryColor_35alpha color resource as a tint. Unselected
            // cells in selection mode keep a transparent background but still show an empty
            // checkbox.
            if (selected) {
                // Each branch opens a replace group with its own key. This keeps the slot used by
                // colorResource in one branch apart from the empty group of the other when
                // selected toggles.
                restartComposer.startReplaceGroup(520792983);
                backgroundColor = ColorResources.colorResource(R.color.primaryColor_35alpha, restartComposer, 6);
                restartComposer.endReplaceGroup();
            } else {
                restartComposer.startReplaceGroup(520795250);
                restartComposer.endReplaceGroup();
                backgroundColor = ColorMath.INSTANCE.getTransparent();
            }
            Modifier backgroundModifier = BrushModifierKt.backgroundDefault(boxModifier, backgroundColor, null, 2, null);
            // Top-start box policy; the checkbox positions itself with align(alignment) rather
            // than relying on the box's default alignment.
            MeasurePolicy boxPolicy = BoxMeasurer.boxMeasurePolicy(Alignment.INSTANCE.getTopStart(), false);
            // Layout-node emission, repeated for every Box, Row and Column in this file. It
            // computes the composite key hash and current locals and materializes the modifier. It
            // then creates a node on first composition or reuses the existing one, and pushes the
            // measure policy, locals, key hash and modifier into it. Each such node must be closed
            // by exactly one endNode.
            int keyHash = Long.hashCode(CompositeKeyHash.currentCompositeKeyHash(restartComposer, 0));
            CompositionLocalMap localMap = restartComposer.getCurrentCompositionLocalMap();
            Modifier materialized = ComposeModifierChain.materialize(restartComposer, backgroundModifier);
            LayoutNodeFactory.Companion nodeFactory = LayoutNodeFactory.INSTANCE;
            Function0 constructor = nodeFactory.getConstructor();
            if (restartComposer.getApplier() == null) {
                CompositeKeyHash.invalidApplier();
            }
            restartComposer.startReusableNode();
            if (restartComposer.getInserting()) {
                restartComposer.createNode(constructor);
            } else {
                restartComposer.useNode();
            }
            // The Updater writes each property only into the node just created or reused; the
            // reconcile step runs the deactivated-node check before the modifier is set.
            Composer updater = Updater.of(restartComposer);
            Updater.set(updater, boxPolicy, nodeFactory.getSetMeasurePolicy());
            Updater.set(updater, localMap, nodeFactory.getSetResolvedCompositionLocals());
            Updater.setCompositeKeyHash(updater, keyHash, nodeFactory.getSetCompositeKeyHash());
            Updater.reconcile(updater, nodeFactory.getApplyOnDeactivatedNodeAssertion());
            Updater.set(updater, materialized, nodeFactory.getSetModifier());
            BoxScope boxInstance = BoxScopeInstance.INSTANCE;
            // Checkbox icon: a marked circle when selected, a blank outline otherwise. It sits at
            // the caller's alignment (center-end for list rows, top-start for grid cells) with 4dp
            // padding on every side plus 8dp more at the end edge.
            ImagePainter.image(PainterResources.painterResource(selected ? R.drawable.ic_checkbox_marked_circle_blue_shadow
                    : R.drawable.ic_checkbox_blank_circle_outline_white_shadow, restartComposer, 0), null,
                    PaddingModifiers.paddingWithDefaults(PaddingModifiers.paddingAll(boxInstance.align(modifierCompanion, alignment),
                    DpUnits.toDp(4.0F)), 0.0F, 0.0F, DpUnits.toDp(8.0F), 0.0F, 11, null), null, null, 0.0F,
                    null, restartComposer, Painter.$stable | 0x30, 120);
            // Closes the overlay Box node opened above, so the checkbox image stays its only
            // child.
            restartComposer.endNode();
            if (ComposerTracing.isTraceInProgress()) {
                ComposerTracing.traceEventEnd();
            }
        } else {
            restartComposer.skipToGroupEnd();
        }
        recomposeScope = restartComposer.endRestartGroup();
        if (recomposeScope == null) {
            return;
        }
        // Registers the restart lambda for the normal path. It re-invokes this function with the
        // captured arguments and original changed bits; the force bit is added inside
        // selectionOverlayUpdate.
        update = (nextComposer, ignoredChanged) -> selectionOverlayUpdate(boxScope, selected, selectionMode, alignment,
                changed, nextComposer, ignoredChanged);
        recomposeScope.updateScope(update);
    }

    /**
     * Grid form of a catch cell: a full-width, 174dp-tall white card with 8dp corners and zero
     * elevation, whose body is gridCellContent. The content colors are chosen here: a white title
     * over a photo and a black title on the placeholder. Bubble colors come from catchBubbleColors
     * in GRID_ON_IMAGE or GRID style. Bit 0x10 of defaults means the caller omitted modifier, and
     * it is then replaced with Modifier.INSTANCE.
     */
    public static final void catchGridCell(CatchListItem item, boolean selectionMode, Function0 onClick,
            Function0 onLongClick, Modifier modifier, Composer composer, int changed, int defaults) {
        int dirty = changed;
        Composer restartComposer = composer.startRestartGroup(-1300222095);
        // If the caller set bit 8 in the item's slot, the item is compared by identity with
        // changedInstance; otherwise it is compared by equality with changed.
        if ((changed & 6) == 0) {
            dirty = (((changed & 8) == 0 ? restartComposer.changed(item) : restartComposer.changedInstance(item)) ? 4 : 2)
                    | changed;
        }
        if ((changed & 0x30) == 0) {
            dirty |= restartComposer.changed(selectionMode) ? 32 : 16;
        }
        if ((changed & 0x180) == 0) {
            // Click handlers are compared by identity, so a caller that builds a fresh lambda on
            // every composition makes this slot read changed each time.
            dirty |= restartComposer.changedInstance(onClick) ? 256 : 128;
        }
        if ((changed & 0xc00) == 0) {
            dirty |= restartComposer.changedInstance(onLongClick) ? 2048 : 1024;
        }
        int modifierDefault = defaults & 0x10;
        Modifier cellModifier;
        // With modifier defaulted, both bits of its slot (0x6000) are set without a comparison.
        // The masked skip test then reads the slot as unchanged, because the default is the same
        // object each time.
        if (modifierDefault != 0) {
            dirty |= 0x6000;
            cellModifier = modifier;
        } else if ((changed & 0x6000) == 0) {
            cellModifier = modifier;
            dirty |= restartComposer.changed(modifier) ? 16384 : 8192;
        } else {
            cellModifier = modifier;
        }
        // The body runs unless all five slots read unchanged and the force bit is clear.
        if (restartComposer.shouldExecute((dirty & 0x2493) != 9362, dirty & 1)) {
            if (modifierDefault != 0) {
                // The default modifier is substituted only inside the executing branch, so the
                // skip path keeps whatever the caller passed.
                cellModifier = Modifier.INSTANCE;
            }
            if (ComposerTracing.isTraceInProgress()) {
                ComposerTracing.traceEventStart(-1300222095, dirty, -1,
                        "com.melvenix.fishingpoints.catches.list.ui.CatchGridCell (CatchCells.kt:217)");
            }
            // A non-null photo path alone selects the photo layout. Muted items keep their layout
            // and change only the bubble colors.
            boolean hasPhoto = item.getPhotoPath() != null;
            boolean muted = item.isMuted();
            ColorMath.Companion companion = ColorMath.INSTANCE;
            // White is both the card color and the container color that gridCellContent passes to
            // catchCellPhoto for cells without a photo.
            long baseColor = companion.getWhite();
            long textColor = hasPhoto ? companion.getWhite() : companion.getBlack();
            // Example: a muted item with a photo gets GRID_ON_IMAGE colors, which are black at 80%
            // alpha on white at 50% alpha. An unmuted item without a photo gets GRID colors, which
            // are primary on primary at 15% alpha.
            ColorPair bubbleColors = catchBubbleColors(hasPhoto ? BubbleStyle.GRID_ON_IMAGE : BubbleStyle.GRID, muted,
                    restartComposer, 0);
            long subtitleColor = bubbleColors.getContentColor();
            long bubbleColor = bubbleColors.getContainerColor();
            // Width follows the caller's modifier through fillMaxWidth, while the 174dp height is
            // fixed, so cells in a grid row line up evenly.
            Modifier sizeModifier = SizeModifiers.height(SizeModifiers.fillMaxWidth(cellModifier, 0.0F, 1, null),
                    DpUnits.toDp(174.0F));
            CornerShape shape = CornerShapes.rounded(DpUnits.toDp(8.0F));
            CardDefaults cardDefaults = CardDefaults.INSTANCE;
            CardColors cardColors = cardDefaults.cardColors(baseColor, 0L, 0L, 0L, restartComposer, 24582, 14);
            CardElevation cardElevation = cardDefaults.cardElevation(DpUnits.toDp(0.0F), 0.0F, 0.0F, 0.0F, 0.0F, 0.0F,
                    restartComposer, 1572870, 62);
            // The card body is wrapped in composableLambda under its own key so Compose can track
            // and restart it separately. It captures the click handlers, the item and every color
            // computed above.
            CardKt.card(sizeModifier, shape, cardColors, cardElevation, null,
                    ComposableLambdas.composableLambda(1850442979, true,
                    (Function3<CellScope, Composer, Integer, Unit>) (cellScope, contentComposer, contentChanged) ->
                    gridCellContent(onLongClick, onClick, hasPhoto, item, baseColor, selectionMode, textColor,
                    subtitleColor, bubbleColor, cellScope, contentComposer, contentChanged), restartComposer, 54),
                    restartComposer, 196608, 16);
            if (ComposerTracing.isTraceInProgress()) {
                ComposerTracing.traceEventEnd();
            }
        } else {
            restartComposer.skipToGroupEnd();
        }
        RecomposeScope recomposeScope = restartComposer.endRestartGroup();
        if (recomposeScope != null) {
            // finalModifier holds the resolved modifier for the restart call. defaults is
            // forwarded as well, so an omitted modifier is still treated as defaulted on the
            // re-run.
            Modifier finalModifier = cellModifier;
            recomposeScope.updateScope((nextComposer, ignoredChanged) -> catchGridCellUpdate(item, selectionMode, onClick,
                    onLongClick, finalModifier, changed, defaults, nextComposer, ignoredChanged));
        }
    }

    /**
     * Body of the list card: a 72dp-tall clickable Box holding a Row with the 56dp photo and a
     * text Column, and the selection overlay emitted last so it draws above the row. It opens
     * three nested nodes and closes them in reverse order. Moving the overlay call before the
     * second endNode would make it a child of the Row instead of the Box.
     */
    public static Unit listRowContent(boolean selectionMode, Function0 onLongClick, Function0 onClick,
            CatchListItem item, long textColor, ColorPair bubbleColors, CellScope cellScope, Composer composer,
            int changed) {
        // The body is skipped only when the masked changed bits report nothing new for the scope
        // and the force bit 0 is clear.
        if (composer.shouldExecute((changed & 0x11) != 16, changed & 1)) {
            if (ComposerTracing.isTraceInProgress()) {
                ComposerTracing.traceEventStart(-1893357803, changed, -1,
                        "com.melvenix.fishingpoints.catches.list.ui.CatchListRow.<anonymous> (CatchCells.kt:144)");
            }
            Modifier.Companion modifierCompanion = Modifier.INSTANCE;
            // Long-press is disabled (null) while selection mode is on, so in that mode only taps
            // reach onClick. Outside selection mode a long-press calls onLongClick, and a tap
            // still calls onClick.
            Modifier clickModifier = ClickableKt.combinedClickable(
                    SizeModifiers.height(SizeModifiers.fillMaxWidth(modifierCompanion, 0.0F, 1, null), DpUnits.toDp(72.0F)),
                    false, null, null, null, selectionMode ? null : onLongClick, null, false, null, onClick, 239, null);
            Alignment.Companion alignments = Alignment.INSTANCE;
            // Top-start box without min-constraint propagation; the Row inside fills it and the
            // overlay aligns itself.
            MeasurePolicy boxPolicy = BoxMeasurer.boxMeasurePolicy(alignments.getTopStart(), false);
            int boxKeyHash = Long.hashCode(CompositeKeyHash.currentCompositeKeyHash(composer, 0));
            CompositionLocalMap boxLocals = composer.getCurrentCompositionLocalMap();
            Modifier boxModifier = ComposeModifierChain.materialize(composer, clickModifier);
            LayoutNodeFactory.Companion nodeFactory = LayoutNodeFactory.INSTANCE;
            Function0 boxConstructor = nodeFactory.getConstructor();
            if (composer.getApplier() == null) {
                CompositeKeyHash.invalidApplier();
            }
            composer.startReusableNode();
            if (composer.getInserting()) {
                composer.createNode(boxConstructor);
            } else {
                composer.useNode();
            }
            Composer boxUpdater = Updater.of(composer);
            Updater.set(boxUpdater, boxPolicy, nodeFactory.getSetMeasurePolicy());
            Updater.set(boxUpdater, boxLocals, nodeFactory.getSetResolvedCompositionLocals());
            Updater.setCompositeKeyHash(boxUpdater, boxKeyHash, nodeFactory.getSetCompositeKeyHash());
            Updater.reconcile(boxUpdater, nodeFactory.getApplyOnDeactivatedNodeAssertion());
            Updater.set(boxUpdater, boxModifier, nodeFactory.getSetModifier());
            BoxScopeInstance boxScope = BoxScopeInstance.INSTANCE;
            // The Row fills the box with 6dp start and 8dp end padding, and its policy centers the
            // photo and text column vertically.
            Modifier rowModifier = PaddingModifiers.paddingWithDefaults(SizeModifiers.fillMaxSize(modifierCompanion, 0.0F, 1, null),
                    DpUnits.toDp(6.0F), 0.0F, DpUnits.toDp(8.0F), 0.0F, 10, null);
            Alignment.Vertical centerVertically = alignments.getCenterVertically();
            Arrangement arrangement = Arrangement.INSTANCE;
            MeasurePolicy rowPolicy = RowMeasurePolicies.rowMeasurePolicy(arrangement.getStart(), centerVertically,
                    composer, 48);
            int rowKeyHash = Long.hashCode(CompositeKeyHash.currentCompositeKeyHash(composer, 0));
            CompositionLocalMap rowLocals = composer.getCurrentCompositionLocalMap();
            Modifier rowMaterialized = ComposeModifierChain.materialize(composer, rowModifier);
            Function0 rowConstructor = nodeFactory.getConstructor();
            if (composer.getApplier() == null) {
                CompositeKeyHash.invalidApplier();
            }
            composer.startReusableNode();
            if (composer.getInserting()) {
                composer.createNode(rowConstructor);
            } else {
                composer.useNode();
            }
            Composer rowUpdater = Updater.of(composer);
            Updater.set(rowUpdater, rowPolicy, nodeFactory.getSetMeasurePolicy());
            Updater.set(rowUpdater, rowLocals, nodeFactory.getSetResolvedCompositionLocals());
            Updater.setCompositeKeyHash(rowUpdater, rowKeyHash, nodeFactory.getSetCompositeKeyHash());
            Updater.reconcile(rowUpdater, nodeFactory.getApplyOnDeactivatedNodeAssertion());
            Updater.set(rowUpdater, rowMaterialized, nodeFactory.getSetModifier());
            RowScopeInstance rowScope = RowScopeInstance.INSTANCE;
            // 56dp photo clipped to 8dp rounded corners, with titleColor as the placeholder color
            // and the title as the content description.
            catchCellPhoto(item.getPhotoPath(), item.getTitle(), titleColor,
                    ClipModifiers.clip(SizeModifiers.size(modifierCompanion, DpUnits.toDp(56.0F)),
                    CornerShapes.rounded(DpUnits.toDp(8.0F))), composer, 384, 0);
            // weight(1) gives the text column all the width left after the photo, so long titles
            // ellipsize instead of widening the row. The 12dp start padding separates the text
            // from the photo.
            Modifier columnModifier = PaddingModifiers.paddingWithDefaults(
                    WeightModifiers.weight(rowScope, modifierCompanion, 1.0F, false, 2, null), DpUnits.toDp(12.0F), 0.0F,
                    0.0F, 0.0F, 14, null);
            // The column stacks title and subtitle from the top and aligns them to the start edge.
            MeasurePolicy columnPolicy = MeasurePolicies.columnMeasurePolicy(arrangement.getTop(), alignments.getStart(),
                    composer, 0);
            int columnKeyHash = Long.hashCode(CompositeKeyHash.currentCompositeKeyHash(composer, 0));
            CompositionLocalMap columnLocals = composer.getCurrentCompositionLocalMap();
            Modifier columnMaterialized = ComposeModifierChain.materialize(composer, columnModifier);
            Function0 columnConstructor = nodeFactory.getConstructor();
            if (composer.getApplier() == null) {
                CompositeKeyHash.invalidApplier();
            }
            composer.startReusableNode();
            if (composer.getInserting()) {
                composer.createNode(columnConstructor);
            } else {
                composer.useNode();
            }
            Composer columnUpdater = Updater.of(composer);
            Updater.set(columnUpdater, columnPolicy, nodeFactory.getSetMeasurePolicy());
            Updater.set(columnUpdater, columnLocals, nodeFactory.getSetResolvedCompositionLocals());
            Updater.setCompositeKeyHash(columnUpdater, columnKeyHash, nodeFactory.getSetCompositeKeyHash());
            Updater.reconcile(columnUpdater, nodeFactory.getApplyOnDeactivatedNodeAssertion());
            Updater.set(columnUpdater, columnMaterialized, nodeFactory.getSetModifier());
            ColumnScopeInstance columnScope = ColumnScopeInstance.INSTANCE;
            String title = item.getTitle();
            // A null title is shown as empty text, and the item's title highlight range is applied
            // through withHighlight.
            AnnotatedText titleText = SpannableTextUtils.withHighlight(title == null ? "" : title, item.getTitleHighlight());
            long fontSize = TextUnits.sp(17);
            TextStyle titleStyle = FishingPointsThemeAccessor.INSTANCE.getTypography(composer, 6).getTitleStyle();
            // 17sp single-line title, bold while the item is unread and normal once read,
            // ellipsized when too long.
            TextKt.text(titleText, null, textColor, null, fontSize, null,
                    item.isRead() ? FontWeight.INSTANCE.getNormal() : FontWeight.INSTANCE.getBold(), null, 0L, null, null,
                    0L, TextOverflow.INSTANCE.getEllipsis(), false, 1, 0, null, null, titleStyle, composer, 24960, 24960,
                    241578);
            // 2dp gap between title and subtitle bubble.
            Spacer.spacer(SizeModifiers.height(modifierCompanion, DpUnits.toDp(2.0F)), composer, 6);
            // The subtitle is formatted with SubtitleFormat.DEFAULT during composition. The
            // location bitmap and highlight range go to the bubble unchanged.
            subtitleBubble(item.getSubtitleType(), item.getSubtitle().format(composer, SubtitleFormat.DEFAULT),
                    bubbleColors.getContentColor(), bubbleColors.getContainerColor(), null, item.getLocationBitmap(),
                    item.getSubtitleHighlight(), composer, 0, 16);
            // These two endNode calls close the Column first and then the Row, matching the order
            // in which they were opened.
            composer.endNode();
            composer.endNode();
            // The overlay sits at the box's center-end. 3078 is 6 | 3072, which sets both bits of
            // slot 0 (boxScope) and slot 3 (alignment), marking them static. Only selected and
            // selectionMode are compared.
            catchSelectionOverlay(boxScope, item.isSelected(), selectionMode, alignments.getCenterEnd(), composer, 3078);
            // Closes the outer clickable Box.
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
     * Body of the grid card: a clickable Box filling the card. With a photo, the photo covers the
     * card and the text column overlays its bottom. Without one, a padded placeholder image shows
     * with the text below on white. Unlike the list row, onLongClick stays active in selection
     * mode. The branches sit in separate replace groups, so switching an item between photo and no
     * photo replaces that subtree instead of reusing slots from the other layout.
     */
    public static Unit gridCellContent(Function0 onLongClick, Function0 onClick, boolean hasPhoto, CatchListItem item,
            long containerColor, boolean selectionMode, long titleTextColor, long bubbleContentColor,
            long bubbleContainerColor, CellScope cellScope, Composer composer, int changed) {
        if (composer.shouldExecute((changed & 0x11) != 16, changed & 1)) {
            if (ComposerTracing.isTraceInProgress()) {
                ComposerTracing.traceEventStart(1850442979, changed, -1,
                        "com.melvenix.fishingpoints.catches.list.ui.CatchGridCell.<anonymous> (CatchCells.kt:238)");
            }
            Modifier.Companion modifierCompanion = Modifier.INSTANCE;
            // The click area fills the whole card, so a tap anywhere, including over the photo or
            // the text, reaches onClick.
            Modifier clickModifier = ClickableKt.combinedClickable(SizeModifiers.fillMaxSize(modifierCompanion, 0.0F, 1, null),
                    false, null, null, null, onLongClick, null, false, null, onClick, 239, null);
            Alignment.Companion alignments = Alignment.INSTANCE;
            MeasurePolicy boxPolicy = BoxMeasurer.boxMeasurePolicy(alignments.getTopStart(), false);
            int boxKeyHash = Long.hashCode(CompositeKeyHash.currentCompositeKeyHash(composer, 0));
            CompositionLocalMap boxLocals = composer.getCurrentCompositionLocalMap();
            Modifier boxModifier = ComposeModifierChain.materialize(composer, clickModifier);
            LayoutNodeFactory.Companion nodeFactory = LayoutNodeFactory.INSTANCE;
            Function0 boxConstructor = nodeFactory.getConstructor();
            if (composer.getApplier() == null) {
                CompositeKeyHash.invalidApplier();
            }
            composer.startReusableNode();
            if (composer.getInserting()) {
                composer.createNode(boxConstructor);
            } else {
                composer.useNode();
            }
            Composer boxUpdater = Updater.of(composer);
            Updater.set(boxUpdater, boxPolicy, nodeFactory.getSetMeasurePolicy());
            Updater.set(boxUpdater, boxLocals, nodeFactory.getSetResolvedCompositionLocals());
            Updater.setCompositeKeyHash(boxUpdater, boxKeyHash, nodeFactory.getSetCompositeKeyHash());
            Updater.reconcile(boxUpdater, nodeFactory.getApplyOnDeactivatedNodeAssertion());
            Updater.set(boxUpdater, boxModifier, nodeFactory.getSetModifier());
            BoxScope boxScope = BoxScopeInstance.INSTANCE;
            if (hasPhoto) {
                composer.startReplaceGroup(554809689);
                // The photo fills the whole card; it is emitted first so the text column and the
                // overlay draw above it.
                catchCellPhoto(item.getPhotoPath(), item.getTitle(), titleColor,
                        SizeModifiers.fillMaxSize(modifierCompanion, 0.0F, 1, null), composer, 3456, 0);
                // title and subtitle sit on a dark gradient over the bottom of the photo
                Modifier titleModifier = PaddingModifiers.paddingWithDefaults(BrushModifierKt.backgroundBrush(
                        SizeModifiers.height(SizeModifiers.fillMaxWidth(boxScope.align(modifierCompanion,
                        alignments.getBottomStart()), 0.0F, 1, null), DpUnits.toDp(76.0F)),
                        Brush.Companion.verticalGradient(Brush.INSTANCE, CollectionsKt.p(new ColorMath[]{
                        ColorMath.box(ColorMath.INSTANCE.getTransparent()), ColorMath.box(ColorConverter.fromInt(1711276032))}),
                        0.0F, 0.0F, 0, 14, null), null, 0.0F, 6, null), DpUnits.toDp(8.0F), 0.0F, DpUnits.toDp(8.0F),
                        DpUnits.toDp(8.0F), 2, null);
                // Center arrangement places title and subtitle in the middle of the 76dp band.
                MeasurePolicy columnPolicy = MeasurePolicies.columnMeasurePolicy(Arrangement.INSTANCE.getCenter(),
                        alignments.getStart(), composer, 6);
                int columnKeyHash = Long.hashCode(CompositeKeyHash.currentCompositeKeyHash(composer, 0));
                CompositionLocalMap columnLocals = composer.getCurrentCompositionLocalMap();
                Modifier columnModifier = ComposeModifierChain.materialize(composer, titleModifier);
                Function0 columnConstructor = nodeFactory.getConstructor();
                if (composer.getApplier() == null) {
                    CompositeKeyHash.invalidApplier();
                }
                composer.startReusableNode();
                if (composer.getInserting()) {
                    composer.createNode(columnConstructor);
                } else {
                    composer.useNode();
                }
                Composer columnUpdater = Updater.of(composer);
                Updater.set(columnUpdater, columnPolicy, nodeFactory.getSetMeasurePolicy());
                Updater.set(columnUpdater, columnLocals, nodeFactory.getSetResolvedCompositionLocals());
                Updater.setCompositeKeyHash(columnUpdater, columnKeyHash, nodeFactory.getSetCompositeKeyHash());
                Updater.reconcile(columnUpdater, nodeFactory.getApplyOnDeactivatedNodeAssertion());
                Updater.set(columnUpdater, columnModifier, nodeFactory.getSetModifier());
                ColumnScopeInstance columnScope = ColumnScopeInstance.INSTANCE;
                String title = item.getTitle();
                AnnotatedText titleText = SpannableTextUtils.withHighlight(title == null ? "" : title,
                        item.getTitleHighlight());
                TextStyle titleStyle = FishingPointsThemeAccessor.INSTANCE.getTypography(composer, 6).getTitleStyle();
                // 15sp single-line title, medium weight while unread and normal once read.
                // titleTextColor is white here because catchGridCell chose white for cells with a
                // photo.
                TextKt.text(titleText, null, titleTextColor, null, TextUnits.sp(15), null,
                        item.isRead() ? FontWeight.INSTANCE.getNormal() : FontWeight.INSTANCE.getMedium(), null, 0L, null,
                        null, 0L, TextOverflow.INSTANCE.getEllipsis(), false, 1, 0, null, null, titleStyle, composer, 24576,
                        24960, 241578);
                Spacer.spacer(SizeModifiers.height(modifierCompanion, DpUnits.toDp(2.0F)), composer, 6);
                subtitleBubble(item.getSubtitleType(), item.getSubtitle().format(composer, SubtitleFormat.DEFAULT),
                        bubbleContentColor, bubbleContainerColor, null, item.getLocationBitmap(),
                        item.getSubtitleHighlight(), composer, 0, 16);
                // Closes the text column; the replace group closes right after so each branch's
                // slots stay self-contained.
                composer.endNode();
                composer.endReplaceGroup();
            } else {
                // Without a photo, catchCellPhoto receives null and draws the placeholder
                // drawable. It is inset 24dp at start and end and 48dp at the bottom to leave
                // space for the text band, and the white card color is passed as its placeholder
                // color.
                composer.startReplaceGroup(556874227);
                String description = item.getTitle();
                float bottomPadding = DpUnits.toDp(48.0F);
                catchCellPhoto(null, description, containerColor, SizeModifiers.fillMaxWidth(
                        PaddingModifiers.paddingWithDefaults(modifierCompanion, DpUnits.toDp(24.0F), 0.0F,
                        DpUnits.toDp(24.0F), bottomPadding, 2, null), 0.0F, 1, null), composer, 390, 0);
                // Same 76dp bottom-aligned text column as the photo branch but without the
                // gradient, since the text is black on the white card.
                Modifier titleModifier = PaddingModifiers.paddingWithDefaults(SizeModifiers.height(SizeModifiers.fillMaxWidth(
                        boxScope.align(modifierCompanion, alignments.getBottomStart()), 0.0F, 1, null), DpUnits.toDp(76.0F)),
                        DpUnits.toDp(8.0F), 0.0F, DpUnits.toDp(8.0F), DpUnits.toDp(8.0F), 2, null);
                MeasurePolicy columnPolicy = MeasurePolicies.columnMeasurePolicy(Arrangement.INSTANCE.getCenter(),
                        alignments.getStart(), composer, 6);
                int columnKeyHash = Long.hashCode(CompositeKeyHash.currentCompositeKeyHash(composer, 0));
                CompositionLocalMap columnLocals = composer.getCurrentCompositionLocalMap();
                Modifier columnModifier = ComposeModifierChain.materialize(composer, titleModifier);
                Function0 columnConstructor = nodeFactory.getConstructor();
                if (composer.getApplier() == null) {
                    CompositeKeyHash.invalidApplier();
                }
                composer.startReusableNode();
                if (composer.getInserting()) {
                    composer.createNode(columnConstructor);
                } else {
                    composer.useNode();
                }
                Composer columnUpdater = Updater.of(composer);
                Updater.set(columnUpdater, columnPolicy, nodeFactory.getSetMeasurePolicy());
                Updater.set(columnUpdater, columnLocals, nodeFactory.getSetResolvedCompositionLocals());
                Updater.setCompositeKeyHash(columnUpdater, columnKeyHash, nodeFactory.getSetCompositeKeyHash());
                Updater.reconcile(columnUpdater, nodeFactory.getApplyOnDeactivatedNodeAssertion());
                Updater.set(columnUpdater, columnModifier, nodeFactory.getSetModifier());
                ColumnScopeInstance columnScope = ColumnScopeInstance.INSTANCE;
                String title = item.getTitle();
                AnnotatedText titleText = SpannableTextUtils.withHighlight(title == null ? "" : title,
                        item.getTitleHighlight());
                long fontSize = TextUnits.sp(15);
                TextStyle titleStyle = FishingPointsThemeAccessor.INSTANCE.getTypography(composer, 6).getTitleStyle();
                TextKt.text(titleText, null, titleTextColor, null, fontSize, null,
                        item.isRead() ? FontWeight.INSTANCE.getNormal() : FontWeight.INSTANCE.getMedium(), null, 0L, null,
                        null, 0L, TextOverflow.INSTANCE.getEllipsis(), false, 1, 0, null, null, titleStyle, composer, 24576,
                        24960, 241578);
                Spacer.spacer(SizeModifiers.height(modifierCompanion, DpUnits.toDp(2.0F)), composer, 6);
                subtitleBubble(item.getSubtitleType(), item.getSubtitle().format(composer, SubtitleFormat.DEFAULT),
                        bubbleContentColor, bubbleContainerColor, null, item.getLocationBitmap(),
                        item.getSubtitleHighlight(), composer, 0, 16);
                // Closes this branch's text column before its replace group ends.
                composer.endNode();
                composer.endReplaceGroup();
            }
            // In grid cells the overlay is placed at top-start and emitted after either branch, so
            // its tint and checkbox cover the photo and the text.
            catchSelectionOverlay(boxScope, item.isSelected(), selectionMode, alignments.getTopStart(), composer, 3078);
            // Closes the clickable Box opened at the top of the body.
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
     * Shows a catch photo in a centered Box. A null photoPath draws the catches_empty placeholder.
     * Otherwise the image loads asynchronously with a crossfade, and an error icon is drawn on top
     * if the load fails. The request, the error flag and the state callback occupy remembered
     * slots in that fixed order; reordering those rememberedValue calls would hand each the object
     * stored for another. Bit 8 of defaults means modifier was omitted.
     */
    private static final void catchCellPhoto(String photoPath, String contentDescription, long placeholderColor,
            Modifier modifier, Composer composer, int changed, int defaults) {
        int dirty = changed;
        Composer restartComposer = composer.startRestartGroup(377571633);
        if ((changed & 6) == 0) {
            dirty = (restartComposer.changed(photoPath) ? 4 : 2) | changed;
        }
        if ((changed & 0x30) == 0) {
            dirty |= restartComposer.changed(contentDescription) ? 32 : 16;
        }
        // A defaulted modifier marks its slot (0xc00) as settled without a comparison, in the same
        // way as in catchGridCell.
        int modifierDefault = defaults & 8;
        Modifier photoModifier;
        if (modifierDefault != 0) {
            dirty |= 0xc00;
            photoModifier = modifier;
        } else if ((changed & 0xc00) == 0) {
            photoModifier = modifier;
            dirty |= restartComposer.changed(modifier) ? 2048 : 1024;
        } else {
            photoModifier = modifier;
        }
        // The skip test covers the photoPath, contentDescription and modifier slots plus the force
        // bit.
        if (restartComposer.shouldExecute((dirty & 0x413) != 1042, dirty & 1)) {
            if (modifierDefault != 0) {
                photoModifier = Modifier.INSTANCE;
            }
            if (ComposerTracing.isTraceInProgress()) {
                ComposerTracing.traceEventStart(377571633, dirty, -1,
                        "com.melvenix.fishingpoints.catches.list.ui.CatchCellPhoto (CatchCells.kt:446)");
            }
            // A transparent background is applied before materializing, and the Box centers
            // whichever image it draws.
            Modifier backgroundModifier = BrushModifierKt.backgroundDefault(photoModifier,
                    ColorMath.INSTANCE.getTransparent(), null, 2, null);
            MeasurePolicy boxPolicy = BoxMeasurer.boxMeasurePolicy(Alignment.INSTANCE.getCenter(), false);
            int keyHash = Long.hashCode(CompositeKeyHash.currentCompositeKeyHash(restartComposer, 0));
            CompositionLocalMap localMap = restartComposer.getCurrentCompositionLocalMap();
            Modifier materialized = ComposeModifierChain.materialize(restartComposer, backgroundModifier);
            LayoutNodeFactory.Companion nodeFactory = LayoutNodeFactory.INSTANCE;
            Function0 constructor = nodeFactory.getConstructor();
            if (restartComposer.getApplier() == null) {
                CompositeKeyHash.invalidApplier();
            }
            restartComposer.startReusableNode();
            if (restartComposer.getInserting()) {
                restartComposer.createNode(constructor);
            } else {
                restartComposer.useNode();
            }
            Composer updater = Updater.of(restartComposer);
            Updater.set(updater, boxPolicy, nodeFactory.getSetMeasurePolicy());
            Updater.set(updater, localMap, nodeFactory.getSetResolvedCompositionLocals());
            Updater.setCompositeKeyHash(updater, keyHash, nodeFactory.getSetCompositeKeyHash());
            Updater.reconcile(updater, nodeFactory.getApplyOnDeactivatedNodeAssertion());
            Updater.set(updater, materialized, nodeFactory.getSetModifier());
            BoxScopeInstance boxScope = BoxScopeInstance.INSTANCE;
            // For a null path, the placeholder drawable is scaled with Fit to the full box, using
            // the caller's content description. dirty & 0x70 forwards that description's change
            // bits to the image call.
            if (photoPath == null) {
                restartComposer.startReplaceGroup(671665941);
                Painter placeholder = PainterResources.painterResource(R.drawable.catches_empty, restartComposer, 6);
                ContentScale fit = ContentScale.INSTANCE.getFit();
                ImagePainter.image(placeholder, contentDescription, SizeModifiers.fillMaxSize(Modifier.INSTANCE, 0.0F, 1, null),
                        null, fit, 0.0F, null, restartComposer, Painter.$stable | 0x6180 | dirty & 0x70, 104);
                restartComposer.endReplaceGroup();
            } else {
                restartComposer.startReplaceGroup(671957279);
                // The local Context is read from the composition because the image request builder
                // needs it.
                Context context = (Context) restartComposer.consume(AndroidCompositionLocals_androidKt.getLocalContext());
                int pathFlags = dirty & 0xe;
                // pathFlags equals 4 only when photoPath's slot reads changed, and then the
                // remembered request is rebuilt. Example: recomposing with a new path makes
                // changed(photoPath) true, the slot becomes 4, and a fresh request with a 350 ms
                // crossfade replaces the stored one. With the same path the slot is 2 and the
                // stored request is reused.
                int pathChanged = pathFlags == 4 ? 1 : 0;
                Object request = restartComposer.rememberedValue();
                if (pathChanged != 0 || request == Composer.INSTANCE.getEmpty()) {
                    request = RequestUtils.crossfade(new ImageRequest.Builder(context).data(photoPath), 350).build();
                    restartComposer.updateRememberedValue(request);
                }
                ImageRequest imageRequest = (ImageRequest) request;
                int pathChangedForState = pathFlags == 4 ? 1 : 0;
                Object state = restartComposer.rememberedValue();
                // The error flag is recreated as false on each path change, so a failure on the
                // previous photo does not leave the error icon over a new one.
                if (pathChangedForState != 0 || state == Composer.INSTANCE.getEmpty()) {
                    state = ComposeState.mutableStateOf(Boolean.FALSE, null, 2, null);
                    restartComposer.updateRememberedValue(state);
                }
                MutableState loadError = (MutableState) state;
                ContentScale.Companion contentScales = ContentScale.INSTANCE;
                ContentScale crop = contentScales.getCrop();
                Modifier.Companion modifierCompanion = Modifier.INSTANCE;
                Modifier fillModifier = SizeModifiers.fillMaxSize(modifierCompanion, 0.0F, 1, null);
                // The state callback is rebuilt whenever the error-state object changes, so it
                // writes into the current flag rather than one dropped on a path change.
                boolean stateChanged = restartComposer.changed(loadError);
                Object onState = restartComposer.rememberedValue();
                if (stateChanged || onState == Composer.INSTANCE.getEmpty()) {
                    onState = (Function1<AsyncImagePainter.State, Unit>) imageState -> onImageLoadState(loadError, imageState);
                    restartComposer.updateRememberedValue(onState);
                }
                Function1 onStateChange = (Function1) onState;
                int descriptionFlags = dirty & 0x70;
                // The image is cropped to fill the box. onStateChange receives each load state and
                // updates loadError, which this composition reads just below.
                AsyncImage.asyncImage(imageRequest, contentDescription, fillModifier, null, onStateChange, null, crop, 0.0F,
                        null, 0, false, restartComposer, descriptionFlags | 0x180180, 0, 1960);
                // error icon over the photo when loading failed
                if (hasLoadError(loadError)) {
                    restartComposer.startReplaceGroup(672880056);
                    // Inside scaling keeps the error icon at its natural size unless it is larger
                    // than the box, in which case it shrinks to fit.
                    Painter errorIcon = PainterResources.painterResource(R.drawable.no_photo_icon_error, restartComposer, 6);
                    ContentScale inside = contentScales.getInside();
                    ImagePainter.image(errorIcon, contentDescription, SizeModifiers.fillMaxSize(modifierCompanion, 0.0F, 1, null),
                            null, inside, 0.0F, null, restartComposer, Painter.$stable | 0x6180 | descriptionFlags, 104);
                    restartComposer.endReplaceGroup();
                } else {
                    // An empty replace group keeps the group structure parallel to the error
                    // branch when no error is shown.
                    restartComposer.startReplaceGroup(673158219);
                    restartComposer.endReplaceGroup();
                }
                // Closes the replace group of the non-null path branch before the Box node ends.
                restartComposer.endReplaceGroup();
            }
            restartComposer.endNode();
            if (ComposerTracing.isTraceInProgress()) {
                ComposerTracing.traceEventEnd();
            }
        } else {
            restartComposer.skipToGroupEnd();
        }
        RecomposeScope recomposeScope = restartComposer.endRestartGroup();
        if (recomposeScope != null) {
            Modifier finalModifier = photoModifier;
            recomposeScope.updateScope((nextComposer, ignoredChanged) -> catchCellPhotoUpdate(photoPath, contentDescription,
                    placeholderColor, finalModifier, changed, defaults, nextComposer, ignoredChanged));
        }
    }

    /**
     * Reads the Boolean error flag. The state starts as Boolean.FALSE and onImageLoadState writes
     * only booleans, so the cast holds. Reading it inside composition subscribes catchCellPhoto to
     * later changes.
     */
    private static final boolean hasLoadError(MutableState mutableState) {
        return (Boolean) mutableState.getValue();
    }

    /**
     * Writing the state invalidates the composition that read it through hasLoadError, so the
     * error icon appears or disappears on the next frame.
     */
    private static final void setLoadError(MutableState mutableState, boolean failed) {
        mutableState.setValue(failed);
    }

    /**
     * An Error state sets the flag to true and any other state clears it, so a later successful
     * load removes the error icon.
     */
    private static final Unit onImageLoadState(MutableState mutableState, AsyncImagePainter.State imageState) {
        setLoadError(mutableState, imageState instanceof AsyncImagePainter.State.Error);
        return Unit.INSTANCE;
    }

    /**
     * Restart entry registered after a normal run of catchSelectionOverlay. The original changed
     * bits get the force bit 0 before updateChangedFlags, so the re-run executes its body instead
     * of skipping. ignoredChanged is not used.
     */
    public static Unit selectionOverlayUpdate(BoxScope boxScope, boolean selected, boolean selectionMode,
            Alignment alignment, int changed, Composer composer, int ignoredChanged) {
        catchSelectionOverlay(boxScope, selected, selectionMode, alignment, composer,
                ChangedFlags.updateChangedFlags(changed | 1));
        return Unit.INSTANCE;
    }

    /**
     * Restart entry for the early-return path taken when selectionMode is false. It re-invokes
     * catchSelectionOverlay in the same way as selectionOverlayUpdate, so both paths restart
     * identically.
     */
    public static Unit selectionOverlayRetry(BoxScope boxScope, boolean selected, boolean selectionMode,
            Alignment alignment, int changed, Composer composer, int ignoredChanged) {
        catchSelectionOverlay(boxScope, selected, selectionMode, alignment, composer,
                ChangedFlags.updateChangedFlags(changed | 1));
        return Unit.INSTANCE;
    }

    /**
     * Restart entry for subtitleBubble. It passes the modifier, bitmap and highlight as resolved
     * at the end of the previous run, together with the original defaults mask.
     */
    public static Unit subtitleBubbleUpdate(SubtitleType subtitleType, String text, long contentColor,
            long backgroundColor, Modifier modifier, Bitmap locationBitmap, IntRange highlight, int changed,
            int defaults, Composer composer, int ignoredChanged) {
        subtitleBubble(subtitleType, text, contentColor, backgroundColor, modifier, locationBitmap, highlight, composer,
                ChangedFlags.updateChangedFlags(changed | 1), defaults);
        return Unit.INSTANCE;
    }

    /**
     * Restart entry for catchGridCell: the force bit is added and defaults is passed through, so
     * an omitted modifier is still resolved to Modifier.INSTANCE.
     */
    public static Unit catchGridCellUpdate(CatchListItem item, boolean selectionMode, Function0 onClick,
            Function0 onLongClick, Modifier modifier, int changed, int defaults, Composer composer,
            int ignoredChanged) {
        catchGridCell(item, selectionMode, onClick, onLongClick, modifier, composer,
                ChangedFlags.updateChangedFlags(changed | 1), defaults);
        return Unit.INSTANCE;
    }

    /**
     * List form of a catch cell: a full-width white card with zero elevation whose corner shape
     * depends on the row's place in its group. Its body is listRowContent with a black title and
     * LIST bubble colors. Bit 0x10 of defaults marks an omitted modifier and bit 0x20 an omitted
     * groupIndex.
     */
    public static final void catchListRow(CatchListItem item, boolean selectionMode, Function0 onClick,
            Function0 onLongClick, Modifier modifier, GroupIndex groupIndex, Composer composer, int changed,
            int defaults) {
        int dirty = changed;
        Composer restartComposer = composer.startRestartGroup(1348145991);
        if ((changed & 6) == 0) {
            // If the caller set bit 8 in the item's slot, the item is compared by identity;
            // otherwise by equality.
            dirty = (((changed & 8) == 0 ? restartComposer.changed(item) : restartComposer.changedInstance(item)) ? 4 : 2)
                    | changed;
        }
        if ((changed & 0x30) == 0) {
            dirty |= restartComposer.changed(selectionMode) ? 32 : 16;
        }
        if ((changed & 0x180) == 0) {
            dirty |= restartComposer.changedInstance(onClick) ? 256 : 128;
        }
        if ((changed & 0xc00) == 0) {
            dirty |= restartComposer.changedInstance(onLongClick) ? 2048 : 1024;
        }
        int modifierDefault = defaults & 0x10;
        Modifier rowModifier;
        if (modifierDefault != 0) {
            dirty |= 0x6000;
            rowModifier = modifier;
        } else if ((changed & 0x6000) == 0) {
            rowModifier = modifier;
            dirty |= restartComposer.changed(modifier) ? 16384 : 8192;
        } else {
            rowModifier = modifier;
        }
        // When groupIndex is omitted it resolves to SINGLE, giving a fully rounded card. Otherwise
        // its ordinal is compared, and null compares as -1.
        int groupDefault = defaults & 0x20;
        int groupFlags = 196608;
        if (groupDefault == 0) {
            if ((0x30000 & changed) == 0) {
                groupFlags = restartComposer.changed(groupIndex == null ? -1 : groupIndex.ordinal()) ? 131072 : 65536;
                dirty |= groupFlags;
            }
        } else {
            dirty |= groupFlags;
        }
        GroupIndex position;
        // 0x12493 adds the groupIndex slot to the mask. The body is skipped only if all six slots
        // read unchanged and the force bit is clear.
        if (restartComposer.shouldExecute((0x12493 & dirty) != 74898, dirty & 1)) {
            if (modifierDefault != 0) {
                rowModifier = Modifier.INSTANCE;
            }
            // The default position is substituted only inside the executing branch, matching how
            // the modifier default is handled.
            if (groupDefault != 0) {
                position = GroupIndex.SINGLE;
            } else {
                position = groupIndex;
            }
            if (ComposerTracing.isTraceInProgress()) {
                ComposerTracing.traceEventStart(1348145991, dirty, -1,
                        "com.melvenix.fishingpoints.catches.list.ui.CatchListRow (CatchCells.kt:129)");
            }
            ColorMath.Companion companion = ColorMath.INSTANCE;
            long baseColor = companion.getWhite();
            long primaryBaseColor = companion.getBlack();
            // List rows always use LIST bubble colors, which depend only on whether the item is
            // muted.
            ColorPair bubbleColors = catchBubbleColors(BubbleStyle.LIST, item.isMuted(), restartComposer, 6);
            Modifier fillModifier = SizeModifiers.fillMaxWidth(rowModifier, 0.0F, 1, null);
            // Example: in a group of three rows, the first gets FIRST and rounds only its top
            // corners, the middle one is square, and the last rounds its bottom corners, so
            // adjacent rows read as one card.
            CornerShape rowShape = rowCornerShape(position);
            CardDefaults cardDefaults = CardDefaults.INSTANCE;
            // The card body captures primaryBaseColor (black) as the title color and the bubble
            // colors computed above.
            CardKt.card(fillModifier, rowShape, cardDefaults.cardColors(baseColor, 0L, 0L, 0L, restartComposer, 24582, 14),
                    cardDefaults.cardElevation(DpUnits.toDp(0.0F), 0.0F, 0.0F, 0.0F, 0.0F, 0.0F, restartComposer, 1572870, 62),
                    null,
                    ComposableLambdas.composableLambda(-1893357803, true,
                    (Function3<CellScope, Composer, Integer, Unit>) (cellScope, contentComposer, contentChanged) ->
                    listRowContent(selectionMode, onLongClick, onClick, item, primaryBaseColor, bubbleColors, cellScope,
                    contentComposer, contentChanged), restartComposer, 54), restartComposer, 196608, 16);
            if (ComposerTracing.isTraceInProgress()) {
                ComposerTracing.traceEventEnd();
            }
        } else {
            restartComposer.skipToGroupEnd();
            // On skip, position keeps the raw argument, possibly null when defaulted. Because
            // defaults is forwarded, the restarted call resolves it to SINGLE again.
            position = groupIndex;
        }
        RecomposeScope recomposeScope = restartComposer.endRestartGroup();
        if (recomposeScope != null) {
            Modifier finalModifier = rowModifier;
            // finalPosition is captured so the restart lambda re-invokes catchListRow with the
            // same position as this run.
            GroupIndex finalPosition = position;
            recomposeScope.updateScope((nextComposer, ignoredChanged) -> catchListRowUpdate(item, selectionMode, onClick,
                    onLongClick, finalModifier, finalPosition, changed, defaults, nextComposer, ignoredChanged));
        }
    }

    /**
     * Draws a rounded label: a 10dp icon chosen by subtitleType, a 4dp gap, then single-line text
     * with an optional highlight range. Bit 0x10 of defaults marks an omitted modifier, 0x20 an
     * omitted locationBitmap and 0x40 an omitted highlight. The bitmap and highlight are compared
     * by identity when supplied.
     */
    private static final void subtitleBubble(SubtitleType subtitleType, String text, long contentColor,
            long backgroundColor, Modifier modifier, Bitmap locationBitmap, IntRange highlight, Composer composer,
            int changed, int defaults) {
        int dirty = changed;
        Composer restartComposer = composer.startRestartGroup(1969615257);
        if ((changed & 6) == 0) {
            // The enum is compared by its ordinal rather than by reference.
            dirty = (restartComposer.changed(subtitleType.ordinal()) ? 4 : 2) | changed;
        }
        if ((changed & 0x30) == 0) {
            dirty |= restartComposer.changed(text) ? 32 : 16;
        }
        if ((changed & 0x180) == 0) {
            // The color longs are compared by value, so the same color passed again keeps the slot
            // unchanged.
            dirty |= restartComposer.changed(contentColor) ? 256 : 128;
        }
        if ((changed & 0xc00) == 0) {
            dirty |= restartComposer.changed(backgroundColor) ? 2048 : 1024;
        }
        int modifierDefault = defaults & 0x10;
        Modifier bubbleModifier;
        if (modifierDefault != 0) {
            dirty |= 0x6000;
            bubbleModifier = modifier;
        } else if ((changed & 0x6000) == 0) {
            bubbleModifier = modifier;
            dirty |= restartComposer.changed(modifier) ? 16384 : 8192;
        } else {
            bubbleModifier = modifier;
        }
        int bitmapDefault = defaults & 0x20;
        Bitmap bitmap;
        if (bitmapDefault != 0) {
            // A defaulted bitmap marks its slot settled (0x30000) and is replaced with null once
            // the body runs.
            dirty |= 0x30000;
            bitmap = locationBitmap;
        } else if ((0x30000 & changed) == 0) {
            bitmap = locationBitmap;
            dirty |= restartComposer.changedInstance(locationBitmap) ? 131072 : 65536;
        } else {
            bitmap = locationBitmap;
        }
        int highlightDefault = defaults & 0x40;
        IntRange range;
        if (highlightDefault != 0) {
            dirty |= 0x180000;
            range = highlight;
        } else if ((0x180000 & changed) == 0) {
            range = highlight;
            dirty |= restartComposer.changedInstance(highlight) ? 1048576 : 524288;
        } else {
            range = highlight;
        }
        IntRange textHighlight;
        // 0x92493 covers all seven parameter slots plus the force bit; the body is skipped only
        // when every slot reads unchanged.
        if (restartComposer.shouldExecute((0x92493 & dirty) != 599186, dirty & 1)) {
            if (modifierDefault != 0) {
                bubbleModifier = Modifier.INSTANCE;
            }
            // textHighlight starts null and takes range only when the caller supplied a highlight,
            // so a defaulted highlight shows the text without emphasis.
            textHighlight = null;
            if (bitmapDefault != 0) {
                bitmap = null;
            }
            if (highlightDefault == 0) {
                textHighlight = range;
            }
            if (ComposerTracing.isTraceInProgress()) {
                ComposerTracing.traceEventStart(1969615257, dirty, -1,
                        "com.melvenix.fishingpoints.catches.list.ui.CatchSubtitleBubble (CatchCells.kt:358)");
            }
            // The background is painted in backgroundColor with 6dp rounded corners before 6dp
            // horizontal and 2dp vertical padding is applied, so the color extends behind the
            // padding.
            Modifier paddedModifier = PaddingModifiers.paddingSymmetric(BrushModifierKt.background(bubbleModifier,
                    backgroundColor, CornerShapes.rounded(DpUnits.toDp(6.0F))), DpUnits.toDp(6.0F), DpUnits.toDp(2.0F));
            Alignment.Vertical centerVertically = Alignment.INSTANCE.getCenterVertically();
            // The Row centers the icon and the text vertically against each other.
            MeasurePolicy rowPolicy = RowMeasurePolicies.rowMeasurePolicy(Arrangement.INSTANCE.getStart(),
                    centerVertically, restartComposer, 48);
            int keyHash = Long.hashCode(CompositeKeyHash.currentCompositeKeyHash(restartComposer, 0));
            CompositionLocalMap localMap = restartComposer.getCurrentCompositionLocalMap();
            Modifier materialized = ComposeModifierChain.materialize(restartComposer, paddedModifier);
            LayoutNodeFactory.Companion nodeFactory = LayoutNodeFactory.INSTANCE;
            Function0 constructor = nodeFactory.getConstructor();
            if (restartComposer.getApplier() == null) {
                CompositeKeyHash.invalidApplier();
            }
            restartComposer.startReusableNode();
            if (restartComposer.getInserting()) {
                restartComposer.createNode(constructor);
            } else {
                restartComposer.useNode();
            }
            Composer updater = Updater.of(restartComposer);
            Updater.set(updater, rowPolicy, nodeFactory.getSetMeasurePolicy());
            Updater.set(updater, localMap, nodeFactory.getSetResolvedCompositionLocals());
            Updater.setCompositeKeyHash(updater, keyHash, nodeFactory.getSetCompositeKeyHash());
            Updater.reconcile(updater, nodeFactory.getApplyOnDeactivatedNodeAssertion());
            Updater.set(updater, materialized, nodeFactory.getSetModifier());
            RowScopeInstance rowScope = RowScopeInstance.INSTANCE;
            Modifier.Companion modifierCompanion = Modifier.INSTANCE;
            Modifier iconModifier = SizeModifiers.size(modifierCompanion, DpUnits.toDp(10.0F));
            // Each subtitle type shows its own 10dp icon tinted with contentColor. dirty << 3 &
            // 0x1c00 moves contentColor's change bits from its third-parameter slot (0x380) to the
            // fourth slot, where the icon call takes its tint.
            switch (subtitleType) {
                case CATCH_DATE:
                    restartComposer.startReplaceGroup(-1809834316);
                    IconKt.painterIcon(PainterResources.painterResource(R.drawable.ic_catch_hook, restartComposer, 6), null,
                            iconModifier, contentColor, restartComposer, Painter.$stable | 0x1b0 | dirty << 3 & 0x1c00, 0);
                    restartComposer.endReplaceGroup();
                    break;
                case EDIT_DATE:
                    restartComposer.startReplaceGroup(-1809583650);
                    IconKt.vectorIcon(EditIcons.getEdit(AppIcons.Default.INSTANCE), null, iconModifier, contentColor,
                            restartComposer, dirty << 3 & 0x1c00 | 0x1b0, 0);
                    restartComposer.endReplaceGroup();
                    break;
                case CREATE_DATE:
                    restartComposer.startReplaceGroup(-1809340145);
                    IconKt.painterIcon(PainterResources.painterResource(R.drawable.ic_calendar_add_on, restartComposer, 6),
                            null, iconModifier, contentColor, restartComposer,
                            Painter.$stable | 0x1b0 | dirty << 3 & 0x1c00, 0);
                    restartComposer.endReplaceGroup();
                    break;
                case LENGTH:
                    restartComposer.startReplaceGroup(-1809086720);
                    IconKt.vectorIcon(LengthIcons.getLength(AppIcons.Default.INSTANCE), null, iconModifier, contentColor,
                            restartComposer, dirty << 3 & 0x1c00 | 0x1b0, 0);
                    restartComposer.endReplaceGroup();
                    break;
                case WEIGHT:
                    restartComposer.startReplaceGroup(-1808849787);
                    IconKt.vectorIcon(WeightIcons.getWeight(AppIcons.Default.INSTANCE), null, iconModifier, contentColor,
                            restartComposer, dirty << 3 & 0x1c00 | 0x1b0, 0);
                    restartComposer.endReplaceGroup();
                    break;
                case NOTES:
                    restartComposer.startReplaceGroup(-1808618248);
                    IconKt.vectorIcon(NotesIcons.getNotes(MirroredIcons.INSTANCE), null, iconModifier, contentColor,
                            restartComposer, dirty << 3 & 0x1c00 | 0x1b0, 0);
                    restartComposer.endReplaceGroup();
                    break;
                case LOCATION:
                    restartComposer.startReplaceGroup(-1997996928);
                    // Location subtitles show the caller's bitmap, untinted, when one is present;
                    // otherwise they show the vector location icon tinted like the others.
                    if (bitmap != null) {
                        restartComposer.startReplaceGroup(-1808345386);
                        ImagePainter.bitmapImage(ImageConverter.asImageBitmap(bitmap), null, iconModifier, null, null, 0.0F,
                                null, 0, restartComposer, 432, 248);
                        restartComposer.endReplaceGroup();
                    } else {
                        restartComposer.startReplaceGroup(-1808116079);
                        IconKt.vectorIcon(LocationIcons.getLocation(AppIcons.Default.INSTANCE), null, iconModifier,
                                contentColor, restartComposer, dirty << 3 & 0x1c00 | 0x1b0, 0);
                        restartComposer.endReplaceGroup();
                    }
                    restartComposer.endReplaceGroup();
                    break;
                default:
                    restartComposer.startReplaceGroup(-1998044441);
                    restartComposer.endReplaceGroup();
                    Assertions.noWhenBranchMatched();
                    return;
            }
            // A 4dp gap separates the icon from the text in every branch that reaches here.
            Spacer.spacer(SizeModifiers.width(modifierCompanion, DpUnits.toDp(4.0F)), restartComposer, 6);
            TextStyle bubbleStyle = FishingPointsThemeAccessor.INSTANCE.getTypography(restartComposer, 6).getLabelStyle();
            // 11.5sp single-line label using the theme's label style, ellipsized when too long.
            // dirty & 0x380 forwards contentColor's change bits, which already sit in the slot
            // where the text call takes its color.
            TextKt.text(SpannableTextUtils.withHighlight(text, textHighlight), null, contentColor, null,
                    TextUnits.sp(11.5), null, null, null, 0L, null, null, 0L, TextOverflow.INSTANCE.getEllipsis(), false,
                    1, 0, null, null, bubbleStyle, restartComposer, dirty & 0x380 | 0x6000, 24960, 241642);
            restartComposer.endNode();
            if (ComposerTracing.isTraceInProgress()) {
                ComposerTracing.traceEventEnd();
            }
        } else {
            restartComposer.skipToGroupEnd();
            // On skip, the raw highlight argument goes to the restart lambda. With the defaults
            // mask forwarded, a defaulted highlight is cleared again when the call re-runs.
            textHighlight = range;
        }
        RecomposeScope recomposeScope = restartComposer.endRestartGroup();
        if (recomposeScope != null) {
            Modifier finalModifier = bubbleModifier;
            Bitmap finalBitmap = bitmap;
            IntRange finalHighlight = textHighlight;
            recomposeScope.updateScope((nextComposer, ignoredChanged) -> subtitleBubbleUpdate(subtitleType, text,
                    contentColor, backgroundColor, finalModifier, finalBitmap, finalHighlight, changed, defaults,
                    nextComposer, ignoredChanged));
        }
    }

    /**
     * Returns the content color (text and icon) and container color of a subtitle bubble. It opens
     * no restart group: it runs inline in the caller's composition and reads the primaryColor
     * resource on each call. ColorMath.copy with mask 14 replaces only the alpha and keeps the
     * color channels.
     */
    private static final ColorPair catchBubbleColors(BubbleStyle bubbleStyle, boolean muted, Composer composer,
            int changed) {
        if (ComposerTracing.isTraceInProgress()) {
            ComposerTracing.traceEventStart(948292242, changed, -1,
                    "com.melvenix.fishingpoints.catches.list.ui.catchBubbleColors (CatchCells.kt:78)");
        }
        long primaryTextColor = ColorResources.colorResource(R.color.primaryColor, composer, 6);
        ColorPair colorPair;
        switch (bubbleStyle) {
            case LIST:
                {
                    // Example for LIST: an unmuted item gives primary text on primary at 15%
                    // alpha. A muted item gives black at 60% alpha on black at 10% alpha, because
                    // primaryTextColor is switched to black before the container is derived.
                    long dateTextColor = muted
                            ? ColorMath.copy(ColorMath.INSTANCE.getBlack(), 0.6F, 0.0F, 0.0F, 0.0F, 14, null)
                            : primaryTextColor;
                    float containerAlpha;
                    if (muted) {
                        primaryTextColor = ColorMath.INSTANCE.getBlack();
                        containerAlpha = 0.1F;
                    } else {
                        containerAlpha = 0.15F;
                    }
                    long containerColor = ColorMath.copy(primaryTextColor, containerAlpha, 0.0F, 0.0F, 0.0F, 14, null);
                    colorPair = new ColorPair(dateTextColor, containerColor, null);
                    break;
                }
            // GRID applies the same rules as LIST. It is used for grid cells without a photo,
            // whose bubble sits on the white card.
            case GRID:
                {
                    long dateTextColor = muted
                            ? ColorMath.copy(ColorMath.INSTANCE.getBlack(), 0.6F, 0.0F, 0.0F, 0.0F, 14, null)
                            : primaryTextColor;
                    float containerAlpha;
                    if (muted) {
                        primaryTextColor = ColorMath.INSTANCE.getBlack();
                        containerAlpha = 0.1F;
                    } else {
                        containerAlpha = 0.15F;
                    }
                    long containerColor = ColorMath.copy(primaryTextColor, containerAlpha, 0.0F, 0.0F, 0.0F, 14, null);
                    colorPair = new ColorPair(dateTextColor, containerColor, null);
                    break;
                }
            // Over a photo, an unmuted item gets white text on primary at 75% alpha, and a muted
            // item gets black at 80% alpha on white at 50% alpha. Both keep the text readable over
            // arbitrary image content.
            case GRID_ON_IMAGE:
                {
                    ColorMath.Companion colors = ColorMath.INSTANCE;
                    long dateTextColor = muted
                            ? ColorMath.copy(colors.getBlack(), 0.8F, 0.0F, 0.0F, 0.0F, 14, null)
                            : colors.getWhite();
                    long containerColor = muted
                            ? ColorMath.copy(colors.getWhite(), 0.5F, 0.0F, 0.0F, 0.0F, 14, null)
                            : ColorMath.copy(primaryTextColor, 0.75F, 0.0F, 0.0F, 0.0F, 14, null);
                    colorPair = new ColorPair(dateTextColor, containerColor, null);
                    break;
                }
            default:
                Assertions.noWhenBranchMatched();
                return null;
        }
        if (ComposerTracing.isTraceInProgress()) {
            ComposerTracing.traceEventEnd();
        }
        return colorPair;
    }

    /**
     * Chooses the card shape from the row's position in its group, with corners given in
     * top-start, top-end, bottom-end, bottom-start order. FIRST rounds the two top corners, LAST
     * the two bottom corners, MIDDLE none, and SINGLE all four, each by cornerRadius.
     */
    private static final CornerShape rowCornerShape(GroupIndex groupIndex) {
        switch (groupIndex) {
            case FIRST:
                return CornerShapes.roundedCorners(cornerRadius, cornerRadius, 0.0F, 0.0F, 12, null);
            case LAST:
                return CornerShapes.roundedCorners(0.0F, 0.0F, cornerRadius, cornerRadius, 3, null);
            case MIDDLE:
                return CornerShapes.rounded(DpUnits.toDp(0.0F));
            case SINGLE:
                return CornerShapes.rounded(cornerRadius);
            default:
                Assertions.noWhenBranchMatched();
                return null;
        }
    }

    /**
     * Restart entry for catchListRow. The force bit is added and defaults is forwarded, so an
     * omitted modifier or groupIndex is resolved again on the re-run.
     */
    public static Unit catchListRowUpdate(CatchListItem item, boolean selectionMode, Function0 onClick,
            Function0 onLongClick, Modifier modifier, GroupIndex groupIndex, int changed, int defaults,
            Composer composer, int ignoredChanged) {
        catchListRow(item, selectionMode, onClick, onLongClick, modifier, groupIndex, composer,
                ChangedFlags.updateChangedFlags(changed | 1), defaults);
        return Unit.INSTANCE;
    }

    /**
     * Restart entry for catchCellPhoto. The force bit makes the body run, and the photoPath slot
     * is compared again, so the remembered request is kept unless the path changed.
     */
    public static Unit catchCellPhotoUpdate(String photoPath, String contentDescription, long placeholderColor,
            Modifier modifier, int changed, int defaults, Composer composer, int ignoredChanged) {
        catchCellPhoto(photoPath, contentDescription, placeholderColor, modifier, composer,
                ChangedFlags.updateChangedFlags(changed | 1), defaults);
        return Unit.INSTANCE;
    }
}
