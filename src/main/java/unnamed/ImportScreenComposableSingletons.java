/*
 * Holds the composable lambdas for an import screen: two list-item spacers and seven previews that
 * render ImportScreen.content with fixed sample data. Each lambda is created once, in a static
 * field, through ComposableLambdas.lambdaInstance. Its key is the same number its body passes to
 * traceEventStart. Each preview body reads a Context from the composition to build a
 * RelativeDateFormatter and remembers three no-op callbacks so the same instances survive
 * recomposition. It then calls ImportScreen.content with its sample list, flags and packed change
 * masks. When the composer reports that nothing changed, the body skips its whole group instead.
 */
package unnamed;

import android.content.Context;

import androidx.compose.ui.platform.AndroidCompositionLocals_androidKt;

import com.melvenix.fishingpoints.database.models.builders.FP_NewLocationBuilder;
import com.melvenix.fishingpoints.database.models.builders.FP_NewTrotlineBuilder;

import java.util.List;

import kotlin.Unit;
import kotlin.collections.CollectionsKt;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.functions.Function2;
import kotlin.jvm.functions.Function3;

public final class ImportScreenComposableSingletons {
    /**
     * Single shared instance; the lambdas themselves live in static fields, so every caller gets
     * the same objects.
     */
    public static final ImportScreenComposableSingletons INSTANCE = new ImportScreenComposableSingletons();

    /**
     * Created during class initialization; the key 1215397734 matches the one topSpacer passes to
     * traceEventStart.
     */
    private static Function3 topSpacerLambda = ComposableLambdas.lambdaInstance(1215397734, false,
            (Function3<Transformer3, Composer, Integer, Unit>) ImportScreenComposableSingletons::topSpacer);

    private static Function3 emptyStateSpacerLambda = ComposableLambdas.lambdaInstance(-2138850915, false,
            (Function3<Transformer3, Composer, Integer, Unit>) ImportScreenComposableSingletons::emptyStateSpacer);

    /**
     * The seven Function2 lambdas below take only a Composer and a change mask; the two spacer
     * lambdas above also take a Transformer3 receiver.
     */
    private static Function2 emptyListLambda = ComposableLambdas.lambdaInstance(-71380691, false,
            (Function2<Composer, Integer, Unit>) ImportScreenComposableSingletons::emptyListPreview);

    private static Function2 gpxLambda = ComposableLambdas.lambdaInstance(-68355777, false,
            (Function2<Composer, Integer, Unit>) ImportScreenComposableSingletons::gpxPreview);

    private static Function2 kmzPreviewLambda = ComposableLambdas.lambdaInstance(229524999, false,
            (Function2<Composer, Integer, Unit>) ImportScreenComposableSingletons::kmzPreview);

    private static Function2 emptyPreviewLambda = ComposableLambdas.lambdaInstance(176719141, false,
            (Function2<Composer, Integer, Unit>) ImportScreenComposableSingletons::emptyPreview);

    private static Function2 selectionPreviewLambda = ComposableLambdas.lambdaInstance(-2013712545, false,
            (Function2<Composer, Integer, Unit>) ImportScreenComposableSingletons::selectionPreview);

    private static Function2 errorMessageLambda = ComposableLambdas.lambdaInstance(42964593, false,
            (Function2<Composer, Integer, Unit>) ImportScreenComposableSingletons::errorMessage);

    /**
     * Wraps kmzPreviewTwo under its own key, so it is a separate lambda from kmzPreviewLambda even
     * though both render the same sample list.
     */
    private static Function2 kmzPreviewTwoLambda = ComposableLambdas.lambdaInstance(-1342046909, false,
            (Function2<Composer, Integer, Unit>) ImportScreenComposableSingletons::kmzPreviewTwo);

    /**
     * Each of the twenty-one handlers from here on only returns Unit.INSTANCE. The previews wrap
     * them as Function0 callbacks, so invoking any callback has no effect.
     */
    private static final kotlin.Unit onEmptyPreviewRetry() {
        return kotlin.Unit.INSTANCE;
    }

