// Stand-in for it.sephiroth.android.library.tooltip (Tooltip), which Maven Central doesn't serve.
package it.sephiroth.android.library.tooltip;

import android.app.Activity;
import android.content.Context;
import android.content.ContextWrapper;
import android.graphics.Color;
import android.graphics.Point;
import android.graphics.Rect;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

/**
 * Plain tooltips: a text label shown over the activity's window next to an anchor point, closed
 * by touches (as its close policy says) or after its close delay, telling its callback.
 */
public final class Tooltip {

    private Tooltip() {
    }

    public static TooltipView make(Context context, Builder builder) {
        return new TooltipViewImpl(context, builder);
    }

    /** Where the tooltip sits against its anchor. */
    public enum Gravity {
        LEFT, RIGHT, TOP, BOTTOM, CENTER
    }

    /** A tooltip made by make(). */
    public interface TooltipView {
        void show();

        void hide();

        void remove();

        boolean isShown();
    }

    /** Told when a tooltip shows, hides, closes or cannot be shown. */
    public interface Callback {
        void onTooltipClose(TooltipView tooltip, boolean fromUser, boolean containsTouch);

        void onTooltipFailed(TooltipView view);

        void onTooltipShown(TooltipView view);

        void onTooltipHidden(TooltipView view);
    }

    /** Which touches close the tooltip, and whether they are consumed. */
    public static final class ClosePolicy {
        static final int NONE = 0;
        static final int TOUCH_INSIDE = 1 << 1;
        static final int TOUCH_OUTSIDE = 1 << 2;
        static final int CONSUME_INSIDE = 1 << 3;
        static final int CONSUME_OUTSIDE = 1 << 4;

        public static final ClosePolicy TOUCH_NONE = new ClosePolicy(NONE);
        public static final ClosePolicy TOUCH_INSIDE_CONSUME = new ClosePolicy(TOUCH_INSIDE | CONSUME_INSIDE);
        public static final ClosePolicy TOUCH_INSIDE_NO_CONSUME = new ClosePolicy(TOUCH_INSIDE);
        public static final ClosePolicy TOUCH_OUTSIDE_CONSUME = new ClosePolicy(TOUCH_OUTSIDE | CONSUME_OUTSIDE);
        public static final ClosePolicy TOUCH_OUTSIDE_NO_CONSUME = new ClosePolicy(TOUCH_OUTSIDE);
        public static final ClosePolicy TOUCH_ANYWHERE_NO_CONSUME = new ClosePolicy(TOUCH_INSIDE | TOUCH_OUTSIDE);
        public static final ClosePolicy TOUCH_ANYWHERE_CONSUME =
                new ClosePolicy(TOUCH_INSIDE | TOUCH_OUTSIDE | CONSUME_INSIDE | CONSUME_OUTSIDE);

        private final int policy;

        public ClosePolicy() {
            this(NONE);
        }

        ClosePolicy(int policy) {
            this.policy = policy;
        }

        boolean has(int flag) {
            return (policy & flag) == flag;
        }
    }

    /** The tooltip's floating animation; kept, not run. */
    public static final class AnimationBuilder {
    }

    /** Collects a tooltip's settings. */
    public static final class Builder {
        final int id;
        Point point;
        Gravity gravity = Gravity.TOP;
        ClosePolicy closePolicy = ClosePolicy.TOUCH_NONE;
        long closeDelay;
        CharSequence text;
        int maxWidth = -1;
        /**
         * Ignored here: the label always gets white text on a dark gray background with fixed
         * padding, whereas the library builds the tooltip's look from this style.
         */
        int styleId;
        /**
         * Never read, so no arrow is drawn, whereas the library draws one pointing at the anchor
         * when this is true.
         */
        boolean withArrow = true;
        /**
         * Never read, so nothing marks the anchor point, whereas the library shows an overlay
         * there when this is true.
         */
        boolean withOverlay = true;
        long activateDelay;
        long showDelay;
        boolean fitToScreen;
        AnimationBuilder floatingAnimation;
        Callback callback;

        public Builder(int id) {
            this.id = id;
        }

        public Builder anchor(Point point, Gravity gravity) {
            this.point = new Point(point);
            this.gravity = gravity;
            return this;
        }

        /** Which touches close it; a positive delay also closes it after that many milliseconds. */
        public Builder closePolicy(ClosePolicy policy, long milliseconds) {
            this.closePolicy = policy;
            this.closeDelay = milliseconds;
            return this;
        }

        public Builder text(CharSequence text) {
            this.text = text;
            return this;
        }

        public Builder maxWidth(int maxWidth) {
            this.maxWidth = maxWidth;
            return this;
        }

        public Builder withStyleId(int styleId) {
            this.styleId = styleId;
            return this;
        }

        public Builder withArrow(boolean show) {
            this.withArrow = show;
            return this;
        }

