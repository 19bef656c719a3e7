/*
 * A CoordinatorLayout behavior that moves a bottom-sheet view between fixed vertical positions:
 * expandedTop, collapsedTop (the highest, above the parent's top edge by peekHeight minus the
 * toolbar height), hiddenTop (only peekHeight left on screen) and, when hideable, fully below the
 * parent. The sheet moves in three ways: nested scrolls from its scrolling child shift it directly
 * in onNestedPreScroll, ViewDragHelper drags are clamped and settled through dragCallback, and
 * setState slides it programmatically. All paths report through setStateInternal and
 * updateSlideOffset, which notify registered callbacks and animate the header, text and FAB
 * colors. onLayoutChild must run first, because it computes the positions and creates viewRef and
 * dragHelper.
 */
package com.melvenix.fishingpoints.custom.custom_bottomsheet;

import androidx.customview.widget.ViewDragHelper;

import android.animation.ArgbEvaluator;
import android.animation.ValueAnimator;
import android.content.Context;
import android.content.res.ColorStateList;
import android.content.res.TypedArray;
import android.graphics.Color;
import android.os.Parcel;
import android.os.Parcelable;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.core.view.MotionEventCompat;
import androidx.core.view.ViewCompat;
import androidx.core.view.NestedScrollingChild;
import androidx.core.widget.NestedScrollView;

import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.melvenix.fishingpoints.R;

import java.lang.ref.WeakReference;
import java.util.Vector;

/**
 * The sheet's states are the int constants below; positions are stored as top offsets, so a larger
 * value means the sheet sits lower on screen.
 */
public class FP_BottomSheetBehavior_or<V extends View> extends CoordinatorLayout.Behavior<V> {

    /**
     * Fling threshold in pixels per second, scaled for the device, compared against the home-made
     * velocity tracker in onStopNestedScroll.
     */
    private float minFlingVelocity;

    /**
     * Target of the last completed or requested settle; nested-scroll snapping and fling decisions
     * depend on it rather than on the transient state.
     */
    private int lastStableState = STATE_EXPANDED;

    /**
     * Callback for monitoring events about bottom sheets.
     */
    public static abstract class BottomSheetCallback {

        /**
         * Called when the bottom sheet changes its state.
         *
         * @param bottomSheet The bottom sheet view.
         * @param newState     The new state.
         */
        public abstract void onStateChanged(@NonNull View bottomSheet, int newState);

        /**
         * Called when the bottom sheet is being dragged.
         *
         * @param bottomSheet The bottom sheet view.
         * @param slideOffset The new offset of this bottom sheet, relative to its hidden position.
         */
        public abstract void onSlide(@NonNull View bottomSheet, float slideOffset);
    }

    /**
     * Slide-offset range over which the pull view fades out: its alpha is 1 at offset 0 and 0 at
     * offset 0.3.
     */
    private static final float OFFSET = 0.3f;

    /**
     * Current state, including the transient STATE_DRAGGING and STATE_SETTLING; setStateInternal
     * is the only place that changes it after layout.
     */
    private int state = STATE_EXPANDED;

    /**
     * The bottom sheet is dragging.
     */
    public static final int STATE_DRAGGING = 1;

    /**
     * The bottom sheet is settling.
     */
    public static final int STATE_SETTLING = 2;

    /**
     * The bottom sheet is expanded.
     */
    public static final int STATE_EXPANDED = 3;

    /**
     * The bottom sheet is collapsed.
     */
    public static final int STATE_COLLAPSED = 4;

    /**
     * The bottom sheet is hidden.
     */
    public static final int STATE_HIDDEN = 5;

    /**
     * The bottom sheet is moved below the parent.
     */
    public static final int STATE_HIDDEN_OFFSCREEN = 6;

    /**
     * Height of the strip kept visible at hiddenTop; setPeekHeight keeps it non-negative.
     */
    private int peekHeight;

    /**
     * Enables STATE_HIDDEN_OFFSCREEN, drags below hiddenTop and fling-to-hide.
     */
    private boolean hideable;

    /**
     * Checked in setStateInternal to skip the accent header animation, and reset to false at the
     * end of every call.
     */
    private boolean skipSettle;

    private int parentHeight;

    /**
     * Height of the view with id bottomSheetExpandedToolbar, read once it is non-zero; it lowers
     * collapsedTop so the toolbar area is not covered at the top position.
     */
    private int toolbarHeight;
    /**
     * Top at which only peekHeight is visible, e.g. parent 2000 and peek 300 give 1700.
     */
    private int hiddenTop;
    /**
     * Highest position, negative when peekHeight exceeds toolbarHeight, e.g. peek 300 and toolbar
     * 100 give -200.
     */
    private int collapsedTop;
    /**
     * Fixed pixel offset from the styled attribute, 700 when absent; unlike the other tops it is
     * not recomputed on layout.
     */
    private int expandedTop;

    private WeakReference<V> viewRef;

    private ViewDragHelper dragHelper;

    /**
     * Set when a down event starts on a sheet that is expanded or inside the scrolling child;
     * while set, tryCaptureView refuses, so the nested scroll path handles the gesture instead.
     */
    private boolean touchStarted;