    private static final kotlin.Unit onEmptyPreviewBack() {
        return kotlin.Unit.INSTANCE;
    }

    private static final kotlin.Unit onEmptyPreviewDone() {
        return kotlin.Unit.INSTANCE;
    }

    private static final kotlin.Unit onKmzPreviewRetry() {
        return kotlin.Unit.INSTANCE;
    }

    private static final kotlin.Unit onKmzPreviewBack() {
        return kotlin.Unit.INSTANCE;
    }

    private static final kotlin.Unit onKmzPreviewDone() {
        return kotlin.Unit.INSTANCE;
    }

    private static final kotlin.Unit onErrorRetry() {
        return kotlin.Unit.INSTANCE;
    }

    private static final kotlin.Unit onErrorBack() {
        return kotlin.Unit.INSTANCE;
    }

    private static final kotlin.Unit onErrorDone() {
        return kotlin.Unit.INSTANCE;
    }

    private static final kotlin.Unit onKmzTwoRetry() {
        return kotlin.Unit.INSTANCE;
    }

    private static final kotlin.Unit onKmzTwoBack() {
        return kotlin.Unit.INSTANCE;
    }

    private static final kotlin.Unit onKmzTwoDone() {
        return kotlin.Unit.INSTANCE;
    }

    private static final kotlin.Unit onSelectionRetry() {
        return kotlin.Unit.INSTANCE;
    }

    private static final kotlin.Unit onSelectionBack() {
        return kotlin.Unit.INSTANCE;
    }

    private static final kotlin.Unit onSelectionDone() {
        return kotlin.Unit.INSTANCE;
    }

    private static final kotlin.Unit onGpxRetry() {
        return kotlin.Unit.INSTANCE;
    }

    private static final kotlin.Unit onGpxBack() {
        return kotlin.Unit.INSTANCE;
    }

    private static final kotlin.Unit onGpxDone() {
        return kotlin.Unit.INSTANCE;
    }

    private static final kotlin.Unit onEmptyListRetry() {
        return kotlin.Unit.INSTANCE;
    }

    private static final kotlin.Unit onEmptyListBack() {
        return kotlin.Unit.INSTANCE;
    }

    private static final kotlin.Unit onEmptyListDone() {
        return kotlin.Unit.INSTANCE;
    }

    /**
     * Returns the same stored instance on every call; the preview lambdas have no getter in this
     * class.
     */
    public final Function3 getEmptyStateSpacerLambda() {
        return emptyStateSpacerLambda;
    }

    /**
     * Returns the stored topSpacer lambda, the same instance on every call.
     */
    public final Function3 getTopSpacerLambda() {
        return topSpacerLambda;
    }

    /**
     * List-item body that emits one spacer with a fixed size of 2 dp.
     */
    public static kotlin.Unit topSpacer(Transformer3 $this$item, Composer $composer, int $changed) {
        // Throws NullPointerException for a null receiver before any composition work is done.
        $this$item.getClass();
        // Mask 17 keeps bits 0 and 4, and the first argument is true unless the result is exactly
        // 16. For example, $changed 16 gives 16 (false, so skipping is allowed), while 17 or 0
        // gives something else (true). The low bit is passed separately.
        if ($composer.shouldExecute(($changed & 17) != 16, $changed & 1)) {
            // Start and end are both guarded by isTraceInProgress, so the pair stays balanced when
            // tracing is off.
            if (ComposerTracing.isTraceInProgress()) {
                ComposerTracing.traceEventStart(1215397734, $changed, -1, "com.melvenix.fishingpoints.importing.ui.ComposableSingletons$ImportScreenKt.lambda$1215397734.<anonymous> (ImportScreen.kt:107)");
            }
            Spacer.spacer(SizeModifiers.withSize(Modifier2.DEFAULTS, Dp.toDp(2.0f)), $composer, 6);
            if (ComposerTracing.isTraceInProgress()) {
                ComposerTracing.traceEventEnd();
            }
        } else {
            // Skipping leaves the spacer emitted earlier in place without running the body again.
            $composer.skipToGroupEnd();
        }
        return kotlin.Unit.INSTANCE;
    }

