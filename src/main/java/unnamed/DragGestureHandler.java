/*
 * Lets a view be dragged inside its parent and snapped to an anchor on release. onTouchDown must
 * be called on each press to record the raw touch point and the view's position. Movement past the
 * touch slop on either axis latches dragging, and move events then shift the view by the raw
 * finger delta. On up or cancel, a drag ends in snapToAnchor, while an up without a drag calls
 * onClick.
 */
package unnamed;

import android.graphics.PointF;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.view.ViewParent;

import java.util.Map;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.functions.Function1;

public final class DragGestureHandler {
    private final View view;
    private final boolean dragEnabled;
    private final Function0 horizontalBounds;
    private final Function0 verticalBounds;
    private final Function0 anchorProvider;
    private final Function0 gravityProvider;
    private final Function1 onDrop;
    private final Function0 onClick;
    private float downRawX;
    private float downRawY;
    private float startX;
    private float startY;
    private boolean dragging;
    /**
     * Scaled platform touch slop for this view's context; a move counts as a drag only when it
     * exceeds this value on at least one axis.
     */
    private final float touchSlop;

    public DragGestureHandler(android.view.View view, boolean dragEnabled, Function0 horizontalBounds, Function0 verticalBounds, Function0 anchorProvider, Function0 gravityProvider, Function1 onDrop, Function0 onClick){
        this.view = view;
        this.dragEnabled = dragEnabled;
        this.horizontalBounds = horizontalBounds;
        this.verticalBounds = verticalBounds;
        this.anchorProvider = anchorProvider;
        this.gravityProvider = gravityProvider;
        this.onDrop = onDrop;
        this.onClick = onClick;
        int touchSlop = ViewConfiguration.get(view.getContext()).getScaledTouchSlop();
        this.touchSlop = touchSlop;
    }

    public final void onTouchDown(MotionEvent event){
        downRawX = event.getRawX();
        downRawY = event.getRawY();
        this.startX = this.view.getX();
        this.startY = this.view.getY();
        this.dragging = false;
    }

    public final boolean shouldStartDrag(MotionEvent event){
        if (!dragEnabled) return false;
        float deltaX = Math.abs(event.getRawX() - downRawX);
        float deltaY = Math.abs(event.getRawY() - downRawY);
        // The flag only turns on here and never off, so the method keeps returning true even if
        // the finger moves back. With a slop of 8, a 9-pixel move starts the drag.
        if (!dragging && (deltaX > touchSlop || deltaY > touchSlop)) {
            dragging = true;
        }
        return dragging;
    }

    public final boolean onTouchEvent(MotionEvent event) {
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_MOVE:
                if (!dragEnabled) return false;
                if (!dragging) {
                    float deltaX = Math.abs(event.getRawX() - downRawX);
                    float deltaY = Math.abs(event.getRawY() - downRawY);
                    dragging = deltaX > touchSlop || deltaY > touchSlop;
                }
                if (dragging) {
                    // Raw screen coordinates are used so that moving the view does not change the
                    // measured delta; a finger 30 pixels right of the press puts the view 30
                    // pixels right of startX.
                    float dx = event.getRawX() - downRawX;
                    float dy = event.getRawY() - downRawY;
                    view.setX(startX + dx);
                    view.setY(startY + dy);
                }
                return dragging;
            case MotionEvent.ACTION_UP:
            // Cancel is treated like up for a drag: a cancelled drag still snaps, but a cancelled
            // touch that never dragged does not fire onClick.
            case MotionEvent.ACTION_CANCEL:
                if (dragging) {
                    snapToAnchor();
                } else if (event.getActionMasked() == MotionEvent.ACTION_UP) {
                    onClick.invoke();
                }
                dragging = false;
                return true;
            default:
                // Other actions, including ACTION_DOWN, are not handled here, which is why
                // onTouchDown has to be called separately.
                return false;
        }
    }

    private final void snapToAnchor() {
        ViewParent parent = view.getParent();
        ViewGroup parentView = parent instanceof ViewGroup ? (ViewGroup) parent : null;
        // Without a ViewGroup parent there is nothing to snap against, so neither the animation
        // nor onDrop happens.
        if(parentView == null) return;

        int widthPx = (int) ((Number) horizontalBounds.invoke()).intValue();
        // The supplied integer bounds are combined with the parent's current size by
        // LayoutUtils.resolveSize to give the maxima passed to the anchor calculation.
        int maxX = LayoutUtils.resolveSize(widthPx, parentView.getWidth());
        int heightPx = (int) ((Number) verticalBounds.invoke()).intValue();
        int maxY = LayoutUtils.resolveSize(heightPx, parentView.getHeight());

        AnchorCalculator calculator = AnchorCalculator.INSTANCE;
        MarginInsets insets = (MarginInsets) anchorProvider.invoke();
        int gravity = ((Number) gravityProvider.invoke()).intValue();
        Map<AnchorPosition, PointF> anchors = calculator.computeAnchors(
                parentView.getWidth(),
                parentView.getHeight(),
                view.getWidth(),
                view.getHeight(),
                maxX,
                maxY,
                insets,
                gravity
        );

        // The nearest anchor is judged from the view's center, not its corner: a 50-wide view at x
        // = 100 is measured from x = 125.
        float centerX = view.getX() + view.getWidth() / 2.0F;
        float centerY = view.getY() + view.getHeight() / 2.0F;
        AnchorPosition nearest = calculator.findNearest(centerX, centerY, anchors, view.getWidth(), view.getHeight());
        PointF anchorPoint = anchors.get(nearest);
        // If the map has no point for the chosen position, the view stays where it was dropped and
        // onDrop is not called.
        if (anchorPoint == null) return;

        // onDrop is not called directly here but from the callback handed to animateTo, which
        // captures the chosen position.
        ViewAnimations.INSTANCE.animateTo(view, anchorPoint.x, anchorPoint.y, () -> dispatchDrop(DragGestureHandler.this, nearest));
    }

    public static Unit dispatchDrop(DragGestureHandler handler, AnchorPosition position) {
        handler.onDrop.invoke(position);
        return Unit.INSTANCE;
    }
}