    /**
     * Marks a gesture that began outside the sheet with no pointer recorded, so the intercept and
     * touch handlers leave it alone until up or cancel.
     */
    private boolean touchIgnored;

    /**
     * Pointer recorded at down, or -1 when none.
     */
    private int activePointerId;

    private int initialTouchY;

    /**
     * Tracks nested-scroll speed from dy deltas so onStopNestedScroll can tell flings from slow
     * releases.
     */
    private VelocityTracker velocityTracker = new VelocityTracker();

    /**
     * Set when a nested pre-scroll has moved the sheet; onStopNestedScroll only settles if it is
     * set, and clears it afterwards.
     */
    private boolean scrollPending;

    private Vector<BottomSheetCallback> callbacks;

    /**
     * First NestedScrollingChild inside the sheet, refreshed on every layout; nested scroll
     * callbacks ignore any other target.
     */
    private WeakReference<View> nestedChildRef;

    private View headerView;
    private TextView headerNameView;
    private TextView headerDistanceView;
    private FloatingActionButton navigateButton;
    private View pullView;

    /**
     * Guards setupHeaderViews so the header lookups and click listener happen once, from whichever
     * of layoutDependsOn or onLayoutChild runs first.
     */
    private boolean headerSetUp = false;

    /**
     * Last header background color requested; starting as black means the first request for any
     * other color animates.
     */
    private int backgroundColor = Color.BLACK;
    private int whiteColor = Color.WHITE;
    private int accentColor = Color.BLUE;
    private int darkColor = Color.BLACK;
    private int lightTextColor = Color.WHITE;
    private int blueColor = Color.BLUE;
    private int whiteIconColor = Color.WHITE;

    /**
     * Kept in a field so a running header background animation can be cancelled before a new one
     * starts.
     */
    private ValueAnimator colorAnimator;

    /**
     * Velocity in pixels per second derived from successive nested-scroll deltas and the
     * wall-clock time between them.
     */
    private class VelocityTracker {
        private long lastEventTime = 0l;
        private float velocity = 0.0f;

        public void reset() {
            velocity = 0l;
            lastEventTime = 0l;
        }

        public float getVelocity() {
            return velocity;
        }

        /**
         * The first delta after a reset only records the time, so one event never yields a
         * velocity. Example: dy 30 arriving 20 ms after the previous event gives 30 / 20 * 1000 =
         * 1500 px/s; positive values mean the finger moved the content upward.
         */
        public void trackDelta(int delta) {
            long now = System.currentTimeMillis();
            if (lastEventTime != 0l) {
                velocity = ((float) delta / (float) (now - lastEventTime)) * 1000;
            }
            lastEventTime = now;
        }
    }

    public FP_BottomSheetBehavior_or() {
    }

    /**
     * Reads peekHeight and hideable from the standard bottom-sheet attributes and expandedTop from
     * a separate styleable, then installs an internal callback that fades the pull view as the
     * sheet rises.
     */
    public FP_BottomSheetBehavior_or(Context context, AttributeSet attrs) {
        super(context, attrs);

        TypedArray ta = context.obtainStyledAttributes(attrs, R.styleable.BottomSheetBehavior_Layout);
        this.setPeekHeight(ta.getDimensionPixelSize(
                R.styleable.BottomSheetBehavior_Layout_behavior_peekHeight, 0));
        this.setHideable(ta.getBoolean(R.styleable.BottomSheetBehavior_Layout_behavior_hideable, false));
        ta.recycle();

        int infoHeight = 700;

        TypedArray array = context.obtainStyledAttributes(attrs,
                R.styleable.BottomSheetExpandedTop);
        int info = R.styleable.BottomSheetExpandedTop_behavior_expandedTop;

        if (attrs != null) {
            // The 700 fallback also applies when attrs lack the attribute.
            infoHeight = (int) array.getDimension(info, infoHeight);
        }
        array.recycle();

        expandedTop = infoHeight;
        // Both the accent header background and the FAB's blue tint use the primary color
        // resource.
        blueColor = accentColor = context.getResources().getColor(R.color.primaryColor);
        ViewConfiguration configuration = ViewConfiguration.get(context);
        minFlingVelocity = configuration.getScaledMinimumFlingVelocity();

        addBottomSheetCallback(new BottomSheetCallback() {

            @Override
            public void onStateChanged(@NonNull View bottomSheet, int newState) {

            }

            @Override
            public void onSlide(@NonNull View bottomSheet, float slideOffset) {
                if (pullView != null) {
                    // Example: offset 0.15 gives alpha 1 - 0.15 / 0.3 = 0.5; offset 0 gives full
                    // opacity and 0.3 gives 0.
                    float alpha = 1f - (slideOffset / OFFSET);
                    pullView.setAlpha(alpha);
                }
            }
        });

    }

    /**
     * hiddenTop is also recomputed in onLayoutChild from the current parentHeight, so the value
     * set here matters only until the next layout.
     */
    public final void setPeekHeight(int peekHeight) {
        this.peekHeight = Math.max(0, peekHeight);
        hiddenTop = parentHeight - peekHeight;
    }