    /**
     * Emits a fixed 80 dp spacer, then a second spacer sized from insets resolved through
     * InsetsResolver, so the trailing space follows the insets rather than a constant.
     */
    public static kotlin.Unit emptyStateSpacer(Transformer3 $this$item, Composer $composer, int $changed) {
        $this$item.getClass();
        if ($composer.shouldExecute(($changed & 17) != 16, $changed & 1)) {
            if (ComposerTracing.isTraceInProgress()) {
                ComposerTracing.traceEventStart(-2138850915, $changed, -1, "com.melvenix.fishingpoints.importing.ui.ComposableSingletons$ImportScreenKt.lambda$-2138850915.<anonymous> (ImportScreen.kt:148)");
            }
            // The same base modifier is the starting point for both spacers.
            Modifier2.ModifierDefaults modifier = Modifier2.DEFAULTS;
            Spacer.spacer(SizeModifiers.withSize(modifier, Dp.toDp(80.0f)), $composer, 6);
            // Insets are resolved through the composer on each run; the mask passed to this spacer
            // is 0, unlike the 6 used for the fixed spacer.
            Spacer.spacer(IntrinsicsHelper.applyMaxWidth(modifier, InsetsResolver.resolve(InsetsSource.DEFAULTS, $composer, 6)), $composer, 0);
            if (ComposerTracing.isTraceInProgress()) {
                ComposerTracing.traceEventEnd();
            }
        } else {
            $composer.skipToGroupEnd();
        }
        return kotlin.Unit.INSTANCE;
    }

    /**
     * Preview of content with a list that has no entries and no error text.
     */
    public static kotlin.Unit emptyListPreview(Composer $composer, int $changed) {
        // Here the mask is 3 (bits 0 and 1), and skipping is allowed only when the result equals
        // 2. For example, $changed 2 gives 2 and passes false, while 3 gives 3 and passes true.
        if ($composer.shouldExecute(($changed & 3) != 2, $changed & 1)) {
            if (ComposerTracing.isTraceInProgress()) {
                ComposerTracing.traceEventStart(-71380691, $changed, -1, "com.melvenix.fishingpoints.importing.ui.ComposableSingletons$ImportScreenKt.lambda$-71380691.<anonymous> (ImportScreen.kt:227)");
            }
            // Passed as the first argument; emptyPreview and errorMessage pass null in that
            // position instead.
            List<UriResult> emptyList = CollectionsKt.m();
            // Built again each time the body runs, from the Context the composition provides;
            // unlike the callbacks, it is not remembered.
            RelativeDateFormatter dateFormatter = new RelativeDateFormatter((Context) $composer.consume(AndroidCompositionLocals_androidKt.d()));
            // On the first run the read returns the empty sentinel, so the lambda is created and
            // stored. Later runs get the stored Function0 back, so content receives the same
            // callback instance each time.
            Object current = $composer.rememberedValue();
            Composer.ComposerKeys composerKeys = Composer.KEYS;
            if (current == composerKeys.empty()) {
                current = (Function0) () -> onEmptyListRetry();
                $composer.updateRememberedValue(current);
            }
            Function0 function0 = (Function0) current;

            // The second and third callbacks follow the same remember pattern; keeping these reads
            // in a fixed order keeps each stored lambda matched to its role.
            Object current2 = $composer.rememberedValue();
            if (current2 == composerKeys.empty()) {
                current2 = (Function0) () -> onEmptyListBack();
                $composer.updateRememberedValue(current2);
            }

            Object current3 = $composer.rememberedValue();
            if (current3 == composerKeys.empty()) {
                current3 = (Function0) () -> onEmptyListDone();
                $composer.updateRememberedValue(current3);
            }
            // Passes the list, a null error text, 0, three false flags, the formatter and the
            // three callbacks. Then come the composer, a change mask that ORs
            // RelativeDateFormatter.cacheSize shifted left 18 bits with constant flags, and a
            // final mask of 0.
            ImportScreen.content(emptyList, null, 0, false, false, false, dateFormatter, function0, (Function0) current2, (Function0) current3, $composer, RelativeDateFormatter.cacheSize << 18 | 0x36c36db6, 0);
            if (ComposerTracing.isTraceInProgress()) {
                ComposerTracing.traceEventEnd();
            }
        } else {
            $composer.skipToGroupEnd();
        }
        return kotlin.Unit.INSTANCE;
    }

