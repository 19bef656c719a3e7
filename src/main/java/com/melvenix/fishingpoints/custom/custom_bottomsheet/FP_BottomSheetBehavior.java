/*
 * Positions a sheet inside a CoordinatorLayout at one of several fixed tops and moves it between
 * them, driven by nested scrolling from the sheet's scrolling content and by direct drags through
 * a ViewDragHelper. The first layout pass (or layoutDependsOn) binds the header, title, subtitle,
 * scrim and floating button views. onLayoutChild computes collapsedTop, hiddenTop and parentHeight
 * and creates the drag helper and the weak references that the other methods rely on. Nested
 * pre-scrolls move the sheet and record a velocity, and onStopNestedScroll or onViewReleased then
 * picks a target state from that velocity, the position and lastState. A SettleRunnable slides the
 * sheet there frame by frame before committing the state, while moves made through scrolling and
 * the drag helper feed updateSlideOffset, which reports slide offsets to callbacks and animates
 * header, text and button colors.
 */
package com.melvenix.fishingpoints.custom.custom_bottomsheet;

import androidx.customview.widget.ViewDragHelper;

import android.animation.ArgbEvaluator;
import android.animation.ValueAnimator;
import android.content.Context;
import android.content.res.ColorStateList;
import android.content.res.Resources;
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

import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.core.view.MotionEventCompat;
import androidx.core.view.NestedScrollingChild;
import androidx.core.view.ViewCompat;
import androidx.core.widget.NestedScrollView;

import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.melvenix.fishingpoints.R;

import java.lang.ref.WeakReference;
import java.util.Iterator;
import java.util.Vector;

/**
 * Tops are parent-relative pixels where a smaller value is higher on screen: collapsedTop is the
 * highest top the drag clamp allows, expandedTop sits between, hiddenTop leaves peekHeight visible
 * at the bottom, and parentHeight puts the sheet fully below the parent.
 */
public class FP_BottomSheetBehavior<V extends View> extends CoordinatorLayout.Behavior
{
    /**
     * hiddenTop and parentHeight are recomputed on every layout; until the first layout
     * parentHeight is 0.
     */
    private int topOffset = 0, bottomOffset = 0, peekHeight, hiddenTop, parentHeight;
    private int expandedTop;
    private boolean viewsBound = false;

    /**
     * setState accepts only the rest states, so STATE_DRAGGING and STATE_SETTLING are set
     * internally during drags and settles; passing them to setState throws after layout and is
     * ignored before it.
     */
    public static final int STATE_DRAGGING = 1;
    public static final int STATE_SETTLING = 2;
    public static final int STATE_EXPANDED = 3;
    public static final int STATE_HALFWAY = 6;
    public static final int STATE_COLLAPSED = 4;
    public static final int STATE_HIDDEN = 5;

    /**
     * state is the live value, including DRAGGING and SETTLING; lastState holds the most recent
     * rest state chosen as a target and is what the fling and release decisions branch on.
     */
    private int state = STATE_EXPANDED;
    private int lastState = state;

    private View headerView, scrimView;
    private TextView titleView, subtitleView;
    private FloatingActionButton fab;

    /**
     * Records the color last targeted by animateColors, not the animated in-between value, so a
     * repeated request for the same target is skipped even while the fade is still running.
     */
    private int currentBackgroundColor = Color.rgb(0x15, 0x65, 0xC0);
    private int fabColor = Color.WHITE, hiddenColor = Color.WHITE, hiddenTextColor = Color.BLACK;

    /**
     * Both are overwritten by the attribute constructor.
     */
    private int expandedColor = Color.rgb(0x15, 0x65, 0xC0);
    private int halfwayColor = Color.rgb(0x15, 0x65, 0xC0);



    private int expandedTextColor = Color.WHITE;
    private int accentColor = Color.BLUE;
    private int baseFabColor = Color.WHITE;

    /**
     * Only the header background animator is kept, so a new color request can cancel it; the text
     * and button animators are not tracked.
     */
    private ValueAnimator colorAnimator;
    private boolean lockedDrag;
    private int headerHeight = 0;

    private float minFlingVelocity;
    private boolean ignoreTouch;
    private int collapsedTop;
    private int initialY;
    private int activePointerId;
    private boolean nestedScrollHappened;
    private boolean hideable;
    private boolean stateChanged = false;
    /**
     * Set when a settle targets STATE_EXPANDED and cleared by each nested pre-scroll;
     * updateSlideOffset uses it to keep the expanded colors while such a settle runs.
     */
    private boolean expandingFromHalf = false;


    /**
     * Raw Vector of BottomSheetCallback, created on first add; it stays null, and nothing is
     * dispatched, only when the no-argument constructor is used and no callback is added.
     */
    private Vector callbacks;
    /**
     * Both are set by onLayoutChild; setStateInternal and SettleRunnable dereference them, so
     * neither may run before the first layout.
     */
    private WeakReference<View> viewRef;
    private WeakReference<View> nestedScrollRef;
    private ViewDragHelper viewDragHelper;

    private ScrollVelocityTracker velocityTracker = new ScrollVelocityTracker();

    public FP_BottomSheetBehavior()
    {
    }

