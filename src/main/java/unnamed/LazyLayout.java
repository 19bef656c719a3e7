/*
 * Lazy layout built on subcomposition. LazyLayoutImpl works out which arguments changed, fills in
 * defaults and, unless it may skip, hands LazyLayoutContent to a slot provider, then registers a
 * restart lambda that re-enters through LazyLayoutWithDefaults. LazyLayoutContent remembers an
 * item holder and a SubcomposeLayoutState, pins items into an optional LazyLayoutState through a
 * disposable effect, and measures with the given policy. Remembered values and groups must be
 * touched in the same order on every pass, because the composer matches them by position.
 */
package unnamed;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.functions.Function2;
import kotlin.jvm.functions.Function3;

public abstract class LazyLayout {
    public static Unit LazyLayoutContent(LazyLayoutState state, Modifier2 modifier, LazyLayoutMeasurePolicy measurePolicy, ValueHolder2 itemProviderHolder, ComposableSlot slot, Composer composer, int changed) {
        if (SpanKeys.isTraceInProgress()) {
            SpanKeys.traceEventStart(-933153643, changed, -1, "androidx.compose.foundation.lazy.layout.LazyLayout.<anonymous> (LazyLayout.kt:115)");
        }
        // rememberedValue returns the Empty sentinel until updateRememberedValue stores something,
        // so the item holder is created only on the first pass.
        Object obj = composer.rememberedValue();
        Composer.ComposerKeys composerKeys = Composer.ComposerKeys2;
        if (obj == composerKeys.getEmpty()) {
            // Reads the holder on each call instead of capturing the factory, so a newer item
            // provider factory is still seen even though this item holder is built once.
            obj = new LazyLayoutItemHolder(slot, () -> {
                return getItemProvider(itemProviderHolder);
            });
            composer.updateRememberedValue(obj);
        }
        LazyLayoutItemHolder lazyLayoutItemHolder = (LazyLayoutItemHolder) obj;
        Object obj2 = composer.rememberedValue();
        if (obj2 == composerKeys.getEmpty()) {
            obj2 = new SubcomposeLayoutState(new ItemSlotReusePolicy(lazyLayoutItemHolder));
            composer.updateRememberedValue(obj2);
        }
        SubcomposeLayoutState subcomposeLayoutState = (SubcomposeLayoutState) obj2;
        // Each branch opens exactly one outer group, which is closed after the if/else; the
        // scheduler branch opens and closes one inner group of its own.
        if (state != null) {
            composer.startReplaceableGroup(1743490539);
            ItemScheduler scheduler = state.getScheduler();
            if (scheduler == null) {
                composer.startReplaceableGroup(887527095);
                scheduler = ItemSchedulerKt.rememberDefaultScheduler(composer, 0);
            } else {
                composer.startReplaceableGroup(887526010);
            }
            composer.endReplaceableGroup();
            Object[] keys = {state, lazyLayoutItemHolder, subcomposeLayoutState, scheduler};
            // The non-short-circuit | runs all four change checks on every pass, which keeps the
            // sequence of composer calls fixed.
            boolean keysChanged = composer.changed(state) | composer.changedInstance(lazyLayoutItemHolder) | composer.changedInstance(subcomposeLayoutState) | composer.changedInstance(scheduler);
            Object obj3 = composer.rememberedValue();
            if (keysChanged || obj3 == composerKeys.getEmpty()) {
                ItemScheduler rememberedScheduler = scheduler;
                obj3 = (Function1<DisposableEffectScope, DisposableEffectResult>) scope -> {
                    return bindDisposable(state, lazyLayoutItemHolder, subcomposeLayoutState, rememberedScheduler, scope);
                };
                composer.updateRememberedValue(obj3);
            }
            // When any key changes, the effect's previous result is disposed and bindDisposable
            // pins a new item into the state.
            EffectKt.DisposableEffect(keys, (Function1) obj3, composer, 0);
        } else {
            composer.startReplaceableGroup(1737291469);
        }
        composer.endReplaceableGroup();
        Modifier2 modifierFor = LazyLayoutModifiers.modifierFor(modifier, state);
        boolean measureChanged = composer.changed(lazyLayoutItemHolder) | composer.changed(measurePolicy);
        Object obj4 = composer.rememberedValue();
        // Rebuilt only when the item holder or the measure policy changes, so SubcomposeLayout
        // otherwise receives the same function object.
        if (measureChanged || obj4 == composerKeys.getEmpty()) {
            obj4 = (Function2<SubcomposeMeasureScope, Constraints, MeasureResult>) (subcomposeMeasureScope, constraints) -> {
                return createMeasure(lazyLayoutItemHolder, measurePolicy, subcomposeMeasureScope, constraints);
            };
            composer.updateRememberedValue(obj4);
        }
        SubcomposeLayoutKt.SubcomposeLayout(subcomposeLayoutState, modifierFor, (Function2) obj4, composer, SubcomposeLayoutState.DefaultFlags, 0);
        if (SpanKeys.isTraceInProgress()) {
            SpanKeys.traceEventEnd();
        }
        return Unit.INSTANCE;
    }

    /**
     * Restart entry point that re-runs LazyLayoutImpl with the original defaults mask and with bit
     * 0 set in the change flags.
     */
    public static Unit LazyLayoutWithDefaults(Function0 itemProviderFactory, Modifier2 modifier, LazyLayoutState state, LazyLayoutMeasurePolicy measurePolicy, int changed, int default_, Composer composer, int restartChanged) {
        LazyLayoutImpl(itemProviderFactory, modifier, state, measurePolicy, composer, ChangedFlags.updateChangedFlags(changed | 1), default_);
        return Unit.INSTANCE;
    }