    /**
     * Preview with one GPX sample file holding a single location builder.
     */
    public static kotlin.Unit gpxPreview(Composer $composer, int $changed) {
        if ($composer.shouldExecute(($changed & 3) != 2, $changed & 1)) {
            if (ComposerTracing.isTraceInProgress()) {
                ComposerTracing.traceEventStart(-68355777, $changed, -1, "com.melvenix.fishingpoints.importing.ui.ComposableSingletons$ImportScreenKt.lambda$-68355777.<anonymous> (ImportScreen.kt:249)");
            }
            // A single-element list whose ParsedImportFile has the same file name as its
            // UriResult; the value 49 and the nulls are passed to the constructors as written.
            List<UriResult> previewSheets = CollectionsKt.e(new UriResult("SingleLocation.gpx", new ImportFileState.ParsedImportFile(null, FileTypeHelper.FileType.GPX, "SingleLocation.gpx", CollectionsKt.e(new FP_NewLocationBuilder(null, null, 3, null)), null, null, 49, null)));
            RelativeDateFormatter dateFormatter = new RelativeDateFormatter((Context) $composer.consume(AndroidCompositionLocals_androidKt.d()));
            Object current = $composer.rememberedValue();
            Composer.ComposerKeys composerKeys = Composer.KEYS;
            if (current == composerKeys.empty()) {
                current = (Function0) () -> onGpxRetry();
                $composer.updateRememberedValue(current);
            }
            Function0 function0 = (Function0) current;
            Object current2 = $composer.rememberedValue();
            if (current2 == composerKeys.empty()) {
                current2 = (Function0) () -> onGpxBack();
                $composer.updateRememberedValue(current2);
            }

            Object current3 = $composer.rememberedValue();
            if (current3 == composerKeys.empty()) {
                current3 = (Function0) () -> onGpxDone();
                $composer.updateRememberedValue(current3);
            }
            // Unlike emptyListPreview, the mask also ORs in UriResult.stableFlags, and the final
            // mask is 62 instead of 0.
            ImportScreen.content(previewSheets, null, 0, false, false, false, dateFormatter, function0, (Function0) current2, (Function0) current3, $composer, 0x36c00000 | UriResult.stableFlags | RelativeDateFormatter.cacheSize << 18, 62);
            if (ComposerTracing.isTraceInProgress()) {
                ComposerTracing.traceEventEnd();
            }
        } else {
            $composer.skipToGroupEnd();
        }
        return kotlin.Unit.INSTANCE;
    }