    public FP_BottomSheetBehavior(Context context, AttributeSet attrs)
    {
        super(context, attrs);
        // Peek height and hideable come from the standard bottom sheet layout attributes; a
        // missing peek height gives 0.
        TypedArray style = context.obtainStyledAttributes(attrs, R.styleable.BottomSheetBehavior_Layout);
        setPeekHeight(style.getDimensionPixelSize(R.styleable.BottomSheetBehavior_Layout_behavior_peekHeight, 0));
        setHideable(style.getBoolean(R.styleable.BottomSheetBehavior_Layout_behavior_hideable, false));
        style.recycle();

        // default expanded top, replaced by the layout attribute when attributes are given
        expandedTop = 700;
        TypedArray styleStuff = context.obtainStyledAttributes(attrs, R.styleable.BottomSheetExpandedTop);
        // getDimension yields pixels as a float, truncated to int here; when the attribute is
        // absent the default of 700 stays.
        if (attrs != null)
            expandedTop = (int) styleStuff.getDimension(R.styleable.BottomSheetExpandedTop_behavior_expandedTop, expandedTop);
        styleStuff.recycle();

        Resources r = context.getResources();
        // expandedColor becomes 0x000000, whose alpha byte is zero, so the header fades to
        // transparent when expanded; halfwayColor and accentColor both take the accent resource
        // color.
        expandedColor  = 0x000000;
        halfwayColor = accentColor = r.getColor(R.color.accent);

        final ViewConfiguration configuration = ViewConfiguration.get(context);
        // Scaled minimum fling velocity in pixels per second, compared with the tracker's velocity
        // in onStopNestedScroll.
        minFlingVelocity = configuration.getScaledMinimumFlingVelocity();

        addBottomSheetCallback(new BottomSheetCallback()
        {
            @Override
            public void onStateChanged(View bottomSheet, int newState)
            {
            }

            @Override
            public void onSlide(View bottomSheet, float slideOffset, int state)
            {
                // The built-in callback fades the scrim as the sheet rises: offset 0 gives alpha
                // 1, 0.15 gives 0.5, and 0.3 or more gives 0 or less.
                if (scrimView != null)
                    scrimView.setAlpha(1 - slideOffset / 0.3f);

            }
        });

    }

    /**
     * Skips when the button already targets targetColor. The start color is not read from the
     * button but taken as the other of baseFabColor and accentColor, so any target other than
     * baseFabColor starts from baseFabColor. The button is hidden, given the icon for its new
     * color and shown again while the tint animates.
     */
    private void animateFab(final int targetColor, int duration)
    {
        if (fabColor == targetColor)
            return;

        int current = 0;
        if (targetColor == baseFabColor)
            current = accentColor;
        else
            current = baseFabColor;

        ValueAnimator animator2 = ValueAnimator.ofObject(new ArgbEvaluator(), current, targetColor).setDuration(duration);
        animator2.addUpdateListener(new ValueAnimator.AnimatorUpdateListener()
        {
            @Override
            public void onAnimationUpdate(ValueAnimator valueAnimator)
            {
                fab.setBackgroundTintList(ColorStateList.valueOf((int) valueAnimator.getAnimatedValue()));
            }
        });

        fabColor = targetColor;
        fab.hide();

        if (targetColor == baseFabColor)
            fab.setImageResource(R.drawable.ic_add_white_instabug);
        else
            fab.setImageResource(R.drawable.ic_keyboard_arrow_up_black_24dp);

        fab.show();
        animator2.start();
    }


    /**
     * Starts from the view's current text color, so a request made mid-fade begins from the color
     * shown at that moment.
     */
    private void animateTextColor(final int target, int duration, final TextView view)
    {
        int current = view.getCurrentTextColor();

        ValueAnimator animator2 = ValueAnimator.ofObject(new ArgbEvaluator(), current, target).setDuration(duration);
        animator2.addUpdateListener(new ValueAnimator.AnimatorUpdateListener()
        {
            @Override
            public void onAnimationUpdate(ValueAnimator valueAnimator)
            {
                view.setTextColor((int) valueAnimator.getAnimatedValue());
            }
        });
        animator2.start();
    }

    /**
     * Reads the behavior from the view's CoordinatorLayout layout params; throws
     * IllegalArgumentException when the view is not a CoordinatorLayout child or carries a
     * different behavior.
     */
    public static FP_BottomSheetBehavior getBehavior(View view)
    {
        ViewGroup.LayoutParams params = view.getLayoutParams();
        if (!(params instanceof CoordinatorLayout.LayoutParams))
        {
            throw new IllegalArgumentException("The view is not a child of CoordinatorLayout");
        }

        CoordinatorLayout.Behavior behavior = ((CoordinatorLayout.LayoutParams) params).getBehavior();
        if (!(behavior instanceof FP_BottomSheetBehavior))
        {
            throw new IllegalArgumentException("The view is not associated with FP_BSB");
        }

        return (FP_BottomSheetBehavior) behavior;
    }


    public final void setPeekHeight(int peekHeight)
    {
        // Negative heights are stored as 0. hiddenTop is recomputed here from parentHeight, which
        // is 0 before the first layout, and again in every onLayoutChild.
        this.peekHeight = Math.max(0, peekHeight);
        hiddenTop = parentHeight - peekHeight;
    }

    public final int getPeekHeight()
    {
        return peekHeight;
    }

    public void setHideable(boolean hideable)
    {
        this.hideable = hideable;
    }