    public static final void LazyLayoutImpl(Function0 itemProviderFactory, Modifier2 modifier, LazyLayoutState state, LazyLayoutMeasurePolicy measurePolicy, Composer composer, int changed, int default_) {
        Composer startRestartGroup = composer.startRestartGroup(1055276397);
        int $changed = changed;
        // Each parameter has a two-bit pair; when the caller left it zero, it is filled from the
        // composer with 4/32/256/2048 when changed and 2/16/128/1024 when unchanged.
        if ((changed & 6) == 0) {
            $changed |= (startRestartGroup.changedInstance(itemProviderFactory) ? 4 : 2) | $changed;
        }
        int modifierDefault = default_ & 2;
        // A defaulted modifier or state sets its whole pair, 48 or 384, which includes the
        // unchanged bit.
        if (modifierDefault != 0) {
            $changed |= 48;
        } else if ((changed & 48) == 0) {
            $changed |= startRestartGroup.changed(modifier) ? 32 : 16;
        }
        int stateDefault = default_ & 4;
        if (stateDefault != 0) {
            $changed |= 384;
        } else if ((changed & 384) == 0) {
            $changed |= startRestartGroup.changed(state) ? 256 : 128;
        }
        if ((changed & 3072) == 0) {
            // When bit 4096 is set the policy is compared with changedInstance, otherwise with
            // changed.
            $changed |= ((changed & 4096) == 0 ? startRestartGroup.changed(measurePolicy) : startRestartGroup.changedInstance(measurePolicy)) ? 2048 : 1024;
        }
        // Mask 1171 keeps bit 0 plus the unchanged bit of each pair, so the first argument is
        // false only when the result is 1170 (2+16+128+1024), meaning all four are unchanged and
        // bit 0 is clear. A changed state, for example, sets 256 instead of 128, and the body
        // runs.
        if (startRestartGroup.shouldExecute(($changed & 1171) != 1170, $changed & 1)) {
            if (modifierDefault != 0) {
                // Defaults are applied only when the body executes; the restart lambda also
                // receives default_, so they are applied again on re-entry.
                modifier = Modifier2.Companion;
            }
            if (stateDefault != 0) {
                state = null;
            }
            if (SpanKeys.isTraceInProgress()) {
                SpanKeys.traceEventStart(1055276397, $changed, -1, "androidx.compose.foundation.lazy.layout.LazyLayout (LazyLayout.kt:111)");
            }
            // Keeps the latest factory in a remembered holder that the item holder reads lazily.
            ValueHolder2 rememberUpdatedState = ComposeState.rememberUpdatedState(itemProviderFactory, startRestartGroup, $changed & 14);
            LazyLayoutState lazyLayoutState = state;
            Modifier2 modifier2 = modifier;
            // The content lambda captures copies of modifier and state, because Java lambdas need
            // effectively final variables and those parameters are reassigned above.
            SlotProviderKt.SlotProvider(ComposableLambdas.rememberComposableLambda(-933153643, true, (Function3<ComposableSlot, Composer, Integer, Unit>) (given0, given1, given2) -> {
                return LazyLayoutContent(lazyLayoutState, modifier2, measurePolicy, rememberUpdatedState, given0, given1, given2);
            }, startRestartGroup, 54), startRestartGroup, 6);
            if (SpanKeys.isTraceInProgress()) {
                SpanKeys.traceEventEnd();
            }
        } else {
            startRestartGroup.skipToGroupEnd();
        }
        // Effectively final copies for the restart lambda, taken after default substitution.
        Modifier2 modifier3 = modifier;
        LazyLayoutState state2 = state;
        RestartScope endRestartGroup = startRestartGroup.endRestartGroup();
        // With a null scope, no restart lambda is registered.
        if (endRestartGroup != null) {
            endRestartGroup.updateScope((Function2<Composer, Integer, Unit>) (given0, given1) -> {
                return LazyLayoutWithDefaults(itemProviderFactory, modifier3, state2, measurePolicy, changed, default_, given0, given1);
            });
        }
    }

    private static final ItemContent getItemProvider(ValueHolder2 itemProviderHandle) {
        return (ItemContent) ((Function0) itemProviderHandle.getValue()).invoke();
    }

    private static final DisposableEffectResult bindDisposable(LazyLayoutState state, LazyLayoutItemHolder lazyLayoutItemHolder, SubcomposeLayoutState subcomposeLayoutState, ItemScheduler scheduler, DisposableEffectScope disposableEffectScope) {
        // Replaces the state's pinned item with one built from the current holder, layout state
        // and scheduler; the returned disposable clears it again.
        state.setPinnedItem(new PinnedItem(lazyLayoutItemHolder, subcomposeLayoutState, scheduler));
        return new LazyLayoutDisposable(state);
    }

    private static final MeasureResult createMeasure(LazyLayoutItemHolder lazyLayoutItemHolder, LazyLayoutMeasurePolicy measurePolicy, SubcomposeMeasureScope subcomposeMeasureScope, Constraints constraints) {
        // The measure scope wraps the item holder and the subcompose scope, and constraints reach
        // the policy in packed form.
        return measurePolicy.measure(new LazyLayoutMeasureScopeImpl(lazyLayoutItemHolder, subcomposeMeasureScope), constraints.getPacked());
    }
}