    /**
     * Preview with two KMZ sample entries that share one file name.
     */
    public static kotlin.Unit kmzPreview(Composer $composer, int $changed) {
        if ($composer.shouldExecute(($changed & 3) != 2, $changed & 1)) {
            if (ComposerTracing.isTraceInProgress()) {
                ComposerTracing.traceEventStart(229524999, $changed, -1, "com.melvenix.fishingpoints.importing.ui.ComposableSingletons$ImportScreenKt.lambda$229524999.<anonymous> (ImportScreen.kt:275)");
            }
            // The first entry holds one location builder; the second also adds a one-element
            // trotline builder list and passes 33 instead of 49 to ParsedImportFile.
            List<UriResult> previewSheets = CollectionsKt.p(new UriResult[]{new UriResult("MultipleLocations.kmz", new ImportFileState.ParsedImportFile(null, FileTypeHelper.FileType.KMZ, "MultipleLocations.kmz", CollectionsKt.e(new FP_NewLocationBuilder(null, null, 3, null)), null, null, 49, null)), new UriResult("MultipleLocations.kmz", new ImportFileState.ParsedImportFile(null, FileTypeHelper.FileType.KMZ, "MultipleLocations.kmz", CollectionsKt.e(new FP_NewLocationBuilder(null, null, 3, null)), CollectionsKt.e(new FP_NewTrotlineBuilder(null, null, 3, null)), null, 33, null))});
            RelativeDateFormatter dateFormatter = new RelativeDateFormatter((Context) $composer.consume(AndroidCompositionLocals_androidKt.d()));
            Object current = $composer.rememberedValue();
            Composer.ComposerKeys composerKeys = Composer.KEYS;
            if (current == composerKeys.empty()) {
                current = (Function0) () -> onKmzPreviewRetry();
                $composer.updateRememberedValue(current);
            }
            Function0 function0 = (Function0) current;
            Object current2 = $composer.rememberedValue();
            if (current2 == composerKeys.empty()) {
                current2 = (Function0) () -> onKmzPreviewBack();
                $composer.updateRememberedValue(current2);
            }

            Object current3 = $composer.rememberedValue();
            if (current3 == composerKeys.empty()) {
                current3 = (Function0) () -> onKmzPreviewDone();
                $composer.updateRememberedValue(current3);
            }
            // Same argument layout and masks as gpxPreview; only the list differs.
            ImportScreen.content(previewSheets, null, 0, false, false, false, dateFormatter, function0, (Function0) current2, (Function0) current3, $composer, 0x36c00000 | UriResult.stableFlags | RelativeDateFormatter.cacheSize << 18, 62);
            if (ComposerTracing.isTraceInProgress()) {
                ComposerTracing.traceEventEnd();
            }
        } else {
            $composer.skipToGroupEnd();
        }
        return kotlin.Unit.INSTANCE;
    }

    /**
     * Preview with no list at all and the first boolean flag set.
     */
    public static kotlin.Unit emptyPreview(Composer $composer, int $changed) {
        if ($composer.shouldExecute(($changed & 3) != 2, $changed & 1)) {
            if (ComposerTracing.isTraceInProgress()) {
                ComposerTracing.traceEventStart(176719141, $changed, -1, "com.melvenix.fishingpoints.importing.ui.ComposableSingletons$ImportScreenKt.lambda$176719141.<anonymous> (ImportScreen.kt:310)");
            }
            RelativeDateFormatter dateFormatter = new RelativeDateFormatter((Context) $composer.consume(AndroidCompositionLocals_androidKt.d()));
            Object current = $composer.rememberedValue();
            Composer.ComposerKeys composerKeys = Composer.KEYS;
            if (current == composerKeys.empty()) {
                current = (Function0) () -> onEmptyPreviewRetry();
                $composer.updateRememberedValue(current);
            }
            Function0 function0 = (Function0) current;
            Object current2 = $composer.rememberedValue();
            if (current2 == composerKeys.empty()) {
                current2 = (Function0) () -> onEmptyPreviewBack();
                $composer.updateRememberedValue(current2);
            }

            Object current3 = $composer.rememberedValue();
            if (current3 == composerKeys.empty()) {
                current3 = (Function0) () -> onEmptyPreviewDone();
                $composer.updateRememberedValue(current3);
            }
            // Passes a null list and null error text with true in the first boolean position; the
            // constant mask differs from the list previews, and the final mask is 55.
            ImportScreen.content(null, null, 0, true, false, false, dateFormatter, function0, (Function0) current2, (Function0) current3, $composer, RelativeDateFormatter.cacheSize << 18 | 0x36c00c00, 55);
            if (ComposerTracing.isTraceInProgress()) {
                ComposerTracing.traceEventEnd();
            }
        } else {
            $composer.skipToGroupEnd();
        }
        return kotlin.Unit.INSTANCE;
    }