    /**
     * Used only as an early hook to bind the views; the dependency answer itself comes from the
     * base class.
     */
    @Override
    public boolean layoutDependsOn(CoordinatorLayout parent, View child, View dependency)
    {
        if (!viewsBound)
            bindViews(parent, child);

        return super.layoutDependsOn(parent, child, dependency);
    }


    /**
     * Returns true so the parent does not lay the sheet out again on its own.
     */
    @Override
    public boolean onLayoutChild(CoordinatorLayout parent, View child, int layoutDirection)
    {

        if (!viewsBound)
            bindViews(parent, child);


        // Outside a drag or settle, the parent performs its normal layout, which drops earlier
        // offsets, and the branches below add the state's top to that position; during a drag or
        // settle the current position is kept and no offset is added.
        if (state != STATE_DRAGGING && state != STATE_SETTLING)
        {
            if (ViewCompat.getFitsSystemWindows(parent) && !ViewCompat.getFitsSystemWindows(child))
            {
                ViewCompat.setFitsSystemWindows(child, true);
            }
            parent.onLayoutChild(child, layoutDirection);
        }

        // Worked example: parentHeight 2000, peekHeight 300, headerHeight 200 and zero offsets
        // give collapsedTop = -300 + 200 = -100 and hiddenTop = max(1700, -100) = 1700. On the
        // first pass headerHeight is still 0, since it is read further down, so collapsedTop is
        // -300 then.
        parentHeight = parent.getHeight();
        collapsedTop = -getPeekHeight() + headerHeight + topOffset + bottomOffset;
        hiddenTop = Math.max(parentHeight - peekHeight, collapsedTop);

        // STATE_HALFWAY is honoured only when hideable and places the sheet at parentHeight, fully
        // below the parent; SETTLING matches no branch and gets no offset.
        if(state == STATE_EXPANDED)
        {
            ViewCompat.offsetTopAndBottom(child, expandedTop);
            animateColors(expandedColor, expandedTextColor);
        }
        else if (state == STATE_COLLAPSED)
        {
            ViewCompat.offsetTopAndBottom(child, collapsedTop);
            animateColors(expandedColor, expandedTextColor);
        }
        else if (hideable && state == STATE_HALFWAY)
        {
            ViewCompat.offsetTopAndBottom(child, parentHeight);
            animateColors(hiddenColor, hiddenTextColor);
        }
        else if (state == STATE_HIDDEN)
        {
            ViewCompat.offsetTopAndBottom(child, hiddenTop);
            animateColors(hiddenColor, hiddenTextColor);
        }
        else if (state == STATE_DRAGGING)
        {
            if (child.getTop() <= expandedTop)
                animateColors(expandedColor, expandedTextColor);
            else
                animateColors(halfwayColor, expandedTextColor);
        }



        // The drag helper is created once; the weak references are refreshed on every layout.
        // Because bindViews casts the sheet to NestedScrollView, findScrollingChild returns the
        // sheet itself.
        if (viewDragHelper == null)
        {
            viewDragHelper = ViewDragHelper.create(parent, dragCallback);
        }
        viewRef = new WeakReference(child);
        nestedScrollRef = new WeakReference<View>(findScrollingChild(child));


        // Read once it is non-zero; before the header container has been measured it reads 0 and
        // is tried again on the next layout.
        if (headerHeight == 0)
        {
            View headerContainer = parent.findViewById(R.id.header_container);
            headerHeight = headerContainer.getHeight();
        }

        // Stretches the scrolling view to parentHeight + peekHeight - headerHeight, for example
        // 2000 + 300 - 200 = 2100; it only ever grows, and only after headerHeight is known.
        if (nestedScrollRef.get().getHeight() < (parentHeight + (peekHeight - headerHeight)) && headerHeight > 0)
        {
            ViewGroup.LayoutParams scrollParams = nestedScrollRef.get().getLayoutParams();
            scrollParams.height = parentHeight + (peekHeight - headerHeight);
            nestedScrollRef.get().setLayoutParams(scrollParams);
        }


        return true;
    }

