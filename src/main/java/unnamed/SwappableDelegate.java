/*
 * Forwards each of the four edge queries to a delegate held in Compose mutable state, so that
 * setDelegate can swap the delegate at runtime.
 */
package unnamed;

public final class SwappableDelegate implements IntrinsicMeasurable2 {
    private final MutableState state;

    public SwappableDelegate(IntrinsicMeasurable2 delegate) {
        // In the default-argument helper, mask 2 marks the second argument as defaulted, and the
        // delegate becomes the initial state value.
        this.state = ComposeState.mutableStateOf$default(delegate, null, 2, null);
    }

    @Override
    public int getTop(Density density) {
        return getDelegate().getTop(density);
    }

    @Override
    public int getLeft(Density density, LayoutDirection layoutDirection) {
        return getDelegate().getLeft(density, layoutDirection);
    }

    @Override
    public int getBottom(Density density) {
        return getDelegate().getBottom(density);
    }

    @Override
    public int getRight(Density density, LayoutDirection layoutDirection) {
        return getDelegate().getRight(density, layoutDirection);
    }

    /**
     * Each call reads the state afresh, so every forwarding method uses whichever delegate is
     * current when it is called.
     */
    public final IntrinsicMeasurable2 getDelegate() {
        return (IntrinsicMeasurable2) this.state.getValue();
    }

    public final void setDelegate(IntrinsicMeasurable2 intrinsicMeasurable2) {
        this.state.setValue(intrinsicMeasurable2);
    }
}
