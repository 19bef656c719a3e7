/*
 * Builds scroll-style modifier chains by clipping the incoming modifier along the given
 * orientation and then appending a ScrollableNodeElement that carries the controller, flags and
 * handlers. The two main functions differ only in the element's eighth argument and in the
 * overscroll handler. Each has a $default companion that fills omitted arguments from a bit mask.
 */
package unnamed;

public abstract class ComposeModifiers {
    /**
     * Always passes true as the element's eighth argument and null as its overscroll handler.
     */
    public static final Modifier2 refreshableNoDivider(Modifier2 modifier2, ScrollController controller, Orientation orientation, boolean z, boolean z2, FlingHandler flingHandler, SuspendingHandler suspendingHandler, BringIntoViewHandler bringIntoView) {
        return ScrollContainers.clip(modifier2, orientation).then(new ScrollableNodeElement(controller, orientation, z, z2, flingHandler, suspendingHandler, bringIntoView, true, null));
    }

    /**
     * Passes false as the element's eighth argument and forwards the caller's overscroll handler.
     */
    public static final Modifier2 refreshable(Modifier2 modifier2, ScrollController controller, Orientation orientation, OverscrollHandler overscroll, boolean z, boolean z2, FlingHandler flingHandler, SuspendingHandler suspendingHandler, BringIntoViewHandler bringIntoView) {
        return ScrollContainers.clip(modifier2, orientation).then(new ScrollableNodeElement(controller, orientation, z, z2, flingHandler, suspendingHandler, bringIntoView, false, overscroll));
    }

    public static Modifier2 refreshableNoDivider$default(Modifier2 modifier2, ScrollController controller, Orientation orientation, boolean z, boolean z2, FlingHandler flingHandler, SuspendingHandler suspendingHandler, BringIntoViewHandler bringIntoView, int i, Object obj) {
        // Mask bit 4 restores z to true, 8 sets z2 to false, and 16, 32 and 64 null the three
        // handlers. With i = 20 the call becomes refreshableNoDivider(m, c, o, true, z2, null,
        // suspendingHandler, bringIntoView). The obj argument is ignored.
        return refreshableNoDivider(modifier2, controller, orientation, (i & 4) != 0 ? true : z, (i & 8) != 0 ? false : z2, (i & 16) != 0 ? null : flingHandler, (i & 32) != 0 ? null : suspendingHandler, (i & 64) != 0 ? null : bringIntoView);
    }

    public static Modifier2 refreshable$default(Modifier2 modifier2, ScrollController controller, Orientation orientation, OverscrollHandler overscroll, boolean z, boolean z2, FlingHandler flingHandler, SuspendingHandler suspendingHandler, BringIntoViewHandler bringIntoView, int i, Object obj) {
        // Here the bits sit one higher: 8 restores z to true, 16 sets z2 false, and 32, 64 and 128
        // null the handlers. Bit 4 has no effect, and overscroll is always passed as given.
        return refreshable(modifier2, controller, orientation, overscroll, (i & 8) != 0 ? true : z, (i & 16) != 0 ? false : z2, (i & 32) != 0 ? null : flingHandler, (i & 64) != 0 ? null : suspendingHandler, (i & 128) != 0 ? null : bringIntoView);
    }
}