    public final int getPeekHeight() {
        return peekHeight;
    }

    public void setHideable(boolean hideable) {
        this.hideable = hideable;
    }

    public void addBottomSheetCallback(BottomSheetCallback callback) {
        if (callbacks == null) {
            callbacks = new Vector<>();
        }
        callbacks.add(callback);
    }

    /**
     * Moves the sheet to a stable state. Before the first layout there is no view, so only the
     * state is recorded for onLayoutChild to apply; unknown values are silently dropped then but
     * throw afterwards.
     */
    public final void setState(final int state) {

        if (state == this.state) {
            return;
        }

        if (viewRef == null) {
            if (state == STATE_COLLAPSED || state == STATE_EXPANDED ||
                    state == STATE_HIDDEN || (this.hideable && state == STATE_HIDDEN_OFFSCREEN)) {
                this.state = state;
                lastStableState = state;
            }
            return;
        }
        V child = viewRef.get();
        if (child == null) {
            return;
        }

        int top;
        if (state == STATE_COLLAPSED) {
            top = collapsedTop;
        } else if (state == STATE_EXPANDED) {
            top = expandedTop;
        } else if (state == STATE_HIDDEN) {
            top = hiddenTop;
        } else if (this.hideable && state == STATE_HIDDEN_OFFSCREEN) {
            top = parentHeight;
            animateHeaderColors(whiteColor, darkColor);
        } else {
            // STATE_HIDDEN_OFFSCREEN reaches this branch when the sheet is not hideable, as do the
            // transient states.
            throw new IllegalArgumentException("Illegal state argument: " + state);
        }
        // Recorded before sliding so nested scrolls during the animation already snap relative to
        // the new target.
        lastStableState = state;
        setStateInternal(STATE_SETTLING);
        // smoothSlideViewTo returns true when movement is needed; SettleRunnable then drives it
        // frame by frame and applies the final state, otherwise the sheet is already there.
        if (dragHelper.smoothSlideViewTo(child, child.getLeft(), top)) {
            ViewCompat.postOnAnimation(child, new FP_BottomSheetBehavior_or.SettleRunnable(child, state));
        } else {
            setStateInternal(state);
        }
    }

    public final int getState() {
        return state;
    }

