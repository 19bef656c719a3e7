/*
 * Draws a full-width white card for one location next to an import error message. Inside a
 * 16dp-padded column it shows the location's display name with an icon chosen by its import file
 * type, then a spacer, then a nested column with a gray caption and an error-colored message.
 * errorLocationItem reads the changed flags to decide whether to emit or skip, and hands the card
 * a composable lambda that calls errorLocationItemContent. Afterwards it registers
 * errorLocationItemRecompose so the runtime can rerun the item with the same arguments.
 */
package unnamed;

import com.melvenix.fishingpoints.R;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.functions.Function3;

public abstract class ErrorLocationItemKt {
    /**
     * Rerun entry stored by updateScope. It ORs bit 0 into the original changed value before
     * updateChangedFlags, so the rerun carries the low bit that errorLocationItem passes to
     * shouldExecute.
     */
    public static Unit errorLocationItemRecompose(Modifier2 modifier, DisplayableLocation errorLocation, int changed, Composer composer, int changedFlags) {
        errorLocationItem(modifier, errorLocation, composer, RecomposeFlags.updateChangedFlags(changed | 1));
        return Unit.INSTANCE;
    }

    public static Unit errorLocationItemContent(DisplayableLocation errorLocation, ColumnScope columnScope, Composer composer, int changed) {
        // The first argument to shouldExecute is false only when bits 0 and 4 of changed read
        // exactly 16. For example, changed = 16 gives 16 & 17 = 16 and a false argument, while
        // changed = 17 gives 17 and a true one. When the body is skipped, skipToGroupEnd keeps the
        // earlier output.
        if (composer.shouldExecute((changed & 17) != 16, changed & 1)) {
            if (ComposerTracing.isTraceInProgress()) {
                ComposerTracing.traceEventStart(-1936812182, changed, -1, "com.melvenix.fishingpoints.importing.ui.ErrorLocationItem.<anonymous> (ErrorLocationItem.kt:34)");
            }
            Modifier2.Companion modifierCompanion = Modifier2.INSTANCE;
            Modifier2 paddedModifier = PaddingModifiers.padding(modifierCompanion, Dp.toDp(16.0f));
            Arrangement arrangement = Arrangement.INSTANCE;
            Arrangement.Vertical topArrangement = arrangement.getTop();
            Alignment.Companion alignment = Alignment.INSTANCE;
            // The outer node uses a column policy with top arrangement and start alignment over
            // the padded modifier. These values are computed before the node is opened because the
            // Updater calls below store them on it.
            MeasurePolicy measurePolicy = MeasurePolicies.columnMeasurePolicy(topArrangement, alignment.getStart(), composer, 0);
            int keyHash = Long.hashCode(CompositeKeyHash.currentCompositeKeyHash(composer, 0));
            CompositionLocalValues localValues = composer.getCurrentCompositionLocalMap();
            Modifier2 materializedModifier = ComposeModifierChain.materializeModifier(composer, paddedModifier);
            LayoutNodeFactory.Companion nodeFactory = LayoutNodeFactory.INSTANCE;
            Function0 constructor = nodeFactory.getConstructor();
            // Emitting a node needs an applier. A new node comes from the factory constructor only
            // while inserting; otherwise useNode reuses the node at this slot. Both paths must run
            // before the Updater writes.
            if (composer.getApplier() == null) {
                CompositeKeyHash.invalidApplier();
            }
            composer.startReusableNode();
            if (composer.getInserting()) {
                composer.createNode(constructor);
            } else {
                composer.useNode();
            }
            Composer nodeUpdater = Updater.wrap(composer);
            Updater.set(nodeUpdater, measurePolicy, nodeFactory.getSetMeasurePolicy());
            Updater.set(nodeUpdater, localValues, nodeFactory.getSetCompositionLocalMap());
            Updater.setInt(nodeUpdater, keyHash, nodeFactory.getSetCompositeKeyHash());
            Updater.applyNode(nodeUpdater, nodeFactory.getOnAttach());
            Updater.set(nodeUpdater, materializedModifier, nodeFactory.getSetModifier());
            RowScope rowScope = RowScope.INSTANCE;
            String displayName = errorLocation.getDisplayName();
            ImportFile.FileType type = errorLocation.getImportFile().getType();
            Painter icon;
            // Each file type opens its own replace group with a distinct key, so the painter slots
            // of one branch are not matched against another's when the type changes. UNKNOWN gives
            // a null icon inside an empty group.
            switch (type) {
                case GPX:
                    composer.startReplaceGroup(-1766233694);
                    icon = PainterResources.painterResource(R.drawable.ic_import_file_gpx, composer, 6);
                    composer.endReplaceGroup();
                    break;
                case KMZ:
                    composer.startReplaceGroup(-1766230174);
                    icon = PainterResources.painterResource(R.drawable.ic_import_file_kmz, composer, 6);
                    composer.endReplaceGroup();
                    break;
                case KML:
                    composer.startReplaceGroup(-1766226654);
                    icon = PainterResources.painterResource(R.drawable.ic_import_file_kml, composer, 6);
                    composer.endReplaceGroup();
                    break;
                case UNKNOWN:
                    icon = null;
                    composer.startReplaceGroup(1081660361);
                    composer.endReplaceGroup();
                    break;
                default:
                    composer.startReplaceGroup(-1766236329);
                    composer.endReplaceGroup();
                    KotlinErrors.noWhenBranchMatched();
                    return null;
            }
            IconLabelKt.iconLabel(null, displayName, icon, composer, Painter.MAX_SIZE << 6, 1);
            Spacer.spacer(SizeModifiers.width(modifierCompanion, Dp.toDp(12.0f)), composer, 6);
            // One 17sp line height is shared by both texts in the inner column.
            long lineHeight = TextUnits.sp(17);
            MeasurePolicy textMeasurePolicy = MeasurePolicies.columnMeasurePolicy(arrangement.getTop(), alignment.getStart(), composer, 0);
            int textKeyHash = Long.hashCode(CompositeKeyHash.currentCompositeKeyHash(composer, 0));
            CompositionLocalValues textLocalValues = composer.getCurrentCompositionLocalMap();
            Modifier2 textModifier = ComposeModifierChain.materializeModifier(composer, modifierCompanion);
            Function0 textConstructor = nodeFactory.getConstructor();
            if (composer.getApplier() == null) {
                CompositeKeyHash.invalidApplier();
            }
            composer.startReusableNode();
            if (composer.getInserting()) {
                composer.createNode(textConstructor);
            } else {
                composer.useNode();
            }
            Composer textUpdater = Updater.wrap(composer);
            Updater.set(textUpdater, textMeasurePolicy, nodeFactory.getSetMeasurePolicy());
            Updater.set(textUpdater, textLocalValues, nodeFactory.getSetCompositionLocalMap());
            Updater.setInt(textUpdater, textKeyHash, nodeFactory.getSetCompositeKeyHash());
            Updater.applyNode(textUpdater, nodeFactory.getOnAttach());
            Updater.set(textUpdater, textModifier, nodeFactory.getSetModifier());
            // The caption is gray at 12sp; the message below uses the theme's error color at 14sp.
            BasicText.text(StringResources.stringResource(R.string.string_import_file_content, composer, 6), null, ColorMath.ColorValue.getGray(), null, TextUnits.sp(12), null, null, null, 0L, null, null, lineHeight, 0, false, 0, 0, null, null, composer, 24960, 48, 260074);
            BasicText.text(StringResources.stringResource(R.string.string_import_error, composer, 6), null, AppTheme.INSTANCE.getColors(composer, 6).getError(), null, TextUnits.sp(14), null, null, null, 0L, null, null, lineHeight, 0, false, 0, 0, null, null, composer, 24576, 48, 260074);
            // The first endNode closes the inner text column and the second closes the padded
            // outer column, mirroring the two startReusableNode calls.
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

    public static final void errorLocationItem(final Modifier2 modifier, final DisplayableLocation errorLocation, Composer composer, final int changed) {
        int i = changed;
        Composer composerI = composer.startRestartGroup(1670711068);
        // i is built from changed. When bits 1–2 are clear, 4 is added if the modifier changed and
        // 2 if not. When bits 4–5 are clear, 32 or 16 is added for the location, compared with
        // changedInstance if bit 6 is set and with changed otherwise.
        if ((changed & 6) == 0) {
            i = (composerI.changed(modifier) ? 4 : 2) | changed;
        }
        if ((changed & 48) == 0) {
            i |= ((changed & 64) == 0 ? composerI.changed(errorLocation) : composerI.changedInstance(errorLocation)) ? 32 : 16;
        }
        // Example: with changed = 0 and neither argument changed, i = 2 | 16 = 18 and 18 & 19 =
        // 18, so the first argument is false. A changed modifier gives i = 20, and 20 & 19 = 16,
        // so the card is emitted.
        if (composerI.shouldExecute((i & 19) != 18, i & 1)) {
            if (ComposerTracing.isTraceInProgress()) {
                ComposerTracing.traceEventStart(1670711068, i, -1, "com.melvenix.fishingpoints.importing.ui.ErrorLocationItem (ErrorLocationItem.kt:26)");
            }
            Modifier2 cardModifier = SizeModifiers.fillMaxWidth(modifier, 0.0f, 1, null);
            RoundedShape shape = ShapeUtilsKt.roundedCornerShape(Dp.toDp(8.0f));
            CardStyleDefaults cardDefaults = CardStyleDefaults.INSTANCE;
            // The card has white colors and 1dp elevation over the full-width, 8dp-rounded
            // modifier. Its content lambda uses the same key as the trace call in
            // errorLocationItemContent and captures errorLocation.
            CardLayout.card(cardModifier, shape, cardDefaults.cardColors(ColorMath.ColorValue.getWhite(), 0L, 0L, 0L, composerI, 24582, 14),
                    cardDefaults.cardElevation(Dp.toDp(1.0f), 0.0f, 0.0f, 0.0f, 0.0f, 0.0f, composerI, 1572870, 62), null,
                    ComposableLambdas.composableLambda(-1936812182, true, (Function3<ColumnScope, Composer, Integer, Unit>) (columnScope, contentComposer, contentChanged) -> errorLocationItemContent(errorLocation, columnScope, contentComposer, contentChanged), composerI,
                    54), composerI, 196608, 16);
            if (ComposerTracing.isTraceInProgress()) {
                ComposerTracing.traceEventEnd();
            }
        } else {
            composerI.skipToGroupEnd();
        }
        // A scope is registered only when endRestartGroup returns one; the stored lambda replays
        // the call with the original modifier, location and changed value.
        RecomposeScope recomposeScopeL = composerI.endRestartGroup();
        if (recomposeScopeL != null) {
            recomposeScopeL.updateScope((givenComposer, changedFlags) -> errorLocationItemRecompose(modifier, errorLocation, changed, givenComposer, changedFlags));
        }
    }
}