    /**
     * Uses the same two KMZ entries as kmzPreview, but passes 5 in the integer position and true
     * in the last boolean position.
     */
    public static kotlin.Unit selectionPreview(Composer $composer, int $changed) {
        if ($composer.shouldExecute(($changed & 3) != 2, $changed & 1)) {
            if (ComposerTracing.isTraceInProgress()) {
                ComposerTracing.traceEventStart(-2013712545, $changed, -1, "com.melvenix.fishingpoints.importing.ui.ComposableSingletons$ImportScreenKt.lambda$-2013712545.<anonymous> (ImportScreen.kt:327)");
            }
            List<UriResult> previewSheets = CollectionsKt.p(new UriResult[]{new UriResult("MultipleLocations.kmz", new ImportFileState.ParsedImportFile(null, FileTypeHelper.FileType.KMZ, "MultipleLocations.kmz", CollectionsKt.e(new FP_NewLocationBuilder(null, null, 3, null)), null, null, 49, null)), new UriResult("MultipleLocations.kmz", new ImportFileState.ParsedImportFile(null, FileTypeHelper.FileType.KMZ, "MultipleLocations.kmz", CollectionsKt.e(new FP_NewLocationBuilder(null, null, 3, null)), CollectionsKt.e(new FP_NewTrotlineBuilder(null, null, 3, null)), null, 33, null))});
            RelativeDateFormatter dateFormatter = new RelativeDateFormatter((Context) $composer.consume(AndroidCompositionLocals_androidKt.d()));
            Object current = $composer.rememberedValue();
            Composer.ComposerKeys composerKeys = Composer.KEYS;
            if (current == composerKeys.empty()) {
                current = (Function0) () -> onSelectionRetry();
                $composer.updateRememberedValue(current);
            }
            Function0 function0 = (Function0) current;
            Object current2 = $composer.rememberedValue();
            if (current2 == composerKeys.empty()) {
                current2 = (Function0) () -> onSelectionBack();
                $composer.updateRememberedValue(current2);
            }

            Object current3 = $composer.rememberedValue();
            if (current3 == composerKeys.empty()) {
                current3 = (Function0) () -> onSelectionDone();
                $composer.updateRememberedValue(current3);
            }
            // Alongside the changed 5 and true arguments, the mask constant 0x36c30180 and the
            // final mask 26 differ from kmzPreview's 0x36c00000 and 62.
            ImportScreen.content(previewSheets, null, 5, false, false, true, dateFormatter, function0, (Function0) current2, (Function0) current3, $composer, 0x36c30180 | UriResult.stableFlags | RelativeDateFormatter.cacheSize << 18, 26);
            if (ComposerTracing.isTraceInProgress()) {
                ComposerTracing.traceEventEnd();
            }
        } else {
            $composer.skipToGroupEnd();
        }
        return kotlin.Unit.INSTANCE;
    }