    /**
     * The start color is the opposite tint: animating to white starts from blue and anything else
     * starts from white. The icon is swapped immediately, blue icon on a white button and white
     * icon on a blue one.
     */
    private void animateFabColor(int newColor, int duration) {
        ValueAnimator colorAnimator = ValueAnimator.ofObject(new ArgbEvaluator(),
                newColor == whiteIconColor ? blueColor : whiteIconColor, newColor)
                .setDuration(duration);
        colorAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {

            @Override
            public void onAnimationUpdate(ValueAnimator animator) {
                navigateButton.setBackgroundTintList(ColorStateList.valueOf((Integer) animator.getAnimatedValue()));
            }
        });
        navigateButton.setImageResource(newColor == whiteIconColor ? R.drawable.ic_navigation2_blue_24dp : R.drawable.ic_navigation2_white_24dp);
        colorAnimator.start();
    }

    /**
     * Starts from the text view's current color, so an interrupted change continues from wherever
     * it stopped.
     */
    private void animateTextColor(int newColor, int duration, final TextView textView) {
        ValueAnimator colorAnimator = ValueAnimator.ofObject(new ArgbEvaluator(),
                textView.getCurrentTextColor(), newColor)
                .setDuration(duration);
        colorAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {

            @Override
            public void onAnimationUpdate(ValueAnimator animator) {
                textView.setTextColor((Integer) animator.getAnimatedValue());
            }
        });
        colorAnimator.start();
    }

    // Callback for when the BSB's position changes during scrolling or dragging
    private void updateSlideOffset(int top) {

        View sheet = viewRef.get();
        if (sheet == null || callbacks == null) {
            return;
        }
        // Offset is 0 at hiddenTop and 1 at collapsedTop, negative below hiddenTop measured in
        // peek heights. With collapsedTop -200, hiddenTop 1700 and peek 300: top -200 gives 1900 /
        // 1900 = 1, and top 1850 gives -150 / 300 = -0.5.
        float slideOffset;
        if (top > hiddenTop) {
            slideOffset = (float) (hiddenTop - top) / peekHeight;
        } else {
            slideOffset = (float) (hiddenTop - top) / ((hiddenTop) - collapsedTop);
        }
        notifySlide(sheet, slideOffset);
        float slideOffset2;
        if (top > hiddenTop) {
            slideOffset2 = (float) (hiddenTop - top) / peekHeight;
        } else {
            slideOffset2 = (float) (hiddenTop - top) / ((hiddenTop) - collapsedTop);
        }
        // At or below the peek position the header turns white with dark text, whatever the drag
        // direction.
        if (slideOffset2 <= 0) {
            animateHeaderColors(whiteColor, darkColor);
        }
    }

    /**
     * Callbacks run in registration order; callers check that callbacks is not null first.
     */
    private void notifyStateChanged(@NonNull View bottomSheet, int newState) {
        for (BottomSheetCallback callback : callbacks) {
            callback.onStateChanged(bottomSheet, newState);
        }
    }

    private void notifySlide(@NonNull View bottomSheet, float slideOffset) {
        for (BottomSheetCallback callback : callbacks) {
            callback.onSlide(bottomSheet, slideOffset);
        }
    }

    @Override
    public Parcelable onSaveInstanceState(CoordinatorLayout parent, V child) {
        return new FP_BottomSheetBehavior_or.SavedState(super.onSaveInstanceState(parent, child), state);
    }

    @Override
    public void onRestoreInstanceState(CoordinatorLayout parent, V child, Parcelable state) {
        // Only the state is persisted; positions are recalculated on the next layout, which
        // applies this state.
        FP_BottomSheetBehavior_or.SavedState ss = (FP_BottomSheetBehavior_or.SavedState) state;
        super.onRestoreInstanceState(parent, child, ss.getSuperState());
        // Intermediate states are restored as hidden state
        if (ss.state == STATE_DRAGGING || ss.state == STATE_SETTLING) {
            this.state = STATE_HIDDEN;
        } else {
            this.state = ss.state;
        }
        lastStableState = this.state;
    }

    @Override
    public boolean layoutDependsOn(CoordinatorLayout parent, V child, View dependency) {
        // Used as an early hook to look up the header views, which may be needed before the first
        // onLayoutChild.
        if (!headerSetUp) {
            setupHeaderViews(parent, child);
        }
        return super.layoutDependsOn(parent, child, dependency);
    }

    @Override
    public boolean onLayoutChild(CoordinatorLayout parent, V child, int layoutDirection) {

        if (!headerSetUp) {
            setupHeaderViews(parent, child);
        }

        // During a drag or settle the parent layout is skipped, so a relayout does not reset the
        // sheet mid-gesture; none of the offset branches below match those states either.
        if (this.state != STATE_DRAGGING && this.state != STATE_SETTLING) {
            if (ViewCompat.getFitsSystemWindows(parent) && !ViewCompat.getFitsSystemWindows(child)) {
                ViewCompat.setFitsSystemWindows(child, true);
            }
            parent.onLayoutChild(child, layoutDirection);
        }

        // Offset the bottom sheet
        parentHeight = parent.getHeight();
        // This uses toolbarHeight from an earlier pass, because the toolbar is measured further
        // down; on the first layout it is still 0.
        collapsedTop = -getPeekHeight() + toolbarHeight;
        // Clamping to collapsedTop keeps hiddenTop at or below the highest position even when the
        // parent is shorter than the peek.
        hiddenTop = Math.max(parentHeight - peekHeight, collapsedTop);
        // The offset is added to the position given by the parent's layout; the header colors
        // follow the position, accent for the upper states and white for the peek and offscreen
        // states.
        if (state == STATE_EXPANDED) {
            ViewCompat.offsetTopAndBottom(child, expandedTop);
            animateHeaderColors(accentColor, lightTextColor);
        } else if (state == STATE_COLLAPSED) {
            ViewCompat.offsetTopAndBottom(child, collapsedTop);
            animateHeaderColors(accentColor, lightTextColor);
        } else if (hideable && state == STATE_HIDDEN_OFFSCREEN) {
            ViewCompat.offsetTopAndBottom(child, parentHeight);
            animateHeaderColors(whiteColor, darkColor);
        } else if (state == STATE_HIDDEN) {
            ViewCompat.offsetTopAndBottom(child, hiddenTop);
            animateHeaderColors(whiteColor, darkColor);
        }

        // Creating dragHelper and viewRef here is what lets setState, touch handling and the
        // settle runnable run; they assume layout has happened.
        if (dragHelper == null) {
            dragHelper = ViewDragHelper.create(parent, dragCallback);
        }
        viewRef = new WeakReference<>(child);
        nestedChildRef = new WeakReference<>(findScrollingChild(child));

        // Measure the expanded toolbar once
        if (toolbarHeight == 0)
            toolbarHeight = parent.findViewById(R.id.bottomSheetExpandedToolbar).getHeight();

        // Stretches the scrolling child to parentHeight + peekHeight - toolbarHeight, i.e.
        // parentHeight - collapsedTop. With 2000, 300 and 100 that is 2200, and a view of that
        // height placed at -200 ends exactly at the parent's bottom edge.
        if (nestedChildRef.get().getHeight() < parentHeight + (peekHeight - toolbarHeight)
                && toolbarHeight > 0) {

            ViewGroup.LayoutParams lp = nestedChildRef.get().getLayoutParams();
            lp.height = parentHeight + (peekHeight - toolbarHeight);
            nestedChildRef.get().setLayoutParams(lp);
        }

        return true;
    }

    @Override
    public boolean onInterceptTouchEvent(CoordinatorLayout parent, V child, MotionEvent event) {
        if (!child.isShown()) {
            return false;
        }
        int action = MotionEventCompat.getActionMasked(event);
        if (action == MotionEvent.ACTION_DOWN) {
            resetActivePointer();
        }

        switch (action) {
            case MotionEvent.ACTION_DOWN:
                int initialX = (int) event.getX();
                initialTouchY = (int) event.getY();

                // When expanded, any touch claims the pointer; otherwise only touches inside the
                // scrolling child do, leaving other touches to the drag helper.
                if (state == STATE_EXPANDED) {
                    activePointerId = event.getPointerId(event.getActionIndex());
                    touchStarted = true;
                } else {
                    View scroll = nestedChildRef.get();
                    if (scroll != null && parent.isPointInChildBounds(scroll, initialX, initialTouchY)) {
                        activePointerId = event.getPointerId(event.getActionIndex());
                        touchStarted = true;
                    }
                }
                // A touch outside the sheet with no claimed pointer is ignored for the rest of the
                // gesture.
                touchIgnored = activePointerId == -1 && !parent.isPointInChildBounds(child, initialX, initialTouchY);
                break;
            case MotionEvent.ACTION_CANCEL:
            case MotionEvent.ACTION_UP:
                touchStarted = false;
                activePointerId = -1;
                if (touchIgnored) {
                    touchIgnored = false;
                    return false;
                }
                break;

        }
        // Cancel discards the tracked velocity so a later stop does not fling with stale data.
        if (action == MotionEvent.ACTION_CANCEL) {
            velocityTracker.reset();
        }
        if (!touchIgnored && dragHelper.shouldInterceptTouchEvent(event)) {
            return true;
        }

        View scroll = nestedChildRef.get();
        // Also intercepts a vertical move past touch slop that strays outside the scrolling child,
        // unless a drag is already running.
        return action == MotionEvent.ACTION_MOVE && scroll != null && !touchIgnored &&
                state != STATE_DRAGGING &&
                !parent.isPointInChildBounds(scroll, (int) event.getX(), (int) event.getY()) &&
                Math.abs(initialTouchY - event.getY()) > dragHelper.getTouchSlop();
    }


    @Override
    public boolean onTouchEvent(CoordinatorLayout parent, V child, MotionEvent event) {
        if (!child.isShown()) {
            return false;
        }
        int action = MotionEventCompat.getActionMasked(event);
        // A new down during a drag is consumed without feeding the helper.
        if (state == STATE_DRAGGING && action == MotionEvent.ACTION_DOWN) {
            return true;
        }
        // Feeding every event to dragHelper keeps its pointer tracking current even when no view
        // is captured yet.
        dragHelper.processTouchEvent(event);
        if (action == MotionEvent.ACTION_DOWN) {
            resetActivePointer();
        }

        // Captures the sheet explicitly once movement passes touch slop, since tryCaptureView may
        // have refused it at down.
        if (action == MotionEvent.ACTION_MOVE && !touchIgnored) {
            if (Math.abs(initialTouchY - event.getY()) > dragHelper.getTouchSlop()) {
                dragHelper.captureChildView(child, event.getPointerId(event.getActionIndex()));
            }

        }
        // Consumes the gesture unless it started outside the sheet.
        return !touchIgnored;
    }

    @Override
    public boolean onStartNestedScroll(CoordinatorLayout coordinatorLayout, V child, View directTargetChild, View target, int nestedScrollAxes) {
        // A new nested scroll starts with no pending movement; only vertical scrolls are accepted.
        scrollPending = false;

        return (nestedScrollAxes & ViewCompat.SCROLL_AXIS_VERTICAL) != 0;
    }

    @Override
    public boolean onNestedPreFling(CoordinatorLayout coordinatorLayout, V child, View target, float velocityX, float velocityY) {
        // The sheet eats flings from its scrolling child in every state except collapsed, where
        // the child may fling its own content.
        return target == nestedChildRef.get() && (state != STATE_COLLAPSED ||
                super.onNestedPreFling(coordinatorLayout, child, target, velocityX, velocityY));
    }

    @Override
    public void onNestedPreScroll(CoordinatorLayout parent, V child, View target, int dx, int dy, int[] consumed) {
        if (target != nestedChildRef.get()) {
            return;
        }

        // Every delta is tracked, including ones the sheet does not consume, so the velocity
        // reflects the whole gesture.
        velocityTracker.trackDelta(dy);

        int currentTop = child.getTop();
        int newTop = currentTop - dy;
        // Crossing expandedTop stops the sheet there, consuming all of dy. Example: with
        // expandedTop 700 and last stable state hidden, a scroll from top 720 with dy 40 would
        // reach 680, so the sheet is moved to 700 instead; coming down from collapsed it stops at
        // 700 the same way.
        if ((lastStableState == STATE_HIDDEN && newTop < expandedTop) ||
                (lastStableState == STATE_COLLAPSED && newTop > expandedTop)) {
            consumed[1] = dy;
            ViewCompat.offsetTopAndBottom(child, expandedTop - currentTop);
            updateSlideOffset(child.getTop());
            scrollPending = true;
            return;
        }
        if (dy > 0) { // Upward
            // Moving up never passes collapsedTop; only the distance up to it is consumed and the
            // rest is left to the child.
            if (newTop < collapsedTop) {
                consumed[1] = currentTop - collapsedTop;
                ViewCompat.offsetTopAndBottom(child, -consumed[1]);
                setStateInternal(STATE_COLLAPSED);
            } else {
                consumed[1] = dy;
                ViewCompat.offsetTopAndBottom(child, -dy);
                setStateInternal(STATE_DRAGGING);
            }
        } else if (dy < 0) { // Downward
            // Moving down only takes the sheet along once its content is scrolled to the top.
            if (!ViewCompat.canScrollVertically(target, -1)) {
                // A non-hideable sheet is clamped at hiddenTop and takes STATE_HIDDEN directly; a
                // hideable one keeps following the finger below it.
                if (newTop <= hiddenTop || hideable) {
                    consumed[1] = dy;
                    ViewCompat.offsetTopAndBottom(child, -dy);
                    setStateInternal(STATE_DRAGGING);
                } else {
                    consumed[1] = currentTop - hiddenTop;
                    ViewCompat.offsetTopAndBottom(child, -consumed[1]);
                    setStateInternal(STATE_HIDDEN);
                }
            }
        }
        // Forcing dependent views to update keeps views anchored to the sheet in step, since the
        // sheet moves by offset rather than by layout. The cast requires the scrolling child's
        // parent to be a CoordinatorLayout.
        updateSlideOffset(child.getTop());
        scrollPending = true;
        // Ensures layout regardless of dependencies
        if (nestedChildRef.get() != null) {
            ((CoordinatorLayout) nestedChildRef.get().getParent()).dispatchDependentViewsChanged(nestedChildRef.get());
        }
    }

    @Override
    public void onStopNestedScroll(CoordinatorLayout coordinatorLayout, V child, View target) {
        int top;
        int targetState;
        // Stopping exactly at the top position ends there with no settle, even when no scroll
        // moved the sheet.
        if (child.getTop() == collapsedTop) {
            setStateInternal(STATE_COLLAPSED);
            lastStableState = STATE_COLLAPSED;
            return;
        }

        // Scrolls that never moved the sheet leave it where it is.
        if (target == nestedChildRef.get() && scrollPending) {
            float velocity = velocityTracker.getVelocity();

            // A fast upward fling from hidden or offscreen opens to expanded, from expanded goes
            // to collapsed only if already in the upper half (top below half of expandedTop), and
            // otherwise lands on collapsed.
            if (velocity > minFlingVelocity) {
                if (lastStableState == STATE_HIDDEN || lastStableState == STATE_HIDDEN_OFFSCREEN) {
                    top = expandedTop;
                    targetState = STATE_EXPANDED;
                } else if (lastStableState == STATE_EXPANDED) {
                    if (child.getTop() < ((double) expandedTop * .5)) {
                        top = collapsedTop;
                        targetState = STATE_COLLAPSED;
                    } else {
                        top = expandedTop;
                        targetState = STATE_EXPANDED;
                    }
                } else {
                    top = collapsedTop;
                    targetState = STATE_COLLAPSED;
                }
            } else if (velocity < -minFlingVelocity) {
                // A fast downward fling steps down one level: collapsed to expanded, expanded to
                // hidden, and from elsewhere to offscreen when hideable and far enough, else
                // hidden.
                if (lastStableState == STATE_COLLAPSED) {
                    top = expandedTop;
                    targetState = STATE_EXPANDED;
                } else if (lastStableState == STATE_EXPANDED) {
                    top = hiddenTop;
                    targetState = STATE_HIDDEN;
                } else if (this.hideable && shouldHideOnFling(child, velocity)) {
                    top = parentHeight;
                    targetState = STATE_HIDDEN_OFFSCREEN;
                } else {
                    top = hiddenTop;
                    targetState = STATE_HIDDEN;
                }
            } else {

                // A slow release picks by position. With expandedTop 700: top above 875 goes to
                // hidden, below 350 goes to collapsed, and anything between returns to expanded.
                if (child.getTop() > ((double) expandedTop * 1.25)) {
                    top = hiddenTop;
                    targetState = STATE_HIDDEN;
                } else if (child.getTop() < ((double) expandedTop * .5)) {
                    top = collapsedTop;
                    targetState = STATE_COLLAPSED;
                } else {
                    top = expandedTop;
                    targetState = STATE_EXPANDED;
                }
            }

            // Stored before settling so a new scroll during the animation snaps against this
            // target.
            lastStableState = targetState;
            if (dragHelper.smoothSlideViewTo(child, child.getLeft(), top)) {
                setStateInternal(STATE_SETTLING);
                ViewCompat.postOnAnimation(child, new FP_BottomSheetBehavior_or.SettleRunnable(child, targetState));
            } else {
                setStateInternal(targetState);
            }
            scrollPending = false;
        }
    }

    private boolean shouldHideOnFling(View child, float velocity) {
        // Only hide once the sheet is at or below its hidden position.
        if (child.getTop() < hiddenTop) {
            return false;
        }

        // Projects the top 0.9 of the velocity further and hides when that lands more than half a
        // peek from hiddenTop. With hiddenTop 1700 and peek 300: top 1800 and velocity 500 give
        // 2250, offset 550 / 300 ≈ 1.83, so it hides.
        float newY = child.getTop() + (velocity * 0.9f);
        float offset = Math.abs(newY - hiddenTop) / peekHeight;
        return offset > .5;
    }

    // Animate changing header background and text colors
    private void animateHeaderColors(int newBackgroundColor, int textColor) {

        // Repeated requests for the same background do nothing, so callers may call this on every
        // slide step.
        if (backgroundColor != newBackgroundColor) {

            if (colorAnimator != null && colorAnimator.isRunning()) {
                colorAnimator.cancel();
            }

            // backgroundColor is updated only when a header exists, so a request made before setup
            // is repeated once the views are found.
            if (headerView != null) {
                colorAnimator = ValueAnimator.ofObject(new ArgbEvaluator(),
                        backgroundColor, newBackgroundColor)
                        .setDuration(150);
                backgroundColor = newBackgroundColor;
                colorAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {

                    @Override
                    public void onAnimationUpdate(ValueAnimator animator) {
                        headerView.setBackgroundColor((Integer) animator.getAnimatedValue());
                    }
                });
                colorAnimator.start();
                animateTextColor(textColor, 150, headerNameView);
                animateTextColor(textColor, 150, headerDistanceView);
                // A white header gets a blue FAB and any other header a white one; text and FAB
                // use the same 150 ms duration as the background.
                animateFabColor(newBackgroundColor == whiteColor ? blueColor : whiteIconColor, 150);
            }
        }
    }

    /**
     * Requires the sheet to be a NestedScrollView, and the header, name, distance and pull views
     * to exist inside it; the FAB is looked up in the whole container. Tapping the header while at
     * the peek position opens the sheet to expanded.
     */
    private void setupHeaderViews(@NonNull CoordinatorLayout container, @NonNull View bottomSheet) {

        // Get header UI views.
        headerView = ((NestedScrollView) bottomSheet).findViewById(R.id.rlHeader);
        headerNameView = (TextView) ((NestedScrollView) bottomSheet).findViewById(R.id.tvHeaderName);
        headerDistanceView = (TextView) ((NestedScrollView) bottomSheet).findViewById(R.id.tvHeaderDistance);
        navigateButton = (FloatingActionButton) container.findViewById(R.id.fabNavigate);
        pullView = ((NestedScrollView) bottomSheet).findViewById(R.id.bottomSheetHeaderPullView);

        headerView.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                if (getState() == STATE_HIDDEN) {
                    setState(STATE_EXPANDED);
                    animateHeaderColors(accentColor, lightTextColor);
                }
            }
        });

        headerSetUp = true;
    }

    /**
     * Depth-first search that returns the view itself when it implements NestedScrollingChild,
     * else the first match among its descendants in child order, or null.
     */
    private View findScrollingChild(View view) {
        if (view instanceof NestedScrollingChild) {
            return view;
        } else if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                final View scrollingChild = findScrollingChild(group.getChildAt(i));
                if (scrollingChild != null) {
                    return scrollingChild;
                }
            }
        }
        return null;
    }

    /**
     * Single point for state changes after layout: duplicate values are dropped, callbacks are
     * told, and the header color is chosen from the new state and current position.
     */
    private void setStateInternal(int state) {
        if (this.state == state) {
            return;
        }
        this.state = state;
        View bottomSheet = viewRef.get();
        if (bottomSheet != null && callbacks != null) {
            notifyStateChanged(bottomSheet, state);
        }
        // Hidden always gets the white header; any other state gets the accent header only while
        // the sheet is above hiddenTop.
        if (state == STATE_HIDDEN) {
            animateHeaderColors(whiteColor, darkColor);
        } else if (viewRef.get().getTop() < hiddenTop && !skipSettle) {
            animateHeaderColors(accentColor, lightTextColor);
        }
        skipSettle = false;
    }

    private void resetActivePointer() {
        activePointerId = -1;
    }

    /**
     * Posted on the animation timeline after a settle starts; holds the state to apply once the
     * slide finishes.
     */
    private class SettleRunnable implements Runnable {

        private final View view;

        private final int targetState;

        SettleRunnable(View view, int targetState) {
            this.view = view;
            this.targetState = targetState;
        }

        @Override
        public void run() {
            // The runnable reposts itself each frame while dragHelper.continueSettling(true) returns true, and it
            // applies targetState only after that.
            if (dragHelper != null && dragHelper.continueSettling(true)) {
                ViewCompat.postOnAnimation(view, this);
            } else {
                setStateInternal(targetState);
            }
            // Every frame also refreshes dependent views and invalidates the coordinator so
            // anchored views follow the animated sheet.
            if (nestedChildRef.get() != null) {
                CoordinatorLayout coordinatorLayout = (CoordinatorLayout) nestedChildRef.get().getParent();
                coordinatorLayout.dispatchDependentViewsChanged(nestedChildRef.get());
                ViewCompat.postInvalidateOnAnimation(coordinatorLayout);
            }
        }
    }

    /**
     * Parcel layout is the superclass data followed by a single int for the state; both
     * constructors and writeToParcel must keep that order.
     */
    protected static class SavedState extends View.BaseSavedState {

        final int state;

        public SavedState(Parcel source) {
            super(source);
            this.state = source.readInt();
        }

        public SavedState(Parcelable superState, int state) {
            super(superState);
            this.state = state;
        }

        @Override
        public void writeToParcel(Parcel out, int flags) {
            super.writeToParcel(out, flags);
            out.writeInt(state);
        }

        public static final Parcelable.Creator<FP_BottomSheetBehavior_or.SavedState> CREATOR =
                new Parcelable.Creator<FP_BottomSheetBehavior_or.SavedState>() {
                    public FP_BottomSheetBehavior_or.SavedState createFromParcel(Parcel in) {
                        return new FP_BottomSheetBehavior_or.SavedState(in);
                    }

                    public FP_BottomSheetBehavior_or.SavedState[] newArray(int size) {
                        return new FP_BottomSheetBehavior_or.SavedState[size];
                    }
                };
    }

    /**
     * Drives finger drags of the sheet itself, as opposed to the nested-scroll path, and settles
     * it when the finger lifts.
     */
    private final ViewDragHelper.Callback dragCallback =
            new ViewDragHelper.Callback() {

                @Override
                public boolean tryCaptureView(View child, int pointerId) {
                    // No recapture during a drag, and none when the down event was claimed for the
                    // nested scroll path.
                    if (state == STATE_DRAGGING) {
                        return false;
                    }
                    if (touchStarted) {
                        return false;
                    }
                    // At the top position, a pointer inside content that can still scroll up is
                    // left to the content.
                    if (state == STATE_COLLAPSED && activePointerId == pointerId) {
                        View scroll = nestedChildRef.get();
                        if (scroll != null && ViewCompat.canScrollVertically(scroll, -1)) {
                            return false;
                        }
                    }
                    return viewRef != null && viewRef.get() == child;
                }

                @Override
                public void onViewPositionChanged(View changedView, int left, int top,
                              int dx, int dy) {
                    updateSlideOffset(top);
                }

                @Override
                public void onViewDragStateChanged(int newState) {
                    // The behavior's STATE_DRAGGING has the same value, 1, as ViewDragHelper's
                    // dragging state, which is what this compares against.
                    if (newState == STATE_DRAGGING) {
                        setStateInternal(STATE_DRAGGING);
                    }
                }

                @Override
                public void onViewReleased(View releasedChild, float xvel, float yvel) {
                    int top;
                    int targetState;
                    // Any upward release goes to the top position; downward releases go offscreen
                    // when hideable and fast enough, otherwise to hidden.
                    if (yvel < 0) { // Moving up
                        top = collapsedTop;
                        targetState = STATE_COLLAPSED;
                    } else if (hideable && shouldHideOnFling(releasedChild, yvel)) {
                        top = parentHeight;
                        targetState = STATE_HIDDEN_OFFSCREEN;
                    } else if (yvel == 0.f) {
                        int currentTop = releasedChild.getTop();
                        // A release with no velocity snaps to the nearer of the two positions.
                        // With collapsedTop -200 and hiddenTop 1700, top 600 is 800 from the top
                        // and 1100 from the peek, so it collapses.
                        if (Math.abs(currentTop - collapsedTop) < Math.abs(currentTop - hiddenTop)) {
                            top = collapsedTop;
                            targetState = STATE_COLLAPSED;
                        } else {
                            top = hiddenTop;
                            targetState = STATE_HIDDEN;

                        }
                    } else {
                        top = hiddenTop;
                        targetState = STATE_HIDDEN;
                    }
                    // settleCapturedViewAt returns true when movement is still needed, in which
                    // case SettleRunnable finishes the slide and applies targetState.
                    if (dragHelper.settleCapturedViewAt(releasedChild.getLeft(), top)) {
                        setStateInternal(STATE_SETTLING);
                        ViewCompat.postOnAnimation(releasedChild,
                                new FP_BottomSheetBehavior_or.SettleRunnable(releasedChild, targetState));
                    } else {
                        setStateInternal(targetState);

                    }
                }

                @Override
                public int clampViewPositionVertical(View child, int top, int dy) {
                    // The vertical range runs from collapsedTop down to the offscreen position for
                    // a hideable sheet, or down to hiddenTop otherwise. It matches the range
                    // returned by getViewVerticalDragRange.
                    return clamp(top, collapsedTop, hideable ? parentHeight : hiddenTop);
                }

                @Override
                public int clampViewPositionHorizontal(View child, int left, int dx) {
                    // Keeping the current left blocks all horizontal movement.
                    return child.getLeft();
                }

                @Override
                public int getViewVerticalDragRange(View child) {
                    // A hideable sheet can travel all the way to the parent's bottom edge,
                    // matching the clamp above.
                    if (hideable) {
                        return parentHeight - collapsedTop;
                    } else {
                        return hiddenTop - collapsedTop;
                    }
                }

                int clamp(int value, int min, int max) {
                    return value < min ? min : value > max ? max : value;
                }
            };
}
