/*
 * Keeps one BeyondBoundsStateImpl per call site in the composer's slot table and rebuilds it only
 * when the list state or the item count changes. The changed bitmask carries what the caller
 * already knows about each argument. When the mask is inconclusive, the composer is asked
 * directly.
 */
package unnamed;

public abstract class LazyListBeyondBoundsKt {
    public static final BeyondBoundsState rememberLazyListBeyondBoundsState(LazyListState lazyListState, int beyondBoundsItemCount, Composer composer, int changed) {
        // Trace start and end are both guarded by the same tracing check, so they stay paired.
        if (ComposerTracing.isTraceInProgress()) {
            ComposerTracing.traceEventStart(-1877443446, changed, -1, "androidx.compose.foundation.lazy.rememberLazyListBeyondBoundsState (LazyListBeyondBoundsModifier.kt:27)");
        }
        // Non-zero when either argument differs from the remembered one
        int invalid = ((changed & 14 ^ 6) > 4 && composer.changed(lazyListState) || (changed & 6) == 4 ? 1 : 0)
                | ((changed & 112 ^ 48) > 32 && composer.changed(beyondBoundsItemCount) || (changed & 48) == 32 ? 1 : 0);

        Object value = composer.rememberedValue();
        // An Empty slot means this is the first composition, so a state is created even when
        // invalid is zero.
        if (invalid != 0 || value == Composer.Companion.getEmpty()) {
            value = new BeyondBoundsStateImpl(lazyListState, beyondBoundsItemCount);
            composer.updateRememberedValue(value);
        }

        BeyondBoundsStateImpl state = (BeyondBoundsStateImpl) value;
        if (ComposerTracing.isTraceInProgress()) {
            ComposerTracing.traceEventEnd();
        }
        return state;
    }
}
