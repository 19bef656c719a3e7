/*
 * Disposal result that releases the state's pinned item, if there is one, and then clears it from
 * the state.
 */
package unnamed;

public final class LazyLayoutDisposable implements DisposableEffectResult {
    final LazyLayoutState state;

    public LazyLayoutDisposable(LazyLayoutState state) {
        this.state = state;
    }

    @Override
    public void dispose() {
        PinnedItem pinned = state.getPinnedItem();
        if (pinned != null) {
            pinned.release();
        }
        state.setPinnedItem(null);
    }
}
