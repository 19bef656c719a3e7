/*
 * Composes one lazy-layout item inside a restartable group so that recomposition can skip it when
 * its inputs are unchanged. invokeSkippableItem enters skippableItem, which builds a dirty mask
 * from the caller's flags and Composer.changed checks. It then either hands a remembered lambda
 * running itemBody to the ComposableSlot or skips to the group end. The restart scope it registers
 * calls restartSkippableItem, which re-enters skippableItem with the original flags.
 */
package unnamed;

import kotlin.Unit;
import kotlin.jvm.functions.Function2;

public abstract class SkippableItemUtils {
    public static Unit restartSkippableItem(ItemContent itemContent, Object stateHolder, int index, Object key, int changed, Composer composer, int ignoredChanged) {
        // Bit 0 is set on the original flags before ChangedFlags.updateChangedFlags adjusts them
        // for the re-entry.
        skippableItem(itemContent, stateHolder, index, key, composer, ChangedFlags.updateChangedFlags(changed | 1));
        return Unit.INSTANCE;
    }

    public static Unit itemBody(ItemContent itemContent, int index, Object key, Composer composer, int changed) {
        // The first argument is false only when the low two flag bits are exactly 2; e.g. changed
        // 2 lets the composer skip, while 0 or 3 forces the body to run.
        if (!composer.shouldExecute((changed & 3) != 2, changed & 1)) {
            composer.skipToGroupEnd();
        } else {
            if (ComposerTracing.isTraceInProgress()) {
                ComposerTracing.traceEventStart(980966366, changed, -1, "androidx.compose.foundation.lazy.layout.SkippableItem.<anonymous> (LazyLayoutItemContentFactory.kt:126)");
            }
            itemContent.item(index, key, composer, 0);
            if (ComposerTracing.isTraceInProgress()) {
                ComposerTracing.traceEventEnd();
            }
        }
        return Unit.INSTANCE;
    }

    private static final void skippableItem(ItemContent itemContent, Object stateHolder, int index, Object key, Composer composer, int changed) {
        Composer restartComposer = composer.startRestartGroup(1439843069);
        int dirty = changed;
        // Each argument contributes a pair of "changed" bits to the dirty mask.
        if ((dirty & 6) == 0) {
            dirty |= restartComposer.changed(itemContent) ? 4 : 2;
        }
        if ((dirty & 48) == 0) {
            dirty |= restartComposer.changed(stateHolder) ? 32 : 16;
        }
        if ((dirty & 384) == 0) {
            dirty |= restartComposer.changed(index) ? 256 : 128;
        }
        if ((dirty & 3072) == 0) {
            dirty |= restartComposer.changed(key) ? 2048 : 1024;
        }
        // The masked value equals 1170, allowing a skip, only when the lower bit of each
        // argument's group (2, 16, 128, 1024) is set and bit 0 is clear; e.g. if only itemContent
        // changed, dirty is 4+16+128+1024 = 1172, masked to 1168, so the body runs.
        if (restartComposer.shouldExecute((dirty & 1171) != 1170, 1 & dirty)) {
            if (ComposerTracing.isTraceInProgress()) {
                ComposerTracing.traceEventStart(1439843069, dirty, -1, "androidx.compose.foundation.lazy.layout.SkippableItem (LazyLayoutItemContentFactory.kt:124)");
            }
            ((ComposableSlot) stateHolder).provide(key, ComposableLambdas.rememberComposableLambda(980966366, true, (Function2<Composer, Integer, Unit>) (itemComposer, itemChanged) -> itemBody(itemContent, index, key, itemComposer, itemChanged), restartComposer, 54), restartComposer, 48);
            if (ComposerTracing.isTraceInProgress()) {
                ComposerTracing.traceEventEnd();
            }
        } else {
            restartComposer.skipToGroupEnd();
        }
        RecomposeScope block = restartComposer.endRestartGroup();
        if (block != null) {
            // The scope replays with the flags first passed in, not dirty, so each restart repeats
            // the Composer.changed checks against the current values.
            block.updateScope((scopeComposer, scopeChanged) -> restartSkippableItem(itemContent, stateHolder, index, key, changed, scopeComposer, scopeChanged));
        }
    }

    public static final void invokeSkippableItem(ItemContent itemContent, Object stateHolder, int index, Object key, Composer composer, int changed) {
        skippableItem(itemContent, stateHolder, index, key, composer, changed);
    }
}