        public Builder withOverlay(boolean overlay) {
            this.withOverlay = overlay;
            return this;
        }

        public Builder activateDelay(long ms) {
            this.activateDelay = ms;
            return this;
        }

        public Builder showDelay(long ms) {
            this.showDelay = ms;
            return this;
        }

        public Builder fitToScreen(boolean value) {
            this.fitToScreen = value;
            return this;
        }

        public Builder floatingAnimation(AnimationBuilder builder) {
            this.floatingAnimation = builder;
            return this;
        }

        public Builder withCallback(Callback callback) {
            this.callback = callback;
            return this;
        }

        public Builder build() {
            return this;
        }
    }

    /** A screen-wide layer over the activity that holds the label and watches touches. */
    private static final class TooltipViewImpl extends FrameLayout implements TooltipView {
        private final Builder builder;
        private final TextView label;
        private boolean shown;
        private long shownAt;
        private final Runnable closeLater = () -> close(false, false);
        private final Runnable showLater;

        TooltipViewImpl(Context context, Builder builder) {
            super(context);
            this.builder = builder;
            showLater = () -> {
                // The label appears at once, with no fade-in as in the library.
                setVisibility(VISIBLE);
                if (builder.callback != null)
                    builder.callback.onTooltipShown(this);
            };
            label = new TextView(context);
            label.setText(builder.text);
            label.setTextColor(Color.WHITE);
            label.setBackgroundColor(Color.DKGRAY);
            int pad = (int) (8 * context.getResources().getDisplayMetrics().density);
            label.setPadding(pad, pad, pad, pad);
            if (builder.maxWidth > 0)
                label.setMaxWidth(builder.maxWidth);
            addView(label, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
        }

        private static Activity activityOf(Context context) {
            while (context instanceof ContextWrapper) {
                if (context instanceof Activity)
                    return (Activity) context;
                context = ((ContextWrapper) context).getBaseContext();
            }
            return null;
        }

        @Override
        public void show() {
            if (shown)
                return;
            Activity activity = activityOf(getContext());
            if (activity == null || activity.isFinishing()) {
                if (builder.callback != null)
                    builder.callback.onTooltipFailed(this);
                return;
            }
            ViewGroup root = (ViewGroup) activity.getWindow().getDecorView();
            root.addView(this, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.MATCH_PARENT));
            setVisibility(builder.showDelay > 0 ? INVISIBLE : VISIBLE);
            shown = true;
            shownAt = System.currentTimeMillis();
            postDelayed(showLater, builder.showDelay);
            if (builder.closeDelay > 0)
                postDelayed(closeLater, builder.showDelay + builder.closeDelay);
        }

        @Override
        protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
            super.onLayout(changed, left, top, right, bottom);
            if (builder.point == null)
                return;
            int w = label.getMeasuredWidth();
            int h = label.getMeasuredHeight();
            int x = builder.point.x - w / 2;
            int y = builder.point.y - h / 2;
            switch (builder.gravity) {
                case TOP: y = builder.point.y - h; break;
                case BOTTOM: y = builder.point.y; break;
                case LEFT: x = builder.point.x - w; break;
                case RIGHT: x = builder.point.x; break;
                default: break;
            }
            x = Math.max(0, Math.min(x, getWidth() - w));
            y = Math.max(0, Math.min(y, getHeight() - h));
            label.layout(x, y, x + w, y + h);
        }

        @Override
        public boolean onTouchEvent(MotionEvent event) {
            if (!shown || event.getActionMasked() != MotionEvent.ACTION_DOWN
                    || System.currentTimeMillis() - shownAt < builder.activateDelay)
                return false;
            Rect r = new Rect();
            label.getHitRect(r);
            boolean inside = r.contains((int) event.getX(), (int) event.getY());
            ClosePolicy p = builder.closePolicy;
            if (inside && p.has(ClosePolicy.TOUCH_INSIDE) || !inside && p.has(ClosePolicy.TOUCH_OUTSIDE))
                close(true, inside);
            return inside ? p.has(ClosePolicy.CONSUME_INSIDE) : p.has(ClosePolicy.CONSUME_OUTSIDE);
        }

        private void close(boolean fromUser, boolean containsTouch) {
            if (!shown)
                return;
            if (builder.callback != null)
                builder.callback.onTooltipClose(this, fromUser, containsTouch);
            hide();
        }

        @Override
        public void hide() {
            // Removes the tooltip at once, whereas the library's hide fades it out before removing
            // it.
            remove();
        }

        @Override
        public void remove() {
            if (!shown)
                return;
            shown = false;
            removeCallbacks(showLater);
            removeCallbacks(closeLater);
            if (getParent() instanceof ViewGroup)
                ((ViewGroup) getParent()).removeView(this);
            if (builder.callback != null)
                builder.callback.onTooltipHidden(this);
        }
    }
}