    /**
     * Preview with no list and a fixed error text.
     */
    public static kotlin.Unit errorMessage(Composer $composer, int $changed) {
        if ($composer.shouldExecute(($changed & 3) != 2, $changed & 1)) {
            if (ComposerTracing.isTraceInProgress()) {
                ComposerTracing.traceEventStart(42964593, $changed, -1, "com.melvenix.fishingpoints.importing.ui.ComposableSingletons$ImportScreenKt.lambda$42964593.<anonymous> (ImportScreen.kt:364)");
            }
            RelativeDateFormatter dateFormatter = new RelativeDateFormatter((Context) $composer.consume(AndroidCompositionLocals_androidKt.d()));
            Object current = $composer.rememberedValue();
            Composer.ComposerKeys composerKeys = Composer.KEYS;
            if (current == composerKeys.empty()) {
                current = (Function0) () -> onErrorRetry();
                $composer.updateRememberedValue(current);
            }
            Function0 function0 = (Function0) current;

            Object current2 = $composer.rememberedValue();
            if (current2 == composerKeys.empty()) {
                current2 = (Function0) () -> onErrorBack();
                $composer.updateRememberedValue(current2);
            }

            Object current3 = $composer.rememberedValue();
            if (current3 == composerKeys.empty()) {
                current3 = (Function0) () -> onErrorDone();
                $composer.updateRememberedValue(current3);
            }
            // Passes the literal text in the second position with a null list; the final mask is
            // 61.
            ImportScreen.content(null, "Something went wrong", 0, false, false, false, dateFormatter, function0, (Function0) current2, (Function0) current3, $composer, RelativeDateFormatter.cacheSize << 18 | 0x36c00030, 61);
            if (ComposerTracing.isTraceInProgress()) {
                ComposerTracing.traceEventEnd();
            }
        } else {
            $composer.skipToGroupEnd();
        }
        return kotlin.Unit.INSTANCE;
    }

    /**
     * Builds the same two-entry KMZ list as kmzPreview and calls content with the same arguments,
     * under its own trace key.
     */
    public static kotlin.Unit kmzPreviewTwo(Composer $composer, int $changed) {
        if ($composer.shouldExecute(($changed & 3) != 2, $changed & 1)) {
            if (ComposerTracing.isTraceInProgress()) {
                ComposerTracing.traceEventStart(-1342046909, $changed, -1, "com.melvenix.fishingpoints.importing.ui.ComposableSingletons$ImportScreenKt.lambda$-1342046909.<anonymous> (ImportScreen.kt:382)");
            }
            List<UriResult> previewSheets = CollectionsKt.p(new UriResult[]{new UriResult("MultipleLocations.kmz", new ImportFileState.ParsedImportFile(null, FileTypeHelper.FileType.KMZ, "MultipleLocations.kmz", CollectionsKt.e(new FP_NewLocationBuilder(null, null, 3, null)), null, null, 49, null)), new UriResult("MultipleLocations.kmz", new ImportFileState.ParsedImportFile(null, FileTypeHelper.FileType.KMZ, "MultipleLocations.kmz", CollectionsKt.e(new FP_NewLocationBuilder(null, null, 3, null)), CollectionsKt.e(new FP_NewTrotlineBuilder(null, null, 3, null)), null, 33, null))});
            RelativeDateFormatter dateFormatter = new RelativeDateFormatter((Context) $composer.consume(AndroidCompositionLocals_androidKt.d()));
            Object current = $composer.rememberedValue();
            Composer.ComposerKeys composerKeys = Composer.KEYS;
            if (current == composerKeys.empty()) {
                current = (Function0) () -> onKmzTwoRetry();
                $composer.updateRememberedValue(current);
            }
            Function0 function0 = (Function0) current;
            Object current2 = $composer.rememberedValue();
            if (current2 == composerKeys.empty()) {
                current2 = (Function0) () -> onKmzTwoBack();
                $composer.updateRememberedValue(current2);
            }

            Object current3 = $composer.rememberedValue();
            if (current3 == composerKeys.empty()) {
                current3 = (Function0) () -> onKmzTwoDone();
                $composer.updateRememberedValue(current3);
            }
            ImportScreen.content(previewSheets, null, 0, false, false, false, dateFormatter, function0, (Function0) current2, (Function0) current3, $composer, 0x36c00000 | UriResult.stableFlags | RelativeDateFormatter.cacheSize << 18, 62);
            if (ComposerTracing.isTraceInProgress()) {
                ComposerTracing.traceEventEnd();
            }
        } else {
            $composer.skipToGroupEnd();
        }
        return kotlin.Unit.INSTANCE;
    }
}