    /**
     * Requires the sheet to be a NestedScrollView holding the header, title, subtitle and scrim
     * ids, with the button in the parent; the header must exist because a click listener is
     * attached to it. Clicking the header while hidden expands the sheet.
     */
    private void bindViews(CoordinatorLayout parent, View child)
    {
        NestedScrollView sheetLayout = (NestedScrollView) child;
        headerView = sheetLayout.findViewById(R.id.header);
        titleView = (TextView) sheetLayout.findViewById(R.id.professor_name);
        subtitleView = (TextView) sheetLayout.findViewById(R.id.professor_id);
        fab = (FloatingActionButton) parent.findViewById(R.id.fab);
        scrimView = sheetLayout.findViewById(R.id.scrim);

        headerView.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                if (getState() == STATE_HIDDEN)
                {
                    setState(STATE_EXPANDED);
                    animateColors(expandedColor, expandedTextColor);
                }
            }
        });

        viewsBound = true;
    }


    /**
     * Never intercepts; all touch handling happens in onTouchEvent.
     */
    @Override
    public boolean onInterceptTouchEvent(CoordinatorLayout parent, View child,
                                         MotionEvent event)
    {
        return false;
    }

    @Override
    public boolean onTouchEvent(CoordinatorLayout parent, View child, MotionEvent event)
    {
        // A sheet that is not shown ignores touches.
        if (!child.isShown())
        {
            return false;
        }

        int action = MotionEventCompat.getActionMasked(event);
        // A new down while already dragging is consumed without reaching the drag helper.
        if (state == STATE_DRAGGING && action == MotionEvent.ACTION_DOWN)
        {
            return true;
        }


        // initialY from the down event is later compared against move events and the touch slop.
        if (action == MotionEvent.ACTION_DOWN)
        {
            activePointerId = event.getPointerId(event.getActionIndex());
            initialY = (int) event.getY();
        }

        if (viewDragHelper != null)
        {
            viewDragHelper.processTouchEvent(event);
        }

        switch (action)
        {
            // ACTION_DOWN falls through to the break after re-recording the pointer id.
            case MotionEvent.ACTION_DOWN:
                resetActivePointer();
                activePointerId = event.getPointerId(event.getActionIndex());
            case MotionEvent.ACTION_UP:
            default:
                break;
            case MotionEvent.ACTION_MOVE:
                // Once the finger has moved more than the touch slop from initialY, the sheet is
                // captured explicitly with the moving pointer and views depending on the scroll
                // view are told to update; viewDragHelper exists only after the first layout.
                if (!ignoreTouch && Math.abs(initialY - event.getY()) > viewDragHelper.getTouchSlop())
                {
                    viewDragHelper.captureChildView(child, event.getPointerId(event.getActionIndex()));
                    if (nestedScrollRef.get() != null)
                        ((CoordinatorLayout) nestedScrollRef.get().getParent()).dispatchDependentViewsChanged(nestedScrollRef.get());
                }
                break;
        }

        // Claims the gesture unless ignoreTouch is set.
        return !ignoreTouch;
    }

    private void resetActivePointer()
    {
        activePointerId = -1;
    }


    /**
     * Derives a vertical velocity in pixels per second from successive nested pre-scroll deltas
     * and the wall clock: dy 30 arriving 20 ms after the previous call gives 30 / 20 * 1000 =
     * 1500. The first call only records the time.
     */
    private class ScrollVelocityTracker
    {

        /**
         * Neither field is reset between gestures, so onStopNestedScroll reads the velocity of the
         * last pre-scroll event.
         */
        private long lastEventTime = 0;
        private float velocity = 0;


        public float getVelocity()
        {
            return velocity;
        }

        public void computeVelocity(int dy)
        {
            long now = System.currentTimeMillis();
            if (lastEventTime != 0)
            {
                velocity = ((float) dy) / (now - lastEventTime) * 1000;
            }
            lastEventTime = now;
        }

    }

    @Override
    public void onStopNestedScroll(CoordinatorLayout coordinatorLayout, View child, View target)
    {
        // Resting exactly at collapsedTop always ends as COLLAPSED, even without a nested scroll.
        if (child.getTop() == collapsedTop)
        {
            setStateInternal(STATE_COLLAPSED);
            lastState = STATE_COLLAPSED;
            return;
        }
        // Otherwise a target is chosen only for a stop from the recorded scroll view after a real
        // pre-scroll.
        if (target != nestedScrollRef.get() || !nestedScrollHappened)
        {
            return;
        }
        int top;
        int targetState;
        float velocity = velocityTracker.getVelocity();
        // Positive velocity comes from positive dy, which raises the sheet.
        if (velocity > minFlingVelocity)
        {
            // From EXPANDED, a fast upward scroll collapses only once the top is above half of
            // expandedTop (350 for 700) and otherwise returns to expanded; from HIDDEN or HALFWAY
            // it expands; from any other state it collapses.
            switch(lastState)
            {
                case STATE_EXPANDED:
                    if (child.getTop() < expandedTop * 0.5)
                    {
                        top = collapsedTop;
                        targetState = STATE_COLLAPSED;
                    }
                    else
                    {
                        top = expandedTop;
                        targetState = STATE_EXPANDED;
                        expandingFromHalf = true;
                    }
                    break;

                case STATE_HIDDEN:
                case STATE_HALFWAY:
                    top = expandedTop;
                    targetState = STATE_EXPANDED;
                    expandingFromHalf = true;
                    break;

                default:
                    top = collapsedTop;
                    targetState = STATE_COLLAPSED;
            }
        }
        else if (velocity < -minFlingVelocity)
        {
            // A fast downward scroll steps one level: collapsed to expanded, expanded to hidden;
            // from other states a hideable sheet that isPastHalfway goes to parentHeight,
            // otherwise it rests hidden.
            if (lastState == STATE_COLLAPSED)
            {
                top = expandedTop;
                targetState = STATE_EXPANDED;
            }
            else if (lastState == STATE_EXPANDED)
            {
                top = hiddenTop;
                targetState = STATE_HIDDEN;
            }
            else
            {
                if (hideable && isPastHalfway(child, velocity))
                {
                    top = parentHeight;
                    targetState = STATE_HALFWAY;
                }
                else
                {
                    top = hiddenTop;
                    targetState = STATE_HIDDEN;
                }
            }
        }
        else
        {
            // Without a fling the position decides. With expandedTop 700, parentHeight 2000,
            // peekHeight 300 and hiddenTop 1700: leaving EXPANDED below 875 hides; a hideable
            // sheet below 1700 leaves the parent when over 150 px past hiddenTop (top 1900 gives
            // 200 / 300 = 0.67); from HIDDEN above 1600 expands; above 350 collapses; anything
            // else expands.
            int currentTop = child.getTop();
            if(currentTop > (expandedTop * 1.25f) && lastState == STATE_EXPANDED) // pulled well below the expanded top
            {
                top = hiddenTop;
                targetState = STATE_HIDDEN;
            }
            else if (hideable && (currentTop > parentHeight - peekHeight))
            {
                float distance = (float) Math.abs(currentTop - hiddenTop) / peekHeight;
                if(distance > 0.5f && hideable)
                {
                    top = parentHeight;
                    targetState = STATE_HALFWAY;
                }
                else
                {
                    top = hiddenTop;
                    targetState = STATE_HIDDEN;
                }

            }
            else if (currentTop < parentHeight * 0.8f && lastState == STATE_HIDDEN)
            {
                top = expandedTop;
                targetState = STATE_EXPANDED;
                expandingFromHalf = true;
            }
            else if (currentTop < expandedTop * 0.5)
            {
                top = collapsedTop;
                targetState = STATE_COLLAPSED;
            }
            else
            {
                top = expandedTop;
                targetState = STATE_EXPANDED;
                expandingFromHalf = true;
            }
        }

        // lastState takes the target before the slide starts, so pre-scrolls during the settle
        // already see the new rest state.
        lastState = targetState;

        // smoothSlideViewTo returns false when the sheet is already at top, and the state is then
        // committed at once; otherwise SettleRunnable drives the slide and commits targetState
        // when it ends.
        if (viewDragHelper.smoothSlideViewTo(child, child.getLeft(), top))
        {
            setStateInternal(STATE_SETTLING);
            ViewCompat.postOnAnimation(child, new SettleRunnable(child, targetState));
        }
        else
        {
            setStateInternal(targetState);
        }
        nestedScrollHappened = false;
    }


    /**
     * Projects the top by 0.9 of the velocity and measures the distance from hiddenTop in peek
     * heights; more than half counts. From onViewReleased with hiddenTop 1700, peekHeight 300, top
     * 1750 and yvel 200: |1750 + 180 - 1700| / 300 = 0.77, so true. Any top above hiddenTop
     * returns false.
     */
    private boolean isPastHalfway(View child, float velocity)
    {
        if (child.getTop() < hiddenTop)
        {
            return false;
        }

        float distance = Math.abs(child.getTop() + (velocity * 0.9f) - hiddenTop) / peekHeight;
        return distance > 0.5f;
    }

    /**
     * Accepts every vertical nested scroll and clears the flag that onStopNestedScroll checks.
     */
    @Override
    public boolean onStartNestedScroll(CoordinatorLayout coordinatorLayout, View child,
                                       View directTargetChild, View target, int nestedScrollAxes)
    {
        nestedScrollHappened = false;
        return (nestedScrollAxes & ViewCompat.SCROLL_AXIS_VERTICAL) != 0;
    }


    @Override
    public void onNestedPreScroll(CoordinatorLayout coordinatorLayout, View child, View target,
                                  int dx, int dy, int[] consumed)
    {
        // Only the scroll view recorded at layout moves the sheet; the velocity tracker is fed
        // before any movement.
        if (target != nestedScrollRef.get())
        {
            return;
        }

        velocityTracker.computeVelocity(dy);
        // A sheet leaving HIDDEN upward or COLLAPSED downward stops at expandedTop: from HIDDEN
        // with top 750 and dy 100, 650 would pass 700, so the sheet is placed at 700 and all of dy
        // is consumed.
        if ((lastState == STATE_HIDDEN && child.getTop() - dy < expandedTop) || (lastState == STATE_COLLAPSED && child.getTop() - dy > expandedTop))
        {
            consumed[1] = dy;
            ViewCompat.offsetTopAndBottom(child, expandedTop - child.getTop());
            updateSlideOffset(child.getTop());
            nestedScrollHappened = true;
            return;
        }

        // Positive dy raises the sheet by dy, clamped at collapsedTop where the state becomes
        // COLLAPSED; only the distance actually moved is consumed there, so the content scrolls
        // the rest.
        if (dy > 0)
        {
            int top = child.getTop();
            int newTop = top - dy;
            if (newTop < collapsedTop)
            {
                consumed[1] = child.getTop() - collapsedTop;
                ViewCompat.offsetTopAndBottom(child, -consumed[1]);
                setStateInternal(STATE_COLLAPSED);
            }
            else
            {
                consumed[1] = dy;
                ViewCompat.offsetTopAndBottom(child, -dy);
                setStateInternal(STATE_DRAGGING);
            }
        }
        else if (dy < 0)
        { // Upward
            int top = child.getTop();
            int newTop = top - dy;
            // Negative dy lowers the sheet (its top grows), but only while the content is scrolled
            // to its top; otherwise nothing is consumed and the content scrolls itself. A
            // non-hideable sheet stops at hiddenTop and becomes HIDDEN, while a hideable one
            // follows without that stop.
            if (!ViewCompat.canScrollVertically(target, -1))
            {
                if (newTop > hiddenTop && !hideable)
                {
                    consumed[1] = child.getTop() - hiddenTop;
                    ViewCompat.offsetTopAndBottom(child, -consumed[1]);
                    setStateInternal(STATE_HIDDEN);
                }
                else
                {
                    consumed[1] = dy;
                    ViewCompat.offsetTopAndBottom(child, -dy);
                    setStateInternal(STATE_DRAGGING);
                }
            }
        }

        // Any manual move clears expandingFromHalf, so the colors follow the position again.
        expandingFromHalf = false;
        updateSlideOffset(child.getTop());
        nestedScrollHappened = true;

        if (nestedScrollRef.get() != null)
            ((CoordinatorLayout) nestedScrollRef.get().getParent()).dispatchDependentViewsChanged(nestedScrollRef.get());
    }


    @Override
    public void onNestedScroll(CoordinatorLayout coordinatorLayout, View child, View target,
                               int dxConsumed, int dyConsumed, int dxUnconsumed, int dyUnconsumed)
    {
        super.onNestedScroll(coordinatorLayout, child, target, dxConsumed, dyConsumed, dxUnconsumed, dyUnconsumed);
    }


    /**
     * Slide offset is 0 at hiddenTop, 1 at collapsedTop and negative below hiddenTop, scaled there
     * by peekHeight: with hiddenTop 1700, collapsedTop -100 and peekHeight 300, top 800 gives 900
     * / 1800 = 0.5 and top 1850 gives -0.5. Nothing happens before layout or without callbacks.
     */
    private void updateSlideOffset(int top)
    {
        View sheet = viewRef.get();
        if (sheet != null && callbacks != null)
        {
            if (top > hiddenTop)
            {
                dispatchOnSlide(sheet, (float) (hiddenTop - top) / peekHeight);
            }
            else
            {
                dispatchOnSlide(sheet, (float) (hiddenTop - top) / (hiddenTop - collapsedTop));
            }

            float colorBias = 0;
            if (top > hiddenTop)
                colorBias = (float) (hiddenTop - top) / peekHeight;
            else
                colorBias = (float) (hiddenTop - top) / (hiddenTop - collapsedTop);

            // At or below hiddenTop the hidden colors apply; above it the expanded colors apply at
            // or above expandedTop, while state is EXPANDED, or during an expanding settle, and
            // the halfway color applies otherwise.
            if (colorBias <= 0 )
                animateColors(hiddenColor, hiddenTextColor);
            else
            {
                if (((lastState == STATE_EXPANDED && expandingFromHalf) || state == STATE_EXPANDED) || top <= expandedTop)
                    animateColors(expandedColor, expandedTextColor);
                else
                    animateColors(halfwayColor, expandedTextColor);
            }

        }
    }



    /**
     * Callbacks run in registration order and receive the live state along with the offset.
     */
    private void dispatchOnSlide(View child, float slideOffset)
    {
        Iterator iterator = callbacks.iterator();

        while (iterator.hasNext())
        {
            BottomSheetCallback bottomSheetCallback = (BottomSheetCallback) iterator.next();
            bottomSheetCallback.onSlide(child, slideOffset, state);
        }
    }

    @Override
    public boolean onNestedPreFling(CoordinatorLayout coordinatorLayout, View child, View target,
                                    float velocityX, float velocityY)
    {
        // Swallows pre-flings from the recorded scroll view in every state except COLLAPSED, where
        // the base behavior decides; pre-flings from other views are not consumed.
        return target == nestedScrollRef.get()
                && (state != STATE_COLLAPSED || super.onNestedPreFling(coordinatorLayout, child, target, velocityX, velocityY));
    }


    /**
     * Adding the same callback twice makes it fire twice.
     */
    public void addBottomSheetCallback(BottomSheetCallback callback)
    {
        if (callbacks == null)
        {
            callbacks = new Vector();
        }
        callbacks.add(callback);
    }

    /**
     * Commits a state and notifies callbacks only on a real change; HIDDEN also forces the hidden
     * colors. Needs viewRef, which exists only after the first layout.
     */
    private void setStateInternal(int state)
    {
        if (this.state == state)
        {
            return;
        }
        this.state = state;

        View bottomSheet = viewRef.get();
        if (bottomSheet != null && callbacks != null)
        {
            dispatchOnStateChanged(bottomSheet, state);
        }

        if (state == STATE_HIDDEN)
            animateColors(hiddenColor, hiddenTextColor);
        else if (state != STATE_DRAGGING)
        {
            viewRef.get().getTop();
        }
        stateChanged = false;
    }



    private void dispatchOnStateChanged(View bottomSheet, int newState)
    {
        Iterator iterator = callbacks.iterator();

        while (iterator.hasNext())
        {
            BottomSheetCallback bottomSheetCallback = (BottomSheetCallback) iterator.next();
            bottomSheetCallback.onStateChanged(bottomSheet, newState);
        }

    }


    /**
     * Used at the next layout, settle or drop decision; the sheet is not moved here.
     */
    public void setExpandedTop(int top)
    {
        expandedTop = top;
    }

    public int getExpandedTop()
    {
        return expandedTop;
    }


    public int getTopOffset()
    {
        return topOffset;
    }

    /**
     * topOffset and bottomOffset each move collapsedTop down by their value at the next layout.
     */
    public void setTopOffset(int topOffset)
    {
        this.topOffset = topOffset;
    }

    public int getBottomOffset()
    {
        return bottomOffset;
    }

    public void setBottomOffset(int bottomOffset)
    {
        this.bottomOffset = bottomOffset;
    }


    public final int getState()
    {
        return state;
    }

    /**
     * Before the first layout only the rest states are stored (HALFWAY only when hideable) and
     * anything else is ignored; onLayoutChild then places the sheet. After layout the target top
     * is resolved, invalid states throw, and the sheet slides there through SETTLING.
     */
    public final void setState(int state)
    {
        if (state == this.state)
        {
            return;
        }
        if (viewRef == null)
        {
            if (state == STATE_HIDDEN || state == STATE_COLLAPSED || state == STATE_EXPANDED || (hideable && state == STATE_HALFWAY))
            {
                this.state = state;
                lastState = state;
            }
            return;
        }

        View child = viewRef.get();
        if (child == null)
        {
            return;
        }

        int top;
        if (state == STATE_HIDDEN)
        {
            top = hiddenTop;
        }
        else if (state == STATE_EXPANDED)
        {
            top = expandedTop;
            animateColors(expandedColor, expandedTextColor);
        }
        else if (state == STATE_COLLAPSED)
        {
            top = collapsedTop;
        }
        else if (hideable && state == STATE_HALFWAY)
        {
            top = parentHeight;
            animateColors(hiddenColor, hiddenTextColor);
        }
        else
        {
            throw new IllegalArgumentException("Illegal state argument: " + state);
        }

        // lastState and expandingFromHalf are set before sliding, so the colors and later flings
        // treat the move as already heading to state.
        expandingFromHalf = state == STATE_EXPANDED;
        lastState = state;
        // SETTLING is entered first, so callbacks see SETTLING followed by the target even when no
        // slide is needed.
        setStateInternal(STATE_SETTLING);
        if (viewDragHelper.smoothSlideViewTo(child, child.getLeft(), top))
        {
            ViewCompat.postOnAnimation(child, new SettleRunnable(child, state));
        }
        else
        {
            setStateInternal(state);
        }
    }



    /**
     * Cross-fades the header background over 150 ms and fades the title and subtitle text and the
     * button along with it. Before the views are bound nothing changes, not even
     * currentBackgroundColor.
     */
    private void animateColors(int target, int textTarget)
    {
        if (currentBackgroundColor == target)
            return;

        if (colorAnimator != null && colorAnimator.isRunning())
            colorAnimator.cancel();

        if (headerView != null)
        {
            colorAnimator = ValueAnimator.ofObject(new ArgbEvaluator(), currentBackgroundColor, target).setDuration(150);

            currentBackgroundColor = target;

            colorAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener()
            {
                @Override
                public void onAnimationUpdate(ValueAnimator valueAnimator)
                {
                    headerView.setBackgroundColor((int) valueAnimator.getAnimatedValue());
                }
            });

            colorAnimator.start();

            animateTextColor(textTarget, 150, titleView);
            animateTextColor(textTarget, 150, subtitleView);

            // The button takes baseFabColor for every target except hiddenColor, which gives
            // accentColor; halfwayColor is tested first, so if it equals hiddenColor the base
            // color wins.
            int current = 0;
            if (target == halfwayColor)
                current = baseFabColor;
            else if (target == hiddenColor)
                current = accentColor;
            else
                current = baseFabColor;

            animateFab(current, 150);
        }
    }

    /**
     * Advances the drag helper's settle once per animation frame, reposting itself until
     * continueSettling reports the end, then commits targetState. Each frame also tells views
     * depending on the scroll view to update and invalidates the parent.
     */
    private class SettleRunnable implements Runnable
    {
        private final View settleView;
        private final int targetState;

        SettleRunnable(View settleView, int targetState)
        {
            this.settleView = settleView;
            this.targetState = targetState;
        }

        public void run()
        {
            if (viewDragHelper != null && viewDragHelper.continueSettling(true))
            {
                ViewCompat.postOnAnimation(settleView, this);
            }
            else
            {
                setStateInternal(targetState);
            }

            if (nestedScrollRef.get() != null)
            {
                // The cast holds because the scroll view is the sheet itself, a direct child of
                // the CoordinatorLayout.
                CoordinatorLayout coordinatorLayout = (CoordinatorLayout) nestedScrollRef.get().getParent();
                coordinatorLayout.dispatchDependentViewsChanged(nestedScrollRef.get());
                ViewCompat.postInvalidateOnAnimation(coordinatorLayout);
            }
        }
    }


    /**
     * Depth-first search that returns the first NestedScrollingChild, the view itself included, or
     * null if there is none.
     */
    private View findScrollingChild(View view)
    {
        if (view instanceof NestedScrollingChild)
        {
            return view;
        }
        if (view instanceof ViewGroup)
        {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0, count = group.getChildCount(); i < count; i++)
            {
                View scrollingChild = findScrollingChild(group.getChildAt(i));
                if (scrollingChild != null)
                {
                    return scrollingChild;
                }
            }
        }
        return null;
    }

    private final ViewDragHelper.Callback dragCallback = new ViewDragHelper.Callback()
    {
        // Refuses a new capture during a drag or while lockedDrag is set. In COLLAPSED, the
        // pointer that began the gesture cannot grab the sheet while its content can still scroll
        // up, which leaves the gesture to the content. Otherwise only the sheet itself is
        // captured.
        @Override
        public boolean tryCaptureView(View child, int pointerId)
        {
            if (state == STATE_DRAGGING)
                return false;


            if (lockedDrag)
            {
                return false;
            }
            if (state == STATE_COLLAPSED && activePointerId == pointerId)
            {
                View scroll = nestedScrollRef.get();
                if (scroll != null && ViewCompat.canScrollVertically(scroll, -1))
                {
                    return false;
                }
            }
            return viewRef != null && viewRef.get() == child;
        }

        // Every drag or settle frame updates the slide offset and the colors.
        @Override
        public void onViewPositionChanged(View changedView, int left, int top, int dx, int dy)
        {
            updateSlideOffset(top);
        }

        @Override
        public void onViewDragStateChanged(int state)
        {
            if (state == ViewDragHelper.STATE_DRAGGING)
                setStateInternal(STATE_DRAGGING);
        }


        @Override
        public void onViewReleased(View releasedChild, float xvel, float yvel)
        {
            int top;
            int targetState;

            if (yvel < 0.0F)
            {
                targetState = STATE_EXPANDED;
                top = expandedTop;

                animateColors(expandedColor, expandedTextColor);

            }
            else if (hideable && isPastHalfway(releasedChild, yvel))
            {
                top = parentHeight;
                targetState = STATE_HALFWAY;
            }
            else if (yvel == 0.0F)
            {
                int currentTop = releasedChild.getTop();
                if (Math.abs(currentTop - collapsedTop) < Math.abs(currentTop - hiddenTop))
                {
                    top = collapsedTop;
                    targetState = STATE_COLLAPSED;
                }
                else
                {
                    top = hiddenTop;
                    targetState = STATE_HIDDEN;
                }
            }
            else
            {
                top = hiddenTop;
                targetState = STATE_HIDDEN;
            }


            // Returns false when the sheet is already at top, in which case the state is committed
            // immediately.
            if (viewDragHelper.settleCapturedViewAt(releasedChild.getLeft(), top))
            {
                setStateInternal(STATE_SETTLING);
                ViewCompat.postOnAnimation(releasedChild, new SettleRunnable(releasedChild, targetState));
            }
            else
            {
                setStateInternal(targetState);
            }

        }



        // Tops stay between collapsedTop and hiddenTop, or parentHeight when hideable, so a
        // hideable sheet can be dragged fully below the parent.
        @Override
        public int clampViewPositionVertical(View child, int top, int dy)
        {
            return clamp(top, collapsedTop, hideable ? parentHeight : hiddenTop);
        }


        int clamp(int value, int min, int max)
        {
            return value < min ? min : (value > max ? max : value);
        }

        // Horizontal drags are pinned to the current left edge.
        @Override
        public int clampViewPositionHorizontal(View child, int left, int dx)
        {
            return child.getLeft();
        }

        // Span the helper uses for settle durations and slop checks: with the example values it is
        // 2000 - (-100) = 2100 when hideable, else 1700 - (-100) = 1800.
        @Override
        public int getViewVerticalDragRange(View child)
        {
            return hideable ? parentHeight - collapsedTop : hiddenTop - collapsedTop;
        }

    };

    /**
     * Parcels only the state int after the superclass state; the parcel constructor reads in the
     * same order writeToParcel writes.
     */
    protected static class SavedState extends View.BaseSavedState
    {
        final int state;

        public static final Creator<SavedState> CREATOR = new Creator<SavedState>()
        {
            public FP_BottomSheetBehavior.SavedState createFromParcel(Parcel in)
            {
                return new FP_BottomSheetBehavior.SavedState(in);
            }

            public FP_BottomSheetBehavior.SavedState[] newArray(int size)
            {
                return new FP_BottomSheetBehavior.SavedState[size];
            }
        };

        public SavedState(Parcel source)
        {
            super(source);
            state = source.readInt();
        }

        public SavedState(Parcelable superState, int state)
        {
            super(superState);
            this.state = state;
        }

        @Override
        public void writeToParcel(Parcel out, int flags)
        {
            super.writeToParcel(out, flags);
            out.writeInt(state);
        }
    }

    /**
     * Saves the live state, which may be DRAGGING or SETTLING; restore maps those to HIDDEN.
     */
    @Override
    public Parcelable onSaveInstanceState(CoordinatorLayout parent, View child)
    {
        return new SavedState(super.onSaveInstanceState(parent, child), state);
    }

    @Override
    public void onRestoreInstanceState(CoordinatorLayout parent, View child, Parcelable state)
    {
        SavedState ss = (SavedState) state;
        super.onRestoreInstanceState(parent, child, ss.getSuperState());

        if(ss.state == STATE_DRAGGING || ss.state == STATE_SETTLING)
            this.state = STATE_HIDDEN; // a sheet saved while dragging or settling comes back hidden
        else
            this.state = ss.state;
        // state is assigned before setState is called, so setState returns at its equality check;
        // the net effect is that state and lastState take the restored value and the next layout
        // places the sheet.
        this.setState(this.lastState = this.state);
    }

    /**
     * onSlide receives the offset computed in updateSlideOffset plus the live state;
     * onStateChanged fires from setStateInternal only on real changes.
     */
    public static abstract class BottomSheetCallback
    {
        public BottomSheetCallback()
        {
        }

        public abstract void onStateChanged(View bottomSheet, int newState);

        public abstract void onSlide(View bottomSheet, float slideOffset, int state);
    }


}
